/*
 * Presents one of four account-editing screens, chosen by the integer extra num: changing the
 * bound phone number, changing the password, editing a single store-profile field or uploading a
 * license image, and resetting a forgotten password with an SMS code. onCreate sets the matching
 * layout, looks up its views and wires per-mode listeners; toolbar() then installs one
 * right-button handler that switches on the same num to validate input and send the request
 * through OkHttpUtils. The fields code and store_phone are filled by the asynchronous
 * verification-code replies and are later compared with what the user typed before a phone or
 * password request goes out. For license images, getPhoto starts the camera or album,
 * onActivityResult compresses the result with Luban into file1, and the confirm button or toolbar
 * posts it as a multipart file. The msg field of each submit reply is shown in a toast.
 */
package com.example.tushuquan.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.tushuquan.MyApplication;
import com.example.tushuquan.R;
import com.example.tushuquan.bean.User;
import com.example.tushuquan.contants.Contants;
import com.example.tushuquan.fragment.MineFragment;
import com.example.tushuquan.util.GlideUtils;
import com.example.tushuquan.util.LogUtil;
import com.example.tushuquan.util.ToastUtils;
import com.example.tushuquan.util.Utils_photo;
import com.example.tushuquan.widget.ClearEditText;
import com.example.tushuquan.widget.MyToolBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * One activity hosts all four modes, so the views that exist depend on num; each view field below
 * is non-null only in the mode whose layout and lookup method assign it.
 */
public class FixActivity extends AppCompatActivity {

