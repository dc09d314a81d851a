/*
 * A form that submits an application to the server; the "type" extra, 0 by default, picks the
 * toolbar title and is sent as the type parameter. onClick checks the fields in a fixed order:
 * company name, contact name, phone present, 11-digit length, phone pattern, then content. It
 * stops at the first failure with a toast. When all pass it posts the fields with the current
 * user's session id, then shows the server's msg and closes, or shows a network-failure toast when
 * the request fails or the reply cannot be parsed.
 */
package com.example.tushuquan.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.tushuquan.MyApplication;
import com.example.tushuquan.R;
import com.example.tushuquan.util.ToastUtils;
import com.example.tushuquan.widget.MyToolBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AdApplyActivity extends AppCompatActivity {
    @BindView(R.id.et_companyname)
    EditText et_companyname;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.btn_apply)
    Button btn_apply;
    @BindView(R.id.toolbar)
    MyToolBar toolbar;

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_apply);
        ButterKnife.bind(this);
        type = getIntent().getIntExtra("type",0);
        // Any type other than 0 gets the second title.
        if(type == 0){
            toolbar.setTitle("广告申请");
        }else{
            toolbar.setTitle("众筹申请");
        }
        // setSelection with the text length puts the cursor after any existing text.
        et_companyname.setSelection(et_companyname.length());
        et_phone.setSelection(et_companyname.length());
        et_companyname.setSelection(et_companyname.length());
    }

    @OnClick(R.id.btn_apply)
    public void onClick() {
        String companyName = et_companyname.getText().toString();
        String name = et_name.getText().toString();
        String phone = et_phone.getText().toString();
        String content = et_content.getText().toString();
        Map<String,String> params = new HashMap<>();
        if(TextUtils.isEmpty(companyName)){
            ToastUtils.showSafeToast(this,"请输入公司全称");
        }else if(TextUtils.isEmpty(name)){
            ToastUtils.showSafeToast(this,"请输入联系人姓名");
        }else if(TextUtils.isEmpty(phone)) {
            ToastUtils.showSafeToast(this,"请输入联系人电话");
        }else if(phone.length()!=11) {
            ToastUtils.showSafeToast(this,"手机号码长度不对");
        } else {
            // Requires 1, then one of 3, 5, 7, 8 or 4, then nine more digits, and matches() needs
            // the whole string to fit. Example: "13812345678" passes, while "12812345678" fails on
            // its second digit.
            String t = "^1(3|5|7|8|4)\\d{9}";
                Pattern p = Pattern.compile(t);
                Matcher m = p.matcher(phone);
                if(!m.matches()){
                    ToastUtils.showSafeToast(this,"您输入的手机号码格式不正确");
                }else if(TextUtils.isEmpty(content)){
                    ToastUtils.showSafeToast(this,"请输入具体内容");
                }else{
                    params.put("company",companyName);
                    params.put("username",name);
                    params.put("phone",phone);
                    params.put("content",content);
                    params.put("type",String.valueOf(type));
                    // The session id comes from MyApplication's in-memory user, so this path
                    // expects a logged-in user.
                    String session_id = MyApplication.getInstance().getUser_2().getSession_id();
                    params.put("session_id",session_id);
                    Log.d("TAG", "onClick: " + params);
                    PostFormBuilder postFormBuilder = OkHttpUtils
                            .post()
                            .url("http://www.app.example/index.php/Home/Index/ad");
                    postFormBuilder.params(params)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d("TAG", "onError: +++++++" + e);
                                    ToastUtils.showSafeToast(AdApplyActivity.this, "网络连接失败");
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.d("TAG", "onResponse: +++++++" + response);
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String msg = jsonObject.getString("msg");
                                        ToastUtils.showSafeToast(AdApplyActivity.this,msg);
                                        // The screen closes after any reply that parses and has a
                                        // msg; the reply's code field is not read here.
                                        finish();
                                    } catch (JSONException e) {
                                        // A JSONException, including a reply with no msg, shows
                                        // the network-failure toast and keeps the form open.
                                        e.printStackTrace();
                                        ToastUtils.showSafeToast(AdApplyActivity.this, "网络连接失败");
                                    }
                                }
                            });
                }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean condition;
        // Handles only the key-down of back, finishing the screen and returning true so the
        // default handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            condition=true;
        } else {
            condition=super.onKeyDown(keyCode, event);
        }
        return condition;
    }
}
