package com.example.tushuquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.tushuquan.MyApplication;
import com.example.tushuquan.R;
import com.example.tushuquan.bean.User;
import com.example.tushuquan.util.ToastUtils;
import com.example.tushuquan.widget.ClearEditText;
import com.example.tushuquan.widget.MyToolBar;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "LoginActivity";
    private ClearEditText et_phone;
    private ClearEditText et_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        MyToolBar toolbar = (MyToolBar) findViewById(R.id.toolbar);
        toolbar.setTitle("登录");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_phone = (ClearEditText) findViewById(R.id.et_phone);
        et_pwd = (ClearEditText) findViewById(R.id.et_pwd);
        ((Button) findViewById(R.id.btn_login)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_reg_supplier)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_reg_purchaser)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_forget)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_reg_supplier:
                Intent intent1 = new Intent(this, RegActivity.class);
                intent1.putExtra("identity", 1);
                startActivity(intent1);
                break;
            case R.id.btn_reg_purchaser:
                Intent intent0 = new Intent(this, RegActivity.class);
                intent0.putExtra("identity", 0);
                startActivity(intent0);
                break;
            case R.id.tv_forget:
                Intent intent4 = new Intent(this, FixActivity.class);
                intent4.putExtra("num", 4);
                startActivity(intent4);
                break;
        }
    }

    private void login() {
        String phone = et_phone.getText().toString();
        String pwd = et_pwd.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showSafeToast(this, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showSafeToast(this, "请输入密码");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("store_phone", phone);
        params.put("password", pwd);
        OkHttpUtils.post()
                .url("http://www.bookstore.example/index.php/Home/Index/login")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "onResponseLogin: +++++++" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            if (!code.equals("200")) {
                                ToastUtils.showSafeToast(LoginActivity.this, jsonObject.getString("msg"));
                                return;
                            }
                            JSONObject data = jsonObject.getJSONObject("data");
                            User user = new Gson().fromJson(data.toString(), User.class);
                            MyApplication application = MyApplication.getInstance();
                            application.putUser(user, data.getString("token"), data.getString("unique_id"));
                            Intent intent = getIntent();
                            if (intent.getIntExtra("num", 0) == 1 || intent.getIntExtra("index", 0) == 1) {
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            } else if (application.getIntent() != null) {
                                application.jumpToTargetActivity(LoginActivity.this);
                            }
                            setResult(RESULT_OK);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