    @BindView(R.id.ll_background)
    LinearLayout ll_background;
    /**
     * Read once from the intent in onCreate and switched on again in the toolbar handler, so both
     * switches must agree on the values 0, 1, 2 and 4. With any other value no layout is set and
     * toolBar is still null when onCreate reaches toolbar().
     */
    private int num;
    /**
     * Mode 0 views, assigned by initPhone after the activity_fix layout is set.
     */
    private ClearEditText et_oldPhone;
    private ClearEditText et_newPhone;
    private ClearEditText et_yanzhengma;
    private Button btn_getSend;
    /**
     * Mode 1 views, assigned by initPwd; the upper-case PWD names are separate fields from mode
     * 4's et_newPwd and et_reNewPwd.
     */
    private ClearEditText et_oldPWD;
    private ClearEditText et_newPWD;
    private ClearEditText et_reNewPWD;
    /**
     * Mode 4 views, assigned by initForgetPwd together with btn_send, btn_confirm and the bordered
     * rows rl, ll_tel, ll_newPwd and ll_reNewPwd.
     */
    private ClearEditText et_phone;
    private ClearEditText et_yanzheng;
    private ClearEditText et_newPwd;
    private ClearEditText et_reNewPwd;
    private Button btn_send;
    /**
     * The resend countdown for whichever mode is active; each click on a send button assigns a new
     * timer here, and onDestroy cancels the one last assigned so its ticks stop updating the
     * button.
     */
    private CountDownTimer mc;
    private MyToolBar toolBar;
    private RelativeLayout rl;
    private LinearLayout ll_tel;
    private LinearLayout ll_newPwd;
    private LinearLayout ll_reNewPwd;
    private Button btn_confirm;
    /**
     * Cached on the first navigation click that finds the fragment by tag; it stays null when no
     * fragment carries that tag, and then nothing is refreshed before the activity closes.
     */
    private MineFragment mineFragment;
    @BindView(R.id.btn_Confirm)
    Button btnConfirm;
    @BindView(R.id.tv_deal)
    TextView tvDeal;
    @BindView(R.id.ll_deal)
    LinearLayout llDeal;
    @BindView(R.id.ll_username)
    LinearLayout llUsername;
    @BindView(R.id.ll_sign)
    LinearLayout llSign;
    @BindView(R.id.ll_companyname)
    LinearLayout llCompanyname;
    @BindView(R.id.ll_name)
    LinearLayout llName;
    @BindView(R.id.ll_qq)
    LinearLayout llQq;
    @BindView(R.id.ll_wechat)
    LinearLayout llWechat;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.ll_address)
    LinearLayout llAddress;
    @BindView(R.id.iv_uploadLicense)
    ImageView ivUploadLicense;
    @BindView(R.id.ll_uploadLicense)
    LinearLayout llUploadLicense;
    @BindView(R.id.iv_print)
    ImageView ivPrint;
    @BindView(R.id.ll_print)
    LinearLayout llPrint;
    @BindView(R.id.et_username)
    ClearEditText etUsername;
    @BindView(R.id.et_sign)
    ClearEditText etSign;
    @BindView(R.id.et_companyname)
    ClearEditText etCompanyname;
    @BindView(R.id.et_name)
    ClearEditText etName;
    @BindView(R.id.et_qq)
    ClearEditText etQq;
    @BindView(R.id.et_wechat)
    ClearEditText etWechat;
    @BindView(R.id.et_phone)
    ClearEditText etPhone;
    @BindView(R.id.et_address)
    ClearEditText etAddress;
    /**
     * Read from the logged-in user only when idx is 1. onCreate compares it with "1" to pick the
     * title and hint, and the toolbar handler compares it with "0" to pick the empty-field prompt.
     */
    private String identity;
    /**
     * Compressed image produced asynchronously by Luban in onActivityResult. It stays null until a
     * compression succeeds, and both upload paths test it before sending; a later success replaces
     * it, so the newest image is the one uploaded.
     */
    private File file1;
    /**
     * Filesystem path of the captured or picked image; onActivityResult overwrites it before
     * building the File, so the initial value is never read as a path.
     */
    private String path1 = "1";
    /**
     * Camera output location set by getPhoto and read by request code 1 in onActivityResult. It is
     * saved in onSaveInstanceState so the value survives if the activity is recreated while the
     * camera app is in front.
     */
    private Uri uri;
    /**
     * Sub-mode within num 2: 1 to 8 select one text field, 9 and 10 a license image, 11 the
     * agreement text. It is read in onCreate and again in the toolbar handler, the confirm onClick
     * and the upload response.
     */
    private int idx;
    @BindView(R.id.ll_all1)
    LinearLayout llAll1;
    @BindView(R.id.ll_all2)
    LinearLayout llAll2;
    /**
     * Holds the reply message of the phone-change request as a field so the success comparison
     * after the try block can read it; if the reply fails to parse it keeps whatever value it had
     * before.
     */
    private String msg;
    /**
     * Filled from the verification-code replies in modes 0 and 4. Submit checks require the typed
     * code to equal code and the typed phone to equal store_phone, so until a code request has
     * succeeded both are null and every submit stops at the code check.
     */
    private String store_phone;
    private String code;
    private static final String TAG = "FixActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output uri saved in onSaveInstanceState; request code 1 in
        // onActivityResult calls uri.getPath(), so the value must be back before that result is
        // delivered.
        if (savedInstanceState != null) {
            uri = savedInstanceState.getParcelable("uri");
        }
        Intent intent = getIntent();
        num = intent.getIntExtra("num", 0);
        // num: 0 change phone, 1 change password, 2 edit store info, 4 forgotten password
        switch (num) {
            case 0:
                // Each case sets its layout before init and the view lookups, because findViewById
                // only finds views in a content view that has already been set.
                setContentView(R.layout.activity_fix);
                init();
                initPhone();
                String oldPhone = et_oldPhone.getText().toString();
                String newPhone = et_newPhone.getText().toString();
                String yanzhengma = et_yanzhengma.getText().toString();
                toolBar.setRightButtonText("\u5b8c\u6210", 0);
                // The send button starts a 60-second countdown and asks the server to send a code;
                // the reply's tel and code are kept in store_phone and code for the toolbar
                // handler to compare against.
                btn_getSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ticks roughly once a second; integer division turns the remaining
                        // milliseconds into whole seconds, so 59600 ms shows 59. The button stays
                        // disabled until onFinish re-enables it, regardless of what the phone
                        // field holds at that moment.
                        mc = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                btn_getSend.setText("\u5df2\u53d1\u9001(" + millisUntilFinished / 1000 + ")");
                                btn_getSend.setEnabled(false);
                                btn_getSend.setTextColor(Color.GRAY);
                                btn_getSend.setBackgroundResource(R.drawable.shape);
                            }

                            @Override
                            public void onFinish() {
                                btn_getSend.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
                                btn_getSend.setEnabled(true);
                                btn_getSend.setTextColor(Color.RED);
                                btn_getSend.setBackgroundResource(R.drawable.shape_biankuang_red_zong);
                            }
                        };
                        mc.start();
                        // The old number is sent as username, so the code belongs to the old
                        // number, and the toolbar handler later requires the old number to equal
                        // the tel this reply returns.
                        String phone = et_oldPhone.getText().toString();
                        Map<String, String> params = new HashMap<>();
                        params.put("username", phone);
                        OkHttpUtils
                                .post()
                                .url("http://test.example/index.php?m=Api&c=User&a=set_phone")
                                .params(params)
                                .build()
                                .execute(new StringCallback() {
                                    // A failed request is ignored: store_phone and code keep their
                                    // earlier values and the countdown keeps running.
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        Log.d(TAG, "onResponse: +++++++" + response);
                                        try {
                                            // Both keys are read from the top level; store_phone
                                            // is assigned before code is read, so a reply with tel
                                            // but no code updates only store_phone before the
                                            // JSONException is caught.
                                            JSONObject jsonObject = new JSONObject(response);
                                            store_phone = jsonObject.getString("tel");
                                            code = jsonObject.getString("code");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }

                });
                // Validates the old number when the field loses focus. Example: 13812345678
                // enables the send button and passes 1 to setRightButtonText; 12812345678 is 11
                // characters but fails the pattern; an empty field or a 10-digit entry gets the
                // enter-number toast; every failure disables the button and passes 0.
                et_oldPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            if (!TextUtils.isEmpty(et_oldPhone.getText().toString()) && et_oldPhone.getText().toString().length() == 11) {

                                // 11-digit mobile number starting with 13/14/15/17/18
                                String rule = "^1(3|5|7|8|4)\\d{9}";
                                Pattern p = Pattern.compile(rule);
                                Matcher m = p.matcher(et_oldPhone.getText().toString());
                                if (!m.matches()) {
                                    ToastUtils.showSafeToast(FixActivity.this, "\u60a8\u8f93\u5165\u7684\u624b\u673a\u53f7\u7801\u683c\u5f0f\u4e0d\u6b63\u786e");
                                    btn_getSend.setEnabled(false);
                                    btn_getSend.setTextColor(Color.GRAY);
                                    btn_getSend.setBackgroundResource(R.drawable.shape_biankuang_black_white);
                                    toolBar.setRightButtonText("\u5b8c\u6210", 0);
                                } else {
                                    btn_getSend.setEnabled(true);
                                    btn_getSend.setTextColor(Color.RED);
                                    btn_getSend.setBackgroundResource(R.drawable.shape_biankuang_red_zong);
                                    toolBar.setRightButtonText("\u5b8c\u6210", 1);
                                }

                            } else {
                                ToastUtils.showSafeToast(FixActivity.this, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
                                btn_getSend.setEnabled(false);
                                btn_getSend.setTextColor(Color.GRAY);
                                btn_getSend.setBackgroundResource(R.drawable.shape_biankuang_black_white);
                                toolBar.setRightButtonText("\u5b8c\u6210", 0);
                            }
                        }
                    }
                });
                break;
            case 1:
                setContentView(R.layout.activity_fix1);
                init();
                initPwd();
                String oldPWD = et_oldPWD.getText().toString();
                String newPWD = et_newPWD.getText().toString();
                String reNewPWD = et_reNewPWD.getText().toString();
                toolBar.setRightButtonText("\u5b8c\u6210", 0);
                // Mode 1 checks only that the old password is non-empty when focus leaves; the
                // 6-to-10 length rules are applied later in the toolbar handler.
                et_oldPWD.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            if (TextUtils.isEmpty(et_oldPWD.getText().toString())) {
                                ToastUtils.showSafeToast(FixActivity.this, "\u8bf7\u8f93\u5165\u5bc6\u7801");
                                toolBar.setRightButtonText("\u5b8c\u6210", 0);
                            } else {
                                toolBar.setRightButtonText("\u5b8c\u6210", 1);
                            }
                        }
                    }
                });
                break;
            case 2:
                setContentView(R.layout.activity_fix2);
                // Binds the @BindView fields and the @OnClick method; mode 2 is the only place
                // this runs, which is why those members are usable only here.
                ButterKnife.bind(this);
                // Requests phone-state, camera and storage access with request code 1; the outcome
                // is handled in onRequestPermissionsResult.
                requestPermission();
                init();
                toolBar.setRightButtonTextColor(Color.parseColor("#ff5253"));
                idx = intent.getIntExtra("idx", 0);
                // idx below 9 shows the text-field group llAll1; 9, 10 and 11 switch to llAll2 on
                // a white background. Each branch below then reveals only the one row that matches
                // idx.
                if (idx < 9) {
                    llAll1.setVisibility(View.VISIBLE);
                    llAll2.setVisibility(View.GONE);
                } else {
                    ll_background.setBackgroundColor(Color.WHITE);
                    llAll1.setVisibility(View.GONE);
                    llAll2.setVisibility(View.VISIBLE);
                }
                if (idx == 1) {
                    // identity comes from the logged-in user held by MyApplication; "1" selects
                    // one title and hint pair, and any other value the other.
                    identity = MyApplication.getInstance().getUser_2().getIdentity();
                    if (identity.equals("1")) {
                        toolBar.setTitle("\u516c\u53f8\u7b80\u79f0");
                        etUsername.setHint("\u8bf7\u8f93\u5165\u516c\u53f8\u7b80\u79f0");
                    } else {
                        toolBar.setTitle("\u6635\u79f0");
                        etUsername.setHint("\u8bf7\u8f93\u5165\u6635\u79f0");
                    }
                    llUsername.setVisibility(View.VISIBLE);
                } else if (idx == 2) {
                    llSign.setVisibility(View.VISIBLE);
                    toolBar.setTitle("\u7b7e\u540d");
                } else if (idx == 3) {
                    llCompanyname.setVisibility(View.VISIBLE);
                    toolBar.setTitle("\u516c\u53f8\u5168\u79f0");
                } else if (idx == 4) {
                    llName.setVisibility(View.VISIBLE);
                    toolBar.setTitle("\u8054\u7cfb\u4eba\u59d3\u540d");
                } else if (idx == 5) {
                    llQq.setVisibility(View.VISIBLE);
                    toolBar.setTitle("\u8054\u7cfb\u4ebaQQ");
                } else if (idx == 6) {
                    llWechat.setVisibility(View.VISIBLE);
                    toolBar.setTitle("\u8054\u7cfb\u4eba\u5fae\u4fe1");
                } else if (idx == 7) {
                    llPhone.setVisibility(View.VISIBLE);
                    toolBar.setTitle("\u8054\u7cfb\u4eba\u7535\u8bdd");
                } else if (idx == 8) {
                    llAddress.setVisibility(View.VISIBLE);
                    toolBar.setTitle("\u516c\u53f8\u5730\u5740");
                } else if (idx == 9) {
                    llUploadLicense.setVisibility(View.VISIBLE);
                    // The image extra is the server path of the current picture, prefixed with
                    // Contants.imgUrl. A missing extra or the literal text null skips the load, as
                    // does an activity that is finishing or destroyed, because Glide rejects loads
                    // for a destroyed activity.
                    String img = getIntent().getStringExtra("img");
                    if (img != null && !img.equals("null") && !isFinishing() && !isDestroyed()) {
                        GlideUtils.load(this, Contants.imgUrl + img, ivUploadLicense);
                    }
                    toolBar.setTitle("\u8425\u4e1a\u6267\u7167");
                    // Asks for storage write access again if it is still missing, using the same
                    // request code 1 as requestPermission, so a denial here ends in the same
                    // settings dialog.
                    int flag = 1;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, flag);
                    }
                    ivUploadLicense.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getPhoto hands 1 to the camera helper and 3 to the album helper;
                            // onActivityResult handles exactly those two request codes.
                            getPhoto(1, 3);
                        }
                    });
                } else if (idx == 10) {
                    llUploadLicense.setVisibility(View.VISIBLE);
                    String img = getIntent().getStringExtra("img");
                    // Unlike idx 9, a missing or unusable image falls back to a bundled
                    // placeholder drawable instead of leaving the view empty.
                    if (img == null || img.equals("null") || isFinishing() || isDestroyed()) {
                        ivUploadLicense.setImageResource(R.drawable.xukezheng);
                    } else {
                        GlideUtils.load(this, Contants.imgUrl + img, ivUploadLicense);
                    }
                    toolBar.setTitle("\u51fa\u7248\u7269\u7ecf\u8425\u8bb8\u53ef\u8bc1");
                    int flag = 1;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, flag);
                    }
                    ivUploadLicense.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getPhoto(1, 3);
                        }
                    });
                }else if (idx==11){
                    // The agreement screen hides the confirm button and blanks the right toolbar
                    // button, then fills tvDeal asynchronously from getAgreement.
                    llDeal.setVisibility(View.VISIBLE);
                    btnConfirm.setVisibility(View.GONE);
                    toolBar.setRightButtonText("", 0);
                    toolBar.setTitle("\u534f\u8bae");
                    getAgreement();

                }
                break;
            case 4:
                setContentView(R.layout.activity_fix3);
                init();
                initForgetPwd();
                String phone = et_phone.getText().toString();
                String newPwd = et_newPwd.getText().toString();
                String reNewPwd = et_reNewPwd.getText().toString();
                String yanzheng = et_yanzheng.getText().toString();
                // Mode 4 uses a 120-second countdown and a GET with the URL-encoded phone as
                // store_phone; its reply nests store_phone and code under data.
                btn_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mc = new CountDownTimer(120000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                btn_send.setText("\u5df2\u53d1\u9001(" + millisUntilFinished / 1000 + ")");
                                btn_send.setEnabled(false);
                                btn_send.setTextColor(Color.GRAY);
                                // The background is cleared in every state, so only the text color
                                // and the enabled flag show whether the button can be pressed.
                                btn_send.setBackground(null);
                            }

                            @Override
                            public void onFinish() {
                                btn_send.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
                                btn_send.setEnabled(true);
                                btn_send.setTextColor(Color.RED);
                                btn_send.setBackground(null);
                            }
                        };
                        mc.start();
                        String phone = et_phone.getText().toString();
                        OkHttpUtils
                                .get()
                                .url("http://www.shop.example/index.php/Home/Index/code?store_phone=" + Uri.encode(phone))
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Log.d("TAG", "onError: +++++++" + e);
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        Log.d(TAG, "onResponse: +++++++" + response);
                                        try {
                                            // getJSONObject throws when data is missing, and the
                                            // catch then leaves both fields as they were.
                                            JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                                            store_phone = jsonObject.getString("store_phone");
                                            code = jsonObject.getString("code");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }

                });
                // Validates the phone like mode 0 and also swaps the row border: red while the
                // field has focus, grey once focus leaves. A valid number enables btn_send with
                // dark grey text.
                et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            ll_tel.setBackgroundResource(R.drawable.shape_biankuang_grey_white);
                            if (!TextUtils.isEmpty(et_phone.getText().toString()) && et_phone.getText().toString().length() == 11) {

                                String rule = "^1(3|5|7|8|4)\\d{9}";
                                Pattern p = Pattern.compile(rule);
                                Matcher m = p.matcher(et_phone.getText().toString());
                                if (!m.matches()) {
                                    ToastUtils.showSafeToast(FixActivity.this, "\u60a8\u8f93\u5165\u7684\u624b\u673a\u53f7\u7801\u683c\u5f0f\u4e0d\u6b63\u786e");
                                    btn_send.setEnabled(false);
                                    btn_send.setTextColor(Color.GRAY);
                                    btn_send.setBackground(null);
                                } else {
                                    btn_send.setEnabled(true);
                                    btn_send.setTextColor(Color.parseColor("#333333"));
                                    btn_send.setBackground(null);
                                }

                            } else {
                                ToastUtils.showSafeToast(FixActivity.this, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
                                btn_send.setEnabled(false);
                                btn_send.setTextColor(Color.GRAY);
                                btn_send.setBackground(null);
                            }
                        } else {
                            ll_tel.setBackgroundResource(R.drawable.shape_biankuang_red_white);
                        }
                    }
                });
                // The remaining three listeners only swap the border of the row around their field
                // between red on focus and grey off focus.
                et_yanzheng.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            rl.setBackgroundResource(R.drawable.shape_biankuang_grey_white);
                        } else {
                            rl.setBackgroundResource(R.drawable.shape_biankuang_red_white);
                        }
                    }
                });
                et_newPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            ll_newPwd.setBackgroundResource(R.drawable.shape_biankuang_grey_white);
                        } else {
                            ll_newPwd.setBackgroundResource(R.drawable.shape_biankuang_red_white);
                        }
                    }
                });
                et_reNewPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            ll_reNewPwd.setBackgroundResource(R.drawable.shape_biankuang_grey_white);
                        } else {
                            ll_reNewPwd.setBackgroundResource(R.drawable.shape_biankuang_red_white);
                        }
                    }
                });
                // Confirm runs forgetPWD, which repeats the phone check and applies every other
                // rule before sending.
                btn_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        forgetPWD();
                    }
                });
                break;
        }
        // toolbar() runs after the switch because init() inside each case is what assigns toolBar.
        toolbar();
        // The back arrow refreshes the mine screen before closing; the fragment is looked up by
        // the tag string resource in this activity's fragment manager. The hardware back key,
        // handled in onKeyDown, closes without this refresh.
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mineFragment == null) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.mine));
                    if (fragment != null) {
                        mineFragment = (MineFragment) fragment;
                        mineFragment.refData();
                    }
                } else {
                    mineFragment.refData();
                }
                FixActivity.this.finish();
            }
        });
    }

    /**
     * Saves the camera output uri so onCreate can restore it after the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uri", uri);
    }

    /**
     * Installs a single right-button handler whose branch follows num. Each branch reads the field
     * text at click time, so it only works once the views of the current mode have been looked up.
     */
    private void toolbar() {
        toolBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (num) {
                    case 0:
                        // Looks the views up again before reading them; findViewById returns the
                        // same views of the activity_fix layout that onCreate assigned.
                        initPhone();
                        String oldPhone = et_oldPhone.getText().toString();
                        String newPhone = et_newPhone.getText().toString();
                        final String yanzhengma = et_yanzhengma.getText().toString();
                        // Checks run in a fixed order and stop at the first failure: both numbers
                        // present, both 11 characters, both matching the pattern, different from
                        // each other, a code entered, equal to the returned code, and the old
                        // number equal to the returned tel. Example: old 13812345678, new
                        // 13912345678, the matching code and a tel of 13812345678 reach the update
                        // request.
                        if (TextUtils.isEmpty(oldPhone)) {
                            ToastUtils.showSafeToast(FixActivity.this, "\u8bf7\u8f93\u5165\u65e7\u624b\u673a\u53f7");
                        } else if (TextUtils.isEmpty(newPhone)) {
                            ToastUtils.showSafeToast(FixActivity.this, "\u8bf7\u8f93\u5165\u65b0\u624b\u673a\u53f7");
                        } else if (oldPhone.length() == 11 && newPhone.length() == 11) {

                            String rule = "^1(3|5|7|8|4)\\d{9}";
                            Pattern p = Pattern.compile(rule);
                            Matcher mO = p.matcher(oldPhone);
                            Matcher mN = p.matcher(newPhone);
                            if (mO.matches() && mN.matches()) {
                                if (newPhone.equals(oldPhone)) {
                                    ToastUtils.showSafeToast(FixActivity.this, "\u65b0\u624b\u673a\u53f7\u4e0e\u65e7\u624b\u673a\u53f7\u4e0d\u80fd\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                                } else {
                                    if (TextUtils.isEmpty(yanzhengma)){
                                        ToastUtils.showSafeToast(FixActivity.this, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
                                    }else {
                                        if (!yanzhengma.equals(code)){
                                            ToastUtils.showSafeToast(FixActivity.this,"\u9a8c\u8bc1\u7801\u8f93\u5165\u9519\u8bef\uff0c\u8bf7\u4ece\u65b0\u8f93\u5165");
                                        }else {
                                            if (!oldPhone.equals(store_phone)) {
                                                ToastUtils.showSafeToast(FixActivity.this, "\u624b\u673a\u53f7\u4e0e\u83b7\u53d6\u9a8c\u8bc1\u7801\u7684\u624b\u673a\u53f7\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                                            } else {
                                                // Sends the old number as tel and the new one as
                                                // mobile.
                                                Map<String, String> params0 = new HashMap<>();
                                                params0.put("tel", oldPhone);
                                                params0.put("mobile", newPhone);
                                                OkHttpUtils
                                                        .post()
                                                        .url("http://test.example/index.php?m=Api&c=User&a=updateMobile")
                                                        .params(params0)
                                                        .build()
                                                        .execute(new StringCallback() {
                                                            @Override
                                                            public void onError(Call call, Exception e, int id) {
                                                            }

                                                            @Override
                                                            public void onResponse(String response, int id) {
                                                                Log.d(TAG, "onResponse: +++++++" + response);
                                                                try {
                                                                    JSONObject jsonObject = new JSONObject(response);
                                                                    msg = jsonObject.getString("msg");
                                                                    ToastUtils.showSafeToast(FixActivity.this, msg);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                // Only a reply whose msg equals the fixed success
                                                                // text closes the screen; any other message is
                                                                // toasted and leaves the form open for another try.
                                                                if ("\u4fee\u6539\u6210\u529f".equals(msg)) {
                                                                    FixActivity.this.finish();
                                                                }
                                                            }
                                                        });
                                            }
                                        }
                                    }
                                }
                            } else {
                                ToastUtils.showSafeToast(FixActivity.this, "\u60a8\u8f93\u5165\u7684\u624b\u673a\u53f7\u7801\u683c\u5f0f\u4e0d\u6b63\u786e");
                            }
                        } else {
                            ToastUtils.showSafeToast(FixActivity.this, "\u624b\u673a\u53f7\u7801\u957f\u5ea6\u4e0d\u5bf9");
                        }
                        break;
                    case 1:
                        initPwd();
                        String oldPWD = et_oldPWD.getText().toString();
                        String newPWD = et_newPWD.getText().toString();
                        String reNewPWD = et_reNewPWD.getText().toString();
                        // Old and new passwords must each be 6 to 10 characters inclusive: 5 is
                        // rejected, 6 and 10 pass, 11 is rejected. The confirmation has no length
                        // check of its own, since it must equal the new password.
                        if (!TextUtils.isEmpty(oldPWD)) {
                            if (oldPWD.length() >= 6 && oldPWD.length() <= 10) {
                                if (!TextUtils.isEmpty(newPWD)) {
                                    if (newPWD.length() >= 6 && newPWD.length() <= 10) {
                                        if (!TextUtils.isEmpty(reNewPWD)) {
                                            if (reNewPWD.equals(newPWD)) {
                                                // user_id comes from the logged-in user in
                                                // MyApplication; all three password fields are sent,
                                                // including the confirmation.
                                                int user_id = MyApplication.getInstance().getUser_2().getUser_id();
                                                Map<String, String> params = new HashMap<>();
                                                params.put("user_id", String.valueOf(user_id));
                                                params.put("old_password", oldPWD);
                                                params.put("new_password", newPWD);
                                                params.put("confirm_password", reNewPWD);
                                                OkHttpUtils
                                                        .post()
                                                        .url("http://test.example/index.php?m=Api&c=User&a=password")
                                                        .params(params)
                                                        .build()
                                                        .execute(new StringCallback() {
                                                            @Override
                                                            public void onError(Call call, Exception e, int id) {
                                                                ToastUtils.showSafeToast(FixActivity.this, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
                                                            }

                                                            @Override
                                                            public void onResponse(String response, int id) {
                                                                Log.d(TAG, "onResponse: +++++++" + response);
                                                                try {
                                                                    JSONObject jsonObject = new JSONObject(response);
                                                                    String msg = jsonObject.getString("msg");
                                                                    ToastUtils.showSafeToast(FixActivity.this, msg);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                // The screen closes after any reply, including one
                                                                // whose msg reports a failure or cannot be parsed;
                                                                // only a network error keeps it open, with a toast.
                                                                FixActivity.this.finish();
                                                            }
                                                        });
                                            } else {
                                                ToastUtils.showSafeToast(FixActivity.this, "\u4e24\u6b21\u5bc6\u7801\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                                            }
                                        } else {
                                            ToastUtils.showSafeToast(FixActivity.this, "\u8bf7\u518d\u6b21\u8f93\u5165\u5bc6\u7801");
                                        }
                                    } else {
                                        ToastUtils.showSafeToast(FixActivity.this, "\u65b0\u5bc6\u7801\u5c0f\u4e8e6\u4f4d\u6216\u5927\u4e8e10\u4f4d\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                                    }
                                } else {
                                    ToastUtils.showSafeToast(FixActivity.this, "\u8bf7\u8f93\u5165\u65b0\u5bc6\u7801");
                                }
                            } else {
                                ToastUtils.showSafeToast(FixActivity.this, "\u65e7\u5bc6\u7801\u5c0f\u4e8e6\u4f4d\u6216\u5927\u4e8e10\u4f4d\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                            }
                        } else {
                            ToastUtils.showSafeToast(FixActivity.this, "\u8bf7\u8f93\u5165\u65e7\u5bc6\u7801");
                        }
                        break;
                    case 2:
                        // Each idx branch adds one form key, or toasts and breaks out of the
                        // switch on empty or invalid input, which skips the request entirely. idx
                        // 9 and 10 add no key here but require file1.
                        Intent intent = getIntent();
                        User user = (User) intent.getSerializableExtra("user");
                        Map<String, String> params1 = new HashMap<>();
                        if (idx == 1) {
                            String uname = etUsername.getText().toString();
                            Log.d(TAG, "onClick: " + uname);
                            // Both identities send the value under nickname; identity only decides
                            // which prompt appears when the field is empty.
                            if (identity.equals("0")) {
                                if (!TextUtils.isEmpty(uname)) {
                                    params1.put("nickname", uname);
                                } else {
                                    ToastUtils.showSafeToast(FixActivity.this, "\u8bf7\u8f93\u5165\u6635\u79f0");
                                    break;
                                }
                            } else {
                                if (!TextUtils.isEmpty(uname)) {
                                    params1.put("nickname", uname);
                                } else {
                                    ToastUtils.showSafeToast(FixActivity.this, "\u8bf7\u8f93\u5165\u516c\u53f8\u7b80\u79f0");
                                    break;
                                }
                            }
                        } else if (idx == 2) {
                            String sign = etSign.getText().toString();
                            Log.d(TAG, "onClick: " + sign);
                            if (!TextUtils.isEmpty(sign)) {
                                params1.put("autograph", sign);
                            } else {
                                ToastUtils.showSafeToast(FixActivity.this, "\u8bf7\u8f93\u5165\u7b7e\u540d");
                                break;
                            }
                        } else if (idx == 3) {
                            String companyname = etCompanyname.getText().toString();
                            Log.d(TAG, "onClick: " + companyname);
                            if (!TextUtils.isEmpty(companyname)) {
                                params1.put("store_name", companyname);
                            } else {
                                ToastUtils.showSafeToast(FixActivity.this, "\u8bf7\u8f93\u5165\u516c\u53f8\u5168\u79f0");
                                break;
                            }
                        } else if (idx == 4) {
                            String name = etName.getText().toString();
                            Log.d(TAG, "onClick: " + name);
                            if (!TextUtils.isEmpty(name)) {
                                params1.put("seller_name", name);
                            } else {
                                ToastUtils.showSafeToast(FixActivity.this, "\u8bf7\u8f93\u5165\u8054\u7cfb\u4eba\u59d3\u540d");
                                break;
                            }
                        } else if (idx == 5) {
                            String qq = etQq.getText().toString();
                            Log.d(TAG, "onClick: " + qq);
                            if (!TextUtils.isEmpty(qq)) {
                                params1.put("store_qq", qq);
                            } else {
                                ToastUtils.showSafeToast(FixActivity.this, "\u8bf7\u8f93\u5165\u8054\u7cfb\u4ebaQQ");
                                break;
                            }
                        } else if (idx == 6) {
                            String wechat = etWechat.getText().toString();
                            Log.d(TAG, "onClick: " + wechat);
                            if (!TextUtils.isEmpty(wechat)) {
                                params1.put("wechat", wechat);
                            } else {
                                ToastUtils.showSafeToast(FixActivity.this, "\u8bf7\u8f93\u5165\u8054\u7cfb\u4eba\u5fae\u4fe1");
                                break;
                            }
                        } else if (idx == 7) {
                            // Same phone rules as modes 0 and 4: non-empty, exactly 11 characters,
                            // then the pattern, each failure with its own toast.
                            String phone = etPhone.getText().toString();
                            Log.d(TAG, "onClick: " + phone);
                            if (!TextUtils.isEmpty(phone)) {
                                if (phone.length()==11){
                                    String rule = "^1(3|5|7|8|4)\\d{9}";
                                    Pattern p = Pattern.compile(rule);
                                    Matcher m = p.matcher(phone);
                                    if (m.matches()) {
                                        params1.put("store_phone", phone);
                                    } else {
                                        ToastUtils.showSafeToast(FixActivity.this, "\u60a8\u8f93\u5165\u7684\u624b\u673a\u53f7\u7801\u683c\u5f0f\u4e0d\u6b63\u786e");
                                        break;
                                    }
                                }else {
                                    ToastUtils.showSafeToast(FixActivity.this, "\u624b\u673a\u53f7\u7801\u957f\u5ea6\u4e0d\u5bf9");
                                    break;
                                }

                            } else {
                                ToastUtils.showSafeToast(FixActivity.this, "\u8bf7\u8f93\u5165\u8054\u7cfb\u4eba\u7535\u8bdd");
                                break;
                            }
                        } else if (idx == 8) {
                            String address = etAddress.getText().toString();
                            Log.d(TAG, "onClick: " + address);
                            if (!TextUtils.isEmpty(address)) {
                                params1.put("address", address);
                            } else {
                                ToastUtils.showSafeToast(FixActivity.this, "\u8bf7\u8f93\u5165\u516c\u53f8\u5730\u5740");
                                break;
                            }
                        }else if (idx==9) {
                            if (file1 == null) {
                                ToastUtils.showSafeToast(FixActivity.this, "\u8bf7\u4e0a\u4f20\u8425\u4e1a\u6267\u7167");
                                break;
                            }
                        }else if (idx==10) {
                            if (file1 == null) {
                                ToastUtils.showSafeToast(FixActivity.this, "\u8bf7\u4e0a\u4f20\u51fa\u7248\u7269\u7ecf\u8425\u8bb8\u53ef\u8bc1");
                                break;
                            }
                        }
                        // session_id is added after the field checks, so it is in every update
                        // request that is sent; all idx values post to the same store-info
                        // endpoint.
                        String session_id = MyApplication.getInstance().getUser_2().getSession_id();
                        params1.put("session_id", session_id);
                        PostFormBuilder params2 = null;
                        params2 = OkHttpUtils
                                .post()
                                .url("http://www.shop.example/index.php/Home/Index/storeinfo")
                                .params(params1);
                        // The image goes under business for idx 9 and licence for idx 10, named
                        // after the compressed file itself.
                        if (file1 != null) {
                            if (idx == 9) {
                                params2.addFile("business", file1.getName(), file1);
                            }else if (idx == 10) {
                                params2.addFile("licence", file1.getName(), file1);
                            }
                        }
                        Log.d(TAG, "onClick: "+params1.keySet());
                        Log.d(TAG, "onClick: "+file1);
                        params2.build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Log.d(TAG, "onResponseUpdate: +++++++" + e);
                                        LogUtil.e("Fix", "\u5931\u8d25" + e, true);
                                    }

                                    // A parsed msg is toasted before idx decides what follows; if
                                    // parsing fails the catch skips both the logout and the
                                    // finish, leaving the screen open.
                                    @Override
                                    public void onResponse(String response, int id) {
                                        Log.d(TAG, "onResponseUpdate: +++++++" + response);
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            String msg = jsonObject.getString("msg");
                                            ToastUtils.showSafeToast(FixActivity.this, msg);

                                            Log.d(TAG, "onResponse: " + idx);
                                            // Changing the contact phone logs the user out
                                            if (idx == 7) {

                                                // Logout sends the session still held by
                                                // MyApplication. The local user is cleared only in
                                                // onResponse, so a network failure here just logs
                                                // and the local session remains.
                                                Map<String, String> params = new HashMap<>();
                                                String session_id = MyApplication.getInstance().getUser_2().getSession_id();
                                                params.put("session_id", session_id);
                                                OkHttpUtils
                                                        .post()
                                                        .url("http://www.shop.example/index.php/Home/Index/logout")
                                                        .params(params)
                                                        .build()
                                                        .execute(new StringCallback() {
                                                            @Override
                                                            public void onError(Call call, Exception e, int id) {
                                                                Log.d(TAG, "onResponseExit: +++++++" + e);

                                                            }

                                                            @Override
                                                            public void onResponse(String response, int id) {
                                                                Log.d(TAG, "onResponseExit: +++++++" + response);
                                                                MyApplication application = MyApplication.getInstance();
                                                                application.clearUser();
                                                                Intent intent = new Intent(FixActivity.this, LoginActivity.class);
                                                                // NEW_TASK with CLEAR_TASK removes this activity and
                                                                // everything beneath it, so back from the login
                                                                // screen cannot return to screens of the old
                                                                // session.
                                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                intent.putExtra("index", 1);
                                                                startActivity(intent);
                                                            }
                                                        });
                                            } else {

                                                // Every other idx closes the screen after the toast,
                                                // whatever msg says.
                                                FixActivity.this.finish();
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        break;
                }
            }
        });
    }

    /**
     * Fetches the agreement for the store_type extra; a missing extra is concatenated as the text
     * null. On success data.agreement replaces tvDeal's text; on a network or parse error the view
     * keeps its previous text. tvDeal is bound only in mode 2, the only caller.
     */
    private void getAgreement() {

        String store_type = getIntent().getStringExtra("store_type");
        OkHttpUtils
                .get()
                .url("http://www.shop.example/index.php/Home/Index/agreement?store_type="+store_type)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: +++++++"+e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "onResponse: +++++++" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String agreement = jsonObject.getJSONObject("data").getString("agreement");
                            tvDeal.setText(agreement);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Checks the forgotten-password form in order, toasting at the first failure: phone present,
     * 11 characters, matching the pattern, code present and equal to the received code, phone
     * equal to the number the code was sent to, new password present and 6 to 10 characters,
     * confirmation present and equal. Only when all pass is the GET sent.
     */
    private void forgetPWD() {
        String phone = et_phone.getText().toString();
        String newPwd = et_newPwd.getText().toString();
        String reNewPwd = et_reNewPwd.getText().toString();
        String yanzheng = et_yanzheng.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            if (phone.length() == 11) {
                String rule1 = "^1(3|5|7|8|4)\\d{9}";
                Pattern p1 = Pattern.compile(rule1);
                Matcher m1 = p1.matcher(phone);
                if (m1.matches()) {
                    if (!TextUtils.isEmpty(yanzheng)) {
                        // code and store_phone come from the btn_send reply in onCreate; before a
                        // successful code request both are null and this comparison fails.
                        if (yanzheng.equals(code)){
                            if (phone.equals(store_phone)) {
                                if (!TextUtils.isEmpty(newPwd)) {
                                    if (newPwd.length() >= 6 && newPwd.length() <= 10) {
                                        if (!TextUtils.isEmpty(reNewPwd)) {
                                            if (reNewPwd.equals(newPwd)) {
                                                // The code and password are URL-encoded; the phone
                                                // is inserted as typed, which the pattern check
                                                // above limits to eleven digits.
                                                OkHttpUtils
                                                        .get()
                                                        .url("http://www.shop.example/index.php/Home/Index/password?store_phone=" + phone + "&code=" + Uri.encode(yanzheng) + "&password=" + Uri.encode(newPwd))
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
                                                                    String msg = jsonObject.getString("msg");
                                                                    ToastUtils.showSafeToast(FixActivity.this, msg);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }

                                                                // The screen closes after any reply, whether msg
                                                                // reports success or not; a network error only logs
                                                                // and keeps it open.
                                                                FixActivity.this.finish();
                                                            }
                                                        });
                                            } else {
                                                ToastUtils.showSafeToast(FixActivity.this, "\u4e24\u6b21\u5bc6\u7801\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                                            }
                                        } else {
                                            ToastUtils.showSafeToast(FixActivity.this, "\u8bf7\u8f93\u5165\u786e\u8ba4\u5bc6\u7801");
                                        }
                                    } else {
                                        ToastUtils.showSafeToast(FixActivity.this, "\u65b0\u5bc6\u7801\u5c0f\u4e8e6\u4f4d\u6216\u5927\u4e8e10\u4f4d\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                                    }
                                } else {
                                    ToastUtils.showSafeToast(FixActivity.this, "\u8bf7\u8f93\u5165\u65b0\u5bc6\u7801");
                                }
                            } else {
                                ToastUtils.showSafeToast(FixActivity.this, "\u624b\u673a\u53f7\u4e0e\u83b7\u53d6\u9a8c\u8bc1\u7801\u7684\u624b\u673a\u53f7\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                            }
                        }else {
                            ToastUtils.showSafeToast(FixActivity.this, "\u9a8c\u8bc1\u7801\u8f93\u5165\u9519\u8bef\uff0c\u8bf7\u4ece\u65b0\u8f93\u5165");
                        }

                    } else {
                        ToastUtils.showSafeToast(FixActivity.this, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
                    }

                } else {
                    ToastUtils.showSafeToast(FixActivity.this, "\u60a8\u8f93\u5165\u7684\u624b\u673a\u53f7\u7801\u683c\u5f0f\u4e0d\u6b63\u786e");
                }
            } else {
                ToastUtils.showSafeToast(FixActivity.this, "\u624b\u673a\u53f7\u7801\u957f\u5ea6\u4e0d\u5bf9");
            }
        } else {
            ToastUtils.showSafeToast(FixActivity.this, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
        }
    }

    /**
     * Every mode calls this right after setContentView, so each of the four layouts must contain
     * the toolbar id.
     */
    private void init() {
        toolBar = (MyToolBar) findViewById(R.id.toolbar);
    }

    /**
     * Called from onCreate and again on each toolbar click in mode 0.
     */
    private void initPhone() {
        et_oldPhone = (ClearEditText) findViewById(R.id.et_oldPhone);
        et_newPhone = (ClearEditText) findViewById(R.id.et_newPhone);
        et_yanzhengma = (ClearEditText) findViewById(R.id.et_yanzhengma);
        btn_getSend = (Button) findViewById(R.id.btn_getSend);
    }

    private void initPwd() {
        et_oldPWD = (ClearEditText) findViewById(R.id.et_oldPWD);
        et_newPWD = (ClearEditText) findViewById(R.id.et_newPWD);
        et_reNewPWD = (ClearEditText) findViewById(R.id.et_reNewPWD);
    }

    /**
     * Also looks up the bordered rows whose backgrounds the mode 4 focus listeners swap.
     */
    private void initForgetPwd() {
        et_phone = (ClearEditText) findViewById(R.id.et_phone);
        et_yanzheng = (ClearEditText) findViewById(R.id.et_yanzheng);
        et_newPwd = (ClearEditText) findViewById(R.id.et_newPwd);
        et_reNewPwd = (ClearEditText) findViewById(R.id.et_reNewPwd);
        btn_send = (Button) findViewById(R.id.btn_send);
        rl = (RelativeLayout) findViewById(R.id.rl);
        ll_tel = (LinearLayout) findViewById(R.id.ll_tel);
        ll_newPwd = (LinearLayout) findViewById(R.id.ll_newPwd);
        ll_reNewPwd = (LinearLayout) findViewById(R.id.ll_reNewPwd);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
    }

    /**
     * Shows a chooser dialog with a camera row and an album row. flag1 goes to takePhoto and flag2
     * to pickImageFromAlbum; the dialog is cancelled after either choice, except that an
     * IOException from takePhoto leaves it open.
     */
    private void getPhoto(final int flag1, final int flag2) {
        View view = View.inflate(FixActivity.this, R.layout.photo_choose, null);
        TextView tv_photos = (TextView) view.findViewById(R.id.tv_photos);
        TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        AlertDialog.Builder builder = new AlertDialog.Builder(FixActivity.this);
        TextView title = new TextView(FixActivity.this);
        title.setText("\u9009\u62e9\u65b9\u5f0f");
        title.setPadding(10, 25, 10, 20);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        builder.setCustomTitle(title).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        }).setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The returned uri is kept in the field because request code 1 in
                    // onActivityResult builds the file path from it rather than from the result
                    // intent.
                    uri = Utils_photo.takePhoto(FixActivity.this, flag1);
                    Log.d(TAG, "onclick: +++++++++++++++++++++++++++++++++" + uri);
                    dialog.cancel();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });


        tv_photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils_photo.pickImageFromAlbum(FixActivity.this, flag2);
                dialog.cancel();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: " + requestCode);
        Log.d(TAG, "onActivityResult: " + resultCode);
        Log.d(TAG, "onActivityResult: " + data);
        // Case 1 handles the camera result and case 3 the album result; both compress into file1
        // and show a preview decoded from the uncompressed source.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Log.d(TAG, "onActivityRes: " + data);
                    try {
                        // The path of the saved uri is used directly as a filesystem path, which
                        // requires takePhoto to have returned a uri whose path is the file
                        // location.
                        path1 = uri.getPath();
                        File file = new File(path1);
                        Log.d(TAG, "onActivitResult1: +++++++++++++++++++++++++++++++++" + path1);
                        Log.d(TAG, "onActivitResultF1: ++++++++++++++++++++++++++++++++" + file);
                        int[] ints = Utils_photo.computeSize(file);
                        Log.d(TAG, "onActivitResultF1: ++++++++++++++++++++++++++++++++" + ints[0] + "+++++" + ints[1]);
                        // Luban compresses asynchronously; file1 is set only in onSuccess, so a
                        // confirm tap before compression finishes still sees the previous file1,
                        // and a compression error leaves file1 unchanged.
                        Luban.get(this)
                                .load(file)
                                .putGear(Luban.THIRD_GEAR)
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        file1 = file;
                                        int[] intss = Utils_photo.computeSize(file1);
                                        Log.d(TAG, "onActivitResultNew1: ++++++++++++++++++++++++++++++++" + intss[0] + "+++++" + intss[1]);
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }
                                }).launch();
                        // The preview is decoded from the original uri straight away, independent
                        // of how the compression turns out.
                        Bitmap bitmap = Utils_photo.getBitmapFormUri(FixActivity.this, uri);
                        ivUploadLicense.setImageBitmap(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {

                    try {
                        // This local uri shadows the field; it is the album item's content uri,
                        // resolved to a file path through the MediaStore DATA column.
                        Uri uri = data.getData();
                        Log.d(TAG, "onActivitRdata: " + data.getData());
                        String[] filePathColumns = {MediaStore.Images.Media.DATA};
                        Cursor c = getContentResolver().query(uri, filePathColumns, null, null, null);
                        // The path is read from the first row of the single requested column, and
                        // the finally closes the cursor even if that read throws.
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePathColumns[0]);
                        try {
                            path1 = c.getString(columnIndex);
                        } finally {
                            c.close();
                        }
                        File file = new File(path1);
                        Log.d(TAG, "onActivitRpath1: " + path1);
                        Log.d(TAG, "onActivitRpathF1: " + file);
                        int[] ints = Utils_photo.computeSize(file);
                        // A zero width means the file could not be read, most likely for lack of permission
                        if (ints[0] == 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                            builder.setTitle("\u63d0\u793a").setMessage("\u5df2\u7981\u7528\u6743\u9650\uff0c\u8bf7\u624b\u52a8\u6388\u4e88").setPositiveButton("\u8bbe\u7f6e", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // The package: uri opens this app's own details page in system
                                    // settings, where the permission can be granted by hand.
                                    Uri packageURI = Uri.parse("package:" + getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    startActivity(intent);
                                }
                            }).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            // getButton returns the buttons only once the dialog has been shown,
                            // so the red text color is applied after show().
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
                            // break leaves the switch before compression, so file1 is not replaced
                            // and the preview keeps its earlier image.
                            break;
                        }
                        Log.d(TAG, "onActivitResultF1: ++++++++++++++++++++++++++++++++" + ints[0] + "+++++" + ints[1]);

                        Luban.get(this)
                                .load(file)
                                .putGear(Luban.THIRD_GEAR)
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        file1 = file;
                                        int[] intss = Utils_photo.computeSize(file1);
                                        Log.d(TAG, "onActivitResultNew1: ++++++++++++++++++++++++++++++++" + intss[0] + "+++++" + intss[1]);
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }
                                }).launch();
                        Bitmap bitmap = Utils_photo.getBitmapFormUri(this, uri);
                        ivUploadLicense.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer touch the buttons after destruction; mc
        // is null when no code was ever requested.
        if (mc != null) {
            mc.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and finishes directly, skipping the mine-fragment refresh that the
        // toolbar arrow performs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Bound by ButterKnife in mode 2 only. For idx 9 and 10 it refuses to send until file1 exists;
     * otherwise it posts session_id to the store-info endpoint, adding the image under business or
     * licence, and closes after a reply whose msg parses.
     */
    @OnClick(R.id.btn_Confirm)
    public void onClick() {
        Map<String, String> params1 = new HashMap<>();
        if (idx == 9 && file1 == null) {
            ToastUtils.showSafeToast(FixActivity.this,"\u8bf7\u4e0a\u4f20\u8425\u4e1a\u6267\u7167");

        }else if (idx == 10 && file1 == null) {
            ToastUtils.showSafeToast(FixActivity.this,"\u8bf7\u4e0a\u4f20\u51fa\u7248\u7269\u7ecf\u8425\u8bb8\u53ef\u8bc1");

        }else {
            String session_id = MyApplication.getInstance().getUser_2().getSession_id();
            params1.put("session_id", session_id);
            PostFormBuilder params2 = null;
            params2 = OkHttpUtils
                    .post()
                    .url("http://www.shop.example/index.php/Home/Index/storeinfo")
                    .params(params1);
            if (file1 != null) {
                if (idx == 9) {
                    params2.addFile("business", file1.getName(), file1);
                }else if (idx == 10) {
                    params2.addFile("licence", file1.getName(), file1);
                }
            }
            Log.d(TAG, "onClick: "+params1.keySet());
            Log.d(TAG, "onClick: "+file1);
            params2.build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "onResponse: +++++++" + e);
                            LogUtil.e("Fix", "\u5931\u8d25" + e, true);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.d(TAG, "onResponse: +++++++" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String msg = jsonObject.getString("msg");
                                ToastUtils.showSafeToast(FixActivity.this, msg);

                                FixActivity.this.finish();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * On Android 6.0 and later, collects the missing runtime permissions and requests them in one
     * call with code 1. Storage write access is added only alongside a missing camera permission,
     * and each rationale toast appears only when the system reports an earlier denial.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                boolean b = ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_PHONE_STATE);
                if (b) {
                    Toast.makeText(this, "\u81eaAndroid 6.0\u5f00\u59cb\u9700\u8981\u6253\u5f00\u624b\u673a\u72b6\u6001\u6743\u9650", Toast.LENGTH_SHORT).show();
                }
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                boolean b = ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA);
                if (b) {
                    Toast.makeText(this, "\u81eaAndroid 6.0\u5f00\u59cb\u9700\u8981\u6253\u5f00\u62cd\u7167\u6743\u9650", Toast.LENGTH_SHORT).show();
                }
                permissions.add(Manifest.permission.CAMERA);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!permissions.isEmpty()) {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 1);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("TAG", "onRequestPermissionsResult: " + requestCode);
        switch (requestCode) {
            case 1:
                // Only the first entry of grantResults is checked, which belongs to the first
                // permission in the request; from requestPermission that is phone state when it
                // was missing. A denial of that entry, or an empty result from an interrupted
                // request, opens a dialog leading to this app's settings page.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                    builder1.setTitle("\u63d0\u793a").setMessage("\u5df2\u7981\u7528\u6743\u9650\uff0c\u8bf7\u624b\u52a8\u6388\u4e88").setPositiveButton("\u8bbe\u7f6e", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                            Intent localIntent = new Intent();
                            // From GINGERBREAD on, the app details screen is opened by action and
                            // package uri; the else-if names the legacy settings class directly
                            // and is reached only below GINGERBREAD.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                localIntent.setAction(Intent.ACTION_VIEW);
                                localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                            }
                            startActivity(localIntent);
                        }
                    }).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog dialog = builder1.create();
                    dialog.show();
                    // As in onActivityResult, the button colors can only be set after show() has
                    // created the buttons.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
                }
                break;

            default:
                break;
        }
    }
}
