package com.example.tushuquan.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.tushuquan.MyApplication;
import com.example.tushuquan.R;
import com.example.tushuquan.bean.User;
import com.example.tushuquan.util.ToastUtils;
import com.example.tushuquan.widget.MyToolBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 给书籍的发布者留言
 */
public class LeaveMsgActivity extends AppCompatActivity {

    private static final String TAG = "LeaveMsgActivity";
    private EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_msg);
        MyToolBar toolbar = (MyToolBar) findViewById(R.id.toolbar);
        toolbar.setTitle("留言");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_content = (EditText) findViewById(R.id.et_content);
        ((Button) findViewById(R.id.btn_send)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        String toString = et_content.getText().toString();
        if (TextUtils.isEmpty(toString)) {
            ToastUtils.showSafeToast(this, "请输入留言内容");
            return;
        }
        // 非 Latin-1 字符转成 \\uXXXX 形式提交
        String result = "";
        for (int i = 0; i < toString.length(); i++) {
            int chr1 = toString.charAt(i);
            if (chr1 > 255) {
                result += "\\u" + String.format("%04x", chr1);
            } else {
                result += String.valueOf(toString.charAt(i));
            }
        }
        User user = MyApplication.getInstance().getUser_2();
        Map<String, String> params = new HashMap<>();
        params.put("session_id", user.getSession_id());
        params.put("purchase_id", String.valueOf(user.getUser_id()));
        params.put("publish_id", getIntent().getStringExtra("store_id"));
        params.put("goods", getIntent().getStringExtra("bid"));
        params.put("pid", "");
        params.put("text", result);
        OkHttpUtils.post()
                .url("http://www.bookshop.example/index.php/Home/Home/comment")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "onResponse: +++++++" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            ToastUtils.showSafeToast(LeaveMsgActivity.this, jsonObject.getString("msg"));
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
