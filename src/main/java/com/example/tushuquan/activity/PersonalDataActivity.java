/*
 * Shows the logged-in user's profile and opens the edit screen for a tapped row. onCreate wires
 * each of the ten rows in ROWS to FixActivity with num 2 and a 1-based idx. For idx 9 and 10 it
 * also passes the latest business and licence image names, and the phone and password rows send
 * num 0 and 1. onResume reloads the profile from the server each time the screen comes back. Text
 * fields use value(), which turns missing or "null" entries into empty strings, and the two images
 * fall back to placeholders.
 */
package com.example.tushuquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tushuquan.MyApplication;
import com.example.tushuquan.R;
import com.example.tushuquan.bean.User;
import com.example.tushuquan.contants.Contants;
import com.example.tushuquan.util.GlideUtils;
import com.example.tushuquan.widget.MyToolBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料
 */
public class PersonalDataActivity extends AppCompatActivity {

    private static final String TAG = "PersonalDataActivity";
    /**
     * 依次对应 FixActivity 的 idx 1..10
     */
    private static final int[] ROWS = {R.id.rl_nickname, R.id.rl_sign, R.id.rl_companyname, R.id.rl_name,
            R.id.rl_qq, R.id.rl_wechat, R.id.rl_phone, R.id.rl_address, R.id.rl_business, R.id.rl_licence};
    private CircleImageView img_head;
    private ImageView iv_business;
    private ImageView iv_licence;
    /**
     * Image names from the last successful load, passed as "img" for idx 9 and 10. They stay null
     * until the first response arrives.
     */
    private String business;
    private String licence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        MyToolBar toolbar = (MyToolBar) findViewById(R.id.toolbar);
        toolbar.setTitle("个人资料");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_head = (CircleImageView) findViewById(R.id.img_head);
        iv_business = (ImageView) findViewById(R.id.iv_business);
        iv_licence = (ImageView) findViewById(R.id.iv_licence);
        final User user = MyApplication.getInstance().getUser_2();
        // For identity "1" the nickname row is relabeled as the short company name; the value
        // shown is still the nickname field.
        if (user.getIdentity().equals("1")) {
            ((TextView) findViewById(R.id.tv_nickname_label)).setText("公司简称");
        }
        for (int i = 0; i < ROWS.length; i++) {
            // Each listener needs its own final copy of the index; the loop variable i cannot be
            // captured.
            final int idx = i + 1;
            findViewById(ROWS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PersonalDataActivity.this, FixActivity.class);
                    intent.putExtra("num", 2);
                    intent.putExtra("idx", idx);
                    // The user object is the one read in onCreate, so a change of user after this
                    // point is not reflected here.
                    intent.putExtra("user", user);
                    if (idx == 9) {
                        intent.putExtra("img", business);
                    } else if (idx == 10) {
                        intent.putExtra("img", licence);
                    }
                    startActivity(intent);
                }
            });
        }
        findViewById(R.id.rl_fix_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalDataActivity.this, FixActivity.class);
                intent.putExtra("num", 0);
                startActivity(intent);
            }
        });
        findViewById(R.id.rl_fix_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalDataActivity.this, FixActivity.class);
                intent.putExtra("num", 1);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume means edits saved in FixActivity show up when that screen closes.
        showData();
    }

    private void showData() {
        Map<String, String> params = new HashMap<>();
        params.put("session_id", MyApplication.getInstance().getUser_2().getSession_id());
        OkHttpUtils.post()
                .url("http://www.appserver.example/index.php/Home/Index/storeinfo_show")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "onResponsePersonal: +++++++" + response);
                        // The response can arrive after the screen has closed. Views and image
                        // loads are skipped in that case.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        try {
                            // A missing "data" object throws, and nothing on screen is updated.
                            JSONObject data = new JSONObject(response).getJSONObject("data");
                            setText(R.id.tv_nickname, data, "nickname");
                            setText(R.id.tv_sign, data, "autograph");
                            setText(R.id.tv_companyname, data, "store_name");
                            setText(R.id.tv_name, data, "seller_name");
                            setText(R.id.tv_qq, data, "store_qq");
                            setText(R.id.tv_wechat, data, "wechat");
                            setText(R.id.tv_phone, data, "store_phone");
                            setText(R.id.tv_address, data, "address");
                            String head = value(data, "head_portrait");
                            if (head.equals("")) {
                                img_head.setImageResource(R.drawable.default_head);
                            } else {
                                GlideUtils.load(PersonalDataActivity.this, Contants.imgUrl + head, img_head, "1");
                            }
                            // Unlike value(), getString throws when the key is missing, which
                            // skips both image updates. On Android a JSON null comes back as
                            // "null", which showImage treats as having no image.
                            business = data.getString("business");
                            licence = data.getString("licence");
                            showImage(business, iv_business, R.drawable.upload1);
                            showImage(licence, iv_licence, R.drawable.xukezheng);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private String value(JSONObject data, String key) {
        String s = data.optString(key);
        // optString yields "" for a missing key, and a literal "null" is also mapped to "". For
        // example, {"wechat":"null"} is displayed as an empty field.
        return s.equals("null") ? "" : s;
    }

    private void setText(int id, JSONObject data, String key) {
        ((TextView) findViewById(id)).setText(value(data, key));
    }

    /**
     * An empty name or "null" shows the given placeholder drawable. Otherwise the image is loaded
     * from the shared image base URL plus the name.
     */
    private void showImage(String name, ImageView iv, int placeholder) {
        if (name.equals("") || name.equals("null")) {
            iv.setImageResource(placeholder);
        } else {
            GlideUtils.load(this, Contants.imgUrl + name, iv);
        }
    }
}
