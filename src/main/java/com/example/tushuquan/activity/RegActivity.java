/*
 * Runs the sign-up screen for two account kinds chosen by the "identity" extra. A value of 1 shows
 * the QQ field and two image pickers; any other value shows sales-platform toggles and a category
 * grid loaded from the server. A tap on the get-code button starts a two-minute countdown and
 * fetches a verification code, and the returned code and phone are stored for later comparison.
 * The register button runs checkPhoneNum, which checks every field in a fixed order against those
 * stored values and only then calls doReg to post a multipart form. Camera or album images arrive
 * through onActivityResult and are compressed with Luban; the resulting file1 and file2 are
 * attached when present.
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.tushuquan.MyGridView;
import com.example.tushuquan.R;
import com.example.tushuquan.adapter.GridViewAdapter;
import com.example.tushuquan.bean.SellCategory;
import com.example.tushuquan.util.ToastUtils;
import com.example.tushuquan.util.Utils_photo;
import com.example.tushuquan.widget.ClearEditText;
import com.example.tushuquan.widget.MyToolBar;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 注册页面
 */
public class RegActivity extends BaseActivity {

    /**
     * ButterKnife fills these view fields when onCreate calls ButterKnife.bind, so they stay null
     * until that call.
     */
    @BindView(R.id.edittxt_phone)
    ClearEditText mEtxtPhone;
    @BindView(R.id.edittxt_code)
    EditText mEtCode;
    @BindView(R.id.edittxt_company_name)
    ClearEditText mEtxtCompanyName;
    @BindView(R.id.edittxt_username)
    ClearEditText mEtxtUsername;
    @BindView(R.id.edittxt_pwd)
    ClearEditText mEtxtPwd;
    @BindView(R.id.edittxt_repwd)
    ClearEditText mEtxtRePwd;
    @BindView(R.id.btn_reg)
    Button btn_reg;
    @BindView(R.id.toolbar)
    MyToolBar mToolBar;
    @BindView(R.id.txtTip)
    TextView mTxtTip;
    @BindView(R.id.tv_getSend)
    Button tv_getSend;
    @BindView(R.id.ll_qq)
    LinearLayout llQq;
    @BindView(R.id.edittxt_qq)
    ClearEditText mEtxtQq;
    @BindView(R.id.iv_print)
    ImageView ivPrint;
    @BindView(R.id.iv_uploadLicense)
    ImageView ivUploadLicense;
    @BindView(R.id.ll_print)
    LinearLayout llPrint;
    @BindView(R.id.ll_salesPlatform)
    LinearLayout llSalesPlatform;
    @BindView(R.id.ll_category)
    LinearLayout llCategory;
    @BindView(R.id.gv)
    MyGridView gv;
    @BindView(R.id.tv_identity)
    TextView tvIdentity;
    @BindView(R.id.btn_online)
    Button btnOnline;
    @BindView(R.id.btn_offline)
    Button btnOffline;
    @BindView(R.id.tv_xuan)
    TextView tvXuan;
    /**
     * Account kind from the launching intent's "identity" extra, default 0. A value of 1 selects
     * the supplier layout, checks and upload fields, and every other value follows the buyer path.
     * It is also sent as store_type.
     */
    private int identity;
    private Gson mGson = new Gson();
    /**
     * Holds the latest verification countdown. Each get-code tap replaces it, and onDestroy
     * cancels the one held here.
     */
    private CountDownTimer mc;
    /**
     * store_phone and code are set from the code response. checkPhoneNum requires the typed code
     * to equal code and the typed phone to equal store_phone, so registration cannot pass before a
     * code response has parsed.
     */
    private String store_phone;
    private String code;
    private String msg;
    /**
     * Progress dialog; the supplier response handler dismisses it if it is showing.
     */
    private SpotsDialog dialog;
    /**
     * Categories the buyer has tapped in the grid. Their ids are joined into nav_type, and an
     * empty list blocks registration.
     */
    private List<SellCategory> list;
    private GridViewAdapter adapter;
    /**
     * isFrist is true while the online platform button is unselected, and isFrist1 does the same
     * for the offline button. Each tap flips the flag and adds or removes the matching code in
     * type.
     */
    private boolean isFrist = true;
    private boolean isFrist1 = true;
    /**
     * Selected sales-platform codes, "1" for online and "0" for offline, joined with commas into
     * sales_type.
     */
    private List<String> type;
    /**
     * All categories from the navigation response, in grid order, so a grid position indexes
     * straight into this list.
     */
    private List<SellCategory> dataList;
    /**
     * Target the camera writes to. getPhoto sets it before the camera starts, request codes 1 and
     * 2 read it back, and it is carried through the saved instance state.
     */
    private Uri uri;
    /**
     * file1 is the compressed image from the license picker (codes 1 and 3), uploaded as
     * "business". file2 comes from the ivPrint picker (codes 2 and 4) and is uploaded as
     * "licence". Each is set only when Luban reports success, so until compression finishes it
     * keeps its previous value, possibly null.
     */
    private File file1;
    private File file2;
    private TelephonyManager telephonyManager;
    /**
     * Last source path read for the license image; path2 does the same for the ivPrint image. Each
     * result overwrites it before a File is built from it.
     */
    private String path1="1";
    private String path2="2";

    /**
     * Layout resource this activity hands to its base class.
     */
    @Override
    protected int getContentResourseId() {

        return R.layout.activity_reg;
    }

    /**
     * Sets up the screen in this order: runtime permission request, toolbar, the identity branch
     * that shows supplier or buyer sections, then every click and focus listener. The category
     * request is sent only on the buyer path, so dataList is created only there.
     */
    @Override
    protected void init() {
        //检查权限
        requestPermission();
        initToolBar();
        list = new ArrayList<>();
        dialog = new SpotsDialog(this);
        // A missing extra yields 0, which takes the buyer branch.
        identity = getIntent().getIntExtra("identity", 0);
        if (identity == 1) {
            //供应商
            tvIdentity.setText("您好！ 供应商");
            llQq.setVisibility(View.VISIBLE);
            llPrint.setVisibility(View.VISIBLE);
            llSalesPlatform.setVisibility(View.GONE);
            llCategory.setVisibility(View.GONE);
            // For suppliers the username field holds a company short name, matching the toast
            // checkPhoneNum shows when it is empty.
            mEtxtUsername.setHint("请输入公司简称");
        } else {
            //采购商
            tvIdentity.setText("您好！ 采购商");
            llQq.setVisibility(View.GONE);
            llPrint.setVisibility(View.GONE);
            llSalesPlatform.setVisibility(View.VISIBLE);
            llCategory.setVisibility(View.VISIBLE);
            //初始化分类
            initCategory();

        }
        //销售平台
        type = new ArrayList();
        // Online toggle. The first tap turns it red and appends "1" to type; the next tap greys it
        // and removes "1". isFrist records which of the two states the button is in.
        btnOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFrist) {
                    isFrist = false;
                    btnOnline.setBackgroundResource(R.drawable.shape_biankuang_red_white);
                    // Red text and border mark a selected platform; grey border with dark text
                    // marks an unselected one, matching the category grid cells.
                    btnOnline.setTextColor(Color.parseColor("#ff5253"));
                    type.add("1");
                } else {
                    isFrist = true;
                    btnOnline.setBackgroundResource(R.drawable.shape_biankuang_grey_white);
                    btnOnline.setTextColor(Color.parseColor("#333333"));
                    // Because adds and removes alternate, at most one "1" is in type when this
                    // loop runs.
                    for (int i=0;i<type.size();i++){
                        if (type.get(i).equals("1")){
                            type.remove(type.get(i));
                        }
                    }
                }
            }
        });
        // Offline toggle, built the same way with isFrist1 and code "0". Selecting online and then
        // offline yields type ["1","0"] and sales_type "1,0".
        btnOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFrist1) {
                    isFrist1 = false;
                    btnOffline.setBackgroundResource(R.drawable.shape_biankuang_red_white);
                    btnOffline.setTextColor(Color.parseColor("#ff5253"));
                    type.add("0");
                } else {
                    isFrist1 = true;
                    btnOffline.setBackgroundResource(R.drawable.shape_biankuang_grey_white);
                    btnOffline.setTextColor(Color.parseColor("#333333"));
                    for (int i=0;i<type.size();i++){
                        if (type.get(i).equals("0")){
                            type.remove(type.get(i));
                        }
                    }
                }
            }
        });

        //完成注册
        btn_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the form and runs the full validation; doReg follows only if every check
                // passes.
                getCode();

            }
        });
        mEtxtPhone.getText().toString().trim().replaceAll("\\s*", "");
        Log.d(TAG, "init: ++++++" + mEtxtPhone.getText().toString());
        // When the phone field loses focus, the get-code button is enabled only for an
        // 11-character value that matches the mobile pattern. Any other value disables it and
        // shows a toast. Nothing runs when the field gains focus.
        mEtxtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(mEtxtPhone.getText().toString()) && mEtxtPhone.getText().toString().length() == 11) {
                        //正则表达式判断手机号的格式
                        String rule = "^1(3|5|7|8|4)\\d{9}";
                        Pattern p = Pattern.compile(rule);
                        Matcher m = p.matcher(mEtxtPhone.getText().toString());
                        if (!m.matches()) {
                            ToastUtils.showSafeToast(RegActivity.this, "您输入的手机号码格式不正确");
                            // A failed format check greys and disables the button, so no code can
                            // be requested for that value until focus leaves again with a valid
                            // number.
                            tv_getSend.setEnabled(false);
                            tv_getSend.setTextColor(Color.GRAY);
                            tv_getSend.setBackground(null);
                        } else {
                            tv_getSend.setEnabled(true);
                            tv_getSend.setTextColor(Color.RED);
                            tv_getSend.setBackground(null);
                        }
                    } else {
                        // Empty text and any length other than 11 both land here, with the same
                        // message and a disabled button.
                        ToastUtils.showSafeToast(RegActivity.this, "请输入手机号码");
                        tv_getSend.setEnabled(false);
                        tv_getSend.setTextColor(Color.GRAY);
                        tv_getSend.setBackground(null);
                    }
                }

            }
        });
        //获取验证码
        tv_getSend.setOnClickListener(new View.OnClickListener() {
            // Each tap builds and starts a fresh 120-second timer before sending the request. The
            // button is disabled by the first tick, which the timer fires right after start, even
            // if the request later fails.
            @Override
            public void onClick(View view) {

                // 构造CountDownTimer对象
                mc = new CountDownTimer(120000, 1000) {
                    // 每过1秒onTick()方法会被调用一次
                    public void onTick(long millisUntilFinished) {
                        // 设置button显示的内容
                        tv_getSend.setText("已发送" + "(" + millisUntilFinished / 1000 + ")");
                        // The button is disabled again on every tick so it cannot be tapped
                        // mid-countdown. The label shows whole seconds left; for example, 119500
                        // ms remaining displays 119.
                        tv_getSend.setEnabled(false);
                        tv_getSend.setTextColor(Color.GRAY);
                        tv_getSend.setBackground(null);

                    }

                    // 计时完毕时触发
                    public void onFinish() {
                        // 设置button显示的内容
                        tv_getSend.setText("获取验证码");
                        // After 120 s the button is usable again, so a new code can be requested
                        // and code and store_phone replaced.
                        tv_getSend.setEnabled(true);
                        tv_getSend.setTextColor(Color.RED);
                        tv_getSend.setBackground(null);
                    }
                };
                //开始倒计时
                mc.start();
                // This value is added to the query as typed, without the trimming and space
                // removal that getCode and doReg apply.
                String phone = mEtxtPhone.getText().toString();
                // A GET whose reply carries the code that checkPhoneNum compares with what the
                // user types.
                String url = "http://www.bookstore.example/index.php/Home/Index/code?store_phone=" + phone;
                OkHttpUtils.get().url(url)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d("TAG", "onError: +++++++" + e);
                                // Network failures only toast; code and store_phone keep whatever
                                // values they already had.
                                ToastUtils.showSafeToast(RegActivity.this, "网络连接失败");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.d("TAG", "onResponse: +++++++");
                                try {
                                    // Expects an object whose data object holds store_phone and
                                    // code. store_phone is assigned before code is read, so a
                                    // reply lacking only code updates store_phone and keeps the
                                    // old code.
                                    JSONObject jsonObject = new JSONObject(response);
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    store_phone = data.getString("store_phone");
                                    code = data.getString("code");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A malformed reply shows the same toast as a network failure.
                                    ToastUtils.showSafeToast(RegActivity.this, "网络连接失败");
                                }
                            }



                });

            }
        });
        // License image picker: camera results come back as request code 1, album results as 3.
        ivUploadLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhoto(1, 3);

            }
        });
        // The ivPrint picker uses codes 2 (camera) and 4 (album). onActivityResult routes on these
        // numbers, so each must stay distinct and tied to its ImageView.
        ivPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhoto(2, 4);
            }
        });
        // Opens FixActivity with the current identity as the string store_type, plus fixed num and
        // idx extras.
        mTxtTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegActivity.this, FixActivity.class);
                intent.putExtra("store_type", String.valueOf(identity));
                intent.putExtra("num", 2);
                intent.putExtra("idx",11);
                startActivity(intent);

            }
        });
    }
    /**
     * @param flag1 照相的请求码
     * @param flag2 相册的请求码
     */
    private void getPhoto(int flag1, int flag2) {
        // Shows a dialog offering camera or album; the chosen action starts another app, and the
        // result returns to onActivityResult with flag1 for camera or flag2 for album. For the
        // camera, the Uri from takePhoto is stored in the uri field, because camera results are
        // read from that field rather than from the result Intent.
        View view = View.inflate(this, R.layout.photo_choose, null);
        TextView tv_photos = (TextView) view.findViewById(R.id.tv_photos);
        TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        AlertDialog.Builder builder = new AlertDialog.Builder(RegActivity.this);
        // A TextView serves as the custom title so it can be centered and padded.
        final TextView title = new TextView(RegActivity.this);
        title.setText("选择方式");
        title.setPadding(10, 25, 10, 20);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        builder.setCustomTitle(title).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the chooser; no request code is sent.
                dialog.cancel();
            }
        })
                .setView(view);
        // The dialog is final so the option listeners below can close it after launching their
        // action.
        final AlertDialog dialog = builder.create();
        dialog.show();
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If takePhoto throws IOException, the dialog stays open and uri keeps its old
                // value.
                try {
                    //此处调用相机后，返回到onActivityResult方法
                    uri = Utils_photo.takePhoto(RegActivity.this, flag1);
                    Log.d("TAG", "onclick: +++++++++++++++++++++++++++++++++" +String.valueOf(uri));
                    dialog.cancel();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        tv_photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Album picks return a content Uri inside the result Intent, so the uri field is
                // left untouched here.
                Utils_photo.pickImageFromAlbum(RegActivity.this, flag2);
                dialog.cancel();
            }
        });
    }

    /**
     * Routes on the request code. Codes 1 and 2 are camera shots, 3 and 4 are album picks; 1 and 3
     * fill the license preview and file1, while 2 and 4 fill the ivPrint preview and file2. Every
     * branch acts only on RESULT_OK, so a cancelled pick leaves the earlier image and file in
     * place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //拍照获取的bitmap
            case 1:
                // The camera wrote to the Uri passed in getPhoto, so the path comes from the uri
                // field; data is only logged.
                if (resultCode == RESULT_OK) {
                    Log.d("TAG", "onActivityRes: " +data);
                    // path1 holds the file path form of the camera target, which the Luban loader
                    // needs as a File.
                    path1 =uri.getPath();
                    File file = new File(path1);
                    Log.d("TAG", "onActivitResult1: +++++++++++++++++++++++++++++++++" + path1);
                    Log.d("TAG", "onActivitResultF1: ++++++++++++++++++++++++++++++++"+file);
                    // Sizes of the original file are computed only for the log.
                    int[] ints1 = Utils_photo.computeSize(file);
                    Log.d("TAG", "onActivitResultF1: ++++++++++++++++++++++++++++++++"+ints1[0]+"+++++"+ints1[1]);
                    // Compression runs asynchronously and file1 is set only in onSuccess. If the
                    // user registers before it completes, the previous file1, or none, is sent.
                    // onError leaves file1 unchanged.
                    Luban.get(this)
                            .load(file)              //传入要压缩的图片
                            .putGear(Luban.THIRD_GEAR)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    // The compressed output replaces any earlier license file, so
                                    // only the latest shot is uploaded.
                                    file1 = file;
                                    int[] ints = Utils_photo.computeSize(file1);
                                    Log.d("TAG", "onActivitResultNew1: ++++++++++++++++++++++++++++++++"+ints[0]+"+++++"+ints[1]);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            }).launch();

                    //取出bitmap显示圖片
                    Bitmap bitmap1 = null;
                    // The preview is decoded from the original Uri, not the compressed file. On
                    // IOException a null bitmap is set, which clears the ImageView.
                    try {
                        bitmap1 = Utils_photo.getBitmapFormUri(this, uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ivUploadLicense.setImageBitmap(bitmap1);
                }
                break;
            // Same flow as case 1, but for ivPrint, writing path2 and file2.
            case 2:
                if (resultCode == RESULT_OK) {
                    Log.d("TAG", "onActivityRes: " +data);
                    // Reads the same uri field as case 1, so the most recent camera launch decides
                    // which file is read.
                    path2 =uri.getPath();
                    File file = new File(path2);
                    Log.d("TAG", "onActivitResult2: +++++++++++++++++++++++++++++++++" + path2);
                    Log.d("TAG", "onActivitResultF2: +++++++++++++++++++++++++++++++++"+file);
                    int[] ints1 = Utils_photo.computeSize(file);
                    Log.d("TAG", "onActivitResultF2: ++++++++++++++++++++++++++++++++"+ints1[0]+"+++++"+ints1[1]);
                    Luban.get(this)
                            .load(file)              //传入要压缩的图片
                            .putGear(Luban.THIRD_GEAR)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    file2 = file;
                                    int[] ints = Utils_photo.computeSize(file2);
                                    Log.d("TAG", "onActivitResultNew2: ++++++++++++++++++++++++++++++++"+ints[0]+"+++++"+ints[1]);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            }).launch();

                    //取出bitmap显示圖片
                    Bitmap bitmap1 = null;
                    try    {
                        bitmap1 = Utils_photo.getBitmapFormUri(this, uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // This preview belongs to the ivPrint picker, whose compressed file goes out
                    // as "licence".
                    ivPrint.setImageBitmap(bitmap1);
                }
                break;
            case 3:
                //3是上传“营业执照”的相册返回的对象
                if (resultCode == RESULT_OK) {
                    // The content Uri is turned into a file path by querying the MediaStore DATA
                    // column. A null Intent or cursor throws here and is caught by the outer
                    // catch, which only prints the trace.
                    try {
                        // This local uri shadows the field, so an album pick does not change the
                        // camera target.
                        Uri uri = data.getData();
                        Log.d("TAG", "onActivitRdata: " +data.getData());
                        String[] filePathColumns = {MediaStore.Images.Media.DATA};
                        Cursor c = getContentResolver().query(uri, filePathColumns, null, null, null);
                        //将光标移至开头
                        c.moveToFirst();
                        //获得图片路径列的索引值
                        int columnIndex = c.getColumnIndex(filePathColumns[0]);
                        //最后根据索引值获取图片路径
                        try {
                            // The cursor is closed in finally, even when reading the column
                            // throws.
                            path1 = c.getString(columnIndex);
                        } finally {
                            c.close();
                        }
                        // Compression and size checks need a real File, which is why the content
                        // Uri was resolved to a path first.
                        File file = new File(path1);
                        Log.d("TAG", "onActivitRpath1: " +path1);
                        Log.d("TAG", "onActivitRpathF1: " +file);
                        int[] ints = Utils_photo.computeSize(file);
                        // A first size element of 0 is treated as an unreadable file. It leads to
                        // a dialog pointing to the app settings page instead of compressing or
                        // previewing.
                        if (ints[0] == 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                            builder.setTitle("提示").setMessage("已禁用权限，请手动授予").setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            // The package: URI names this app, so the settings
                                            // screen opens on its details page.
                                            Uri packageURI = Uri.parse("package:" + getPackageName());
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                            // getButton is called after show because the dialog's buttons exist
                            // only once it is shown.
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
                        } else {

                            Log.d("TAG", "onActivitResultF1: ++++++++++++++++++++++++++++++++"+ints[0]+"+++++"+ints[1]);
                            // The compressed result lands in file1 asynchronously, as in case 1.
                            Luban.get(this)
                                    .load(file)              //传入要压缩的图片
                                    .putGear(Luban.THIRD_GEAR)
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            file1 = file;
                                            int[] ints = Utils_photo.computeSize(file1);
                                            Log.d("TAG", "onActivitResultNew1: ++++++++++++++++++++++++++++++++" + ints[0] + "+++++" + ints[1]);
                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }
                                    }).launch();


                            //取出bitmap显示圖片
                            Bitmap bitmap1 = Utils_photo.getBitmapFormUri(this, uri);
                            // The preview is decoded from the content Uri. An IOException here
                            // reaches the outer catch, leaving the previous preview.
                            ivUploadLicense.setImageBitmap(bitmap1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Mirror of case 3 for ivPrint, writing path2 and file2.
            case 4:
                //4是ivPrint图片的相册返回的对象
                if (resultCode == RESULT_OK){
                    try {
                        Uri uri = data.getData();
                        String[] filePathColumns = {MediaStore.Images.Media.DATA};
                        Cursor c = getContentResolver().query(uri, filePathColumns, null, null, null);
                        //将光标移至开头
                        c.moveToFirst();
                        //获得图片路径列的索引值
                        int columnIndex = c.getColumnIndex(filePathColumns[0]);
                        //最后根据索引值获取图片路径
                        try {
                            // The same DATA-column lookup as case 3, with the cursor closed in
                            // finally.
                            path2 = c.getString(columnIndex);
                        } finally {
                            c.close();
                        }
                        File file = new File(path2);
                        Log.d("TAG", "onActivitRpath2: " +path2);
                        Log.d("TAG", "onActivitRpathF2: " +file);
                        int[] ints = Utils_photo.computeSize(file);
                        // Same unreadable-file rule as case 3: a zero first size element stops the
                        // flow and offers the settings page.
                        if (ints[0] == 0) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                            builder.setTitle("提示").setMessage("已禁用权限，请手动授予").setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            //跳转到应用详情界面
                                            Uri packageURI = Uri.parse("package:" + getPackageName());
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                    packageURI);
                                            startActivity(intent);

                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
                        } else {

                            Log.d("TAG", "onActivitResultF2: ++++++++++++++++++++++++++++++++"+ints[0]+"+++++"+ints[1]);
                            Luban.get(this)
                                    .load(file)              //传入要压缩的图片
                                    .putGear(Luban.THIRD_GEAR)
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            // Replaces any earlier ivPrint file, so only the
                                            // latest pick is uploaded as "licence".
                                            file2 = file;
                                            int[] ints = Utils_photo.computeSize(file2);
                                            Log.d("TAG", "onActivitResultNew2: ++++++++++++++++++++++++++++++++" + ints[0] + "+++++" + ints[1]);
                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }
                                    }).launch();


                            //取出bitmap显示圖片
                            Bitmap bitmap1 = Utils_photo.getBitmapFormUri(this, uri);
                            // The ivPrint preview comes from the picked content Uri, independent
                            // of whether compression has finished.
                            ivPrint.setImageBitmap(bitmap1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("TAG", "onActivityResult: +++++++++++++++++++++++++++++出错了++++++++");

                    }


                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化分类
     */
    private void initCategory() {
        // Fills dataList from the server's navigation list and binds the grid to it. Nothing can
        // be selected until the response is parsed.
        dataList = new ArrayList<>();
        String[] sellClassifys = {
                "孕产育儿","幼儿启蒙","少儿","教辅","名著/文学","小说/历史","社科/生活","工具书","动漫/幽默","科普/百科"
        };
        String url = "http://www.bookstore.example/index.php/Home/Home/navigation";

        OkHttpUtils.get().url(url).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the grid gets no adapter, so a buyer cannot select
                        // any category and checkPhoneNum stops at the category check.
                        Log.d("TAG", "onError: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponseCategory: +++++++" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Each element must carry id and product_cate_name. A missing key
                            // aborts the loop through JSONException, and because the adapter is
                            // set after the loop, the grid then stays empty.
                            JSONArray jsonarray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject object = jsonarray.getJSONObject(i);
                                String cid = object.getString("id");
                                String product_cate_name = object.getString("product_cate_name");
                                // Only id and name are kept per category; the id is what nav_type
                                // later sends.
                                SellCategory bean=new SellCategory();
                                bean.setName(product_cate_name);
                                bean.setId(cid);
                                dataList.add(bean);
                            }
                            // The adapter and click listener are attached only after all items are
                            // read, so grid positions line up with dataList indices.
                            adapter = new GridViewAdapter(RegActivity.this, dataList);
                            gv.setAdapter(adapter);
                            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    adapter.setSeclection(position);
                                    // Selection state lives on each cell's Button through
                                    // isSelected, so the cell's look and its membership in list
                                    // are flipped together.
                                    Button textView = (Button) view.findViewById(R.id.btn);
                                    if (textView.isSelected()) {
                                        textView.setSelected(false);
                                        textView.setBackgroundResource(R.drawable.shape_biankuang_grey_white);
                                        for (SellCategory b : list) {
                                            // A selected entry is matched by turning its id into a
                                            // number and subtracting one. An item with id "3" is
                                            // removed when position 2 is tapped; parseInt throws
                                            // on a non-numeric id.
                                            if (Integer.parseInt(b.getId())-1 == position) {
                                                list.remove(b);
                                                gv.setEnabled(true);
                                                break;
                                            }
                                        }
                                    } else {
                                        //点击反色
                                        textView.setSelected(true);
                                        textView.setBackgroundResource(R.drawable.shape_biankuang_red_white);
                                        // Adds the dataList entry at the tapped position, so
                                        // nav_type lists ids in tap order.
                                        SellCategory bean = dataList.get(position);
                                        Log.d(TAG, "onItemClick: "+bean.toString());
                                        list.add(bean);
                                    }
                                    Log.d(TAG, "onItemClickList: " +list.toString());
                                }

                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The toolbar's right button opens LoginActivity and finishes this screen, so back from login
     * does not return here.
     */
    private void initToolBar() {
        mToolBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegActivity.this, LoginActivity.class);
                startActivity(intent);
                RegActivity.this.finish();
            }

        });

    }

    /**
     * Reads every field, trimming each. The phone also has all whitespace removed, so digits typed
     * in spaced groups of 3, 4 and 4 become one 11-character string before validation.
     */
    private void getCode() {

        String phone = mEtxtPhone.getText().toString().trim().replaceAll("\\s*", "");
        String company_name = mEtxtCompanyName.getText().toString().trim();
        String username = mEtxtUsername.getText().toString().trim();
        String pwd = mEtxtPwd.getText().toString().trim();
        String repwd = mEtxtRePwd.getText().toString().trim();
        String vCode = mEtCode.getText().toString().trim();
        checkPhoneNum(company_name, username, phone, pwd, repwd, vCode);
    }
    /**
     * Posts the registration form. The button is disabled first, so further taps do nothing until
     * a callback re-enables it. Every request carries store_name, nickname, store_phone, password,
     * store_type and code; suppliers add store_qq and up to two files, buyers add sales_type,
     * nav_type and optionally the business file.
     */
    private void doReg() {
        btn_reg.setEnabled(false);
        // Cleaned the same way as in getCode, so the number sent is the one that was validated.
        String phone = mEtxtPhone.getText().toString().trim().replaceAll("\\s*", "");

        /**
         *  获取设备标识码
         */
        telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE);
        //不判断卡的状态，直接取
        if (telephonyManager != null && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            String device_id = telephonyManager.getDeviceId();
            Log.d(TAG, "reg: ++++++"+ device_id);
        }
        String company_name = mEtxtCompanyName.getText().toString().trim();
        String username = mEtxtUsername.getText().toString().trim();
        String pwd = mEtxtPwd.getText().toString().trim();
        mEtxtRePwd.getText().toString().trim();
        String vCode = mEtCode.getText().toString().trim();
        Map<String,String> params=new HashMap<>();
        // Any exception while building or sending the request is caught and its trace printed.
        try {
            params.put("store_name",company_name);
            params.put("nickname", username);
            params.put("store_phone", phone);
            params.put("password", pwd);
            // identity is sent as text, so suppliers send "1" and buyers send the extra's value, 0
            // by default.
            params.put("store_type",String.valueOf(identity));
            params.put("code",vCode);
            Log.d(TAG, "doReg: "+params.keySet());

            // Supplier path: QQ plus up to two image files.
            if (identity == 1) {
                String qq = mEtxtQq.getText().toString().trim();
                params.put("store_qq", qq);
                Log.d(TAG, "doReg: "+ file1);
                Log.d(TAG, "doReg: "+ file2);
                String url = "http://www.bookstore.example/index.php/Home/Index/register";
                // Form fields are copied into the builder before files are added, so the request
                // is multipart whenever a file is present.
                PostFormBuilder params2 = OkHttpUtils.post().url(url).params(params);
                Log.d(TAG, "doReg: "+ file1);
                // Each file is attached only when compression has produced it; a null file leaves
                // that part out of the form.
                if (file1 != null) {
                    Log.d(TAG, "doReg: !!!!!");
                    //供货商的营业执照
                    params2.addFile("business",file1.getName(), file1);
                }
                if (file2 != null) {
                    Log.d(TAG, "doReg: !!!!!");
                    params2.addFile("licence", file2.getName(),file2);
                }
                Log.d(TAG, "doReg: "+params.keySet());
                params2.build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d(TAG, "onResponse: +++++++" + e);
                                btn_reg.setEnabled(true);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.d(TAG, "onResponse: +++++++" + response);
                                btn_reg.setEnabled(true);
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // The server's msg is shown as a toast either way. Only the
                                    // exact text 注册成功 counts as success, which opens LoginActivity
                                    // with num 1 and closes this screen.
                                    msg = jsonObject.getString("msg");
                                    ToastUtils.showSafeToast(RegActivity.this, msg);
                                    if (msg.equals("注册成功")) {
                                        Intent intent = new Intent(RegActivity.this, LoginActivity.class);
                                        intent.putExtra("num", 1);
                                        startActivity(intent);
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        });
            } else {
                //采购商
                String sales_type="";
                // Joins platform codes with commas and no trailing comma: ["1"] gives "1",
                // ["0","1"] gives "0,1".
                for (int i=0;i<type.size();i++){
                    if (i==type.size()-1){
                        sales_type=sales_type+type.get(i);
                    }else {
                        sales_type=sales_type+type.get(i)+",";
                    }
                }
                Log.d(TAG, "doRegS: "+sales_type);
                String nav_type="";
                // Same join for the selected category ids in tap order; ids 4 then 2 give "4,2".
                for (int i=0;i<list.size();i++){
                    SellCategory nav = list.get(i);
                    if (i==list.size()-1){
                        nav_type=nav_type+nav.getId();
                    }else {
                        nav_type=nav_type+nav.getId()+",";
                    }
                }
                Log.d(TAG, "doRegC: "+nav_type);
                params.put("sales_type",sales_type);
                params.put("nav_type",nav_type);
                String url = "http://www.bookstore.example/index.php/Home/Index/register";
                PostFormBuilder params2 = OkHttpUtils.post().url(url).params(params);
                Log.d(TAG, "doReg: "+ file1);
                // Only the business file is considered on this path; file2 is not sent for buyers.
                if (file1 != null) {
                    Log.d(TAG, "doReg: !!!!!");
                    params2.addFile("business",file1.getName(), file1);
                }
                Log.d(TAG, "doReg: "+params.keySet());
                params2.build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d(TAG, "onResponse: +++++++" + e);
                                btn_reg.setEnabled(true);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.d("TAG", "onResponse: +++++++" + response);
                                btn_reg.setEnabled(true);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    msg = jsonObject.getString("msg");
                                    ToastUtils.showSafeToast(RegActivity.this, msg);
                                    // Same success rule as the supplier path: only msg 注册成功 leads
                                    // to the login screen.
                                    if (msg.equals("注册成功")) {
                                        Intent intent = new Intent(RegActivity.this, LoginActivity.class);
                                        intent.putExtra("num", 1);
                                        startActivity(intent);
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    //处理返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A Back press finishes the activity directly and reports the key as consumed; every other
        // key goes to the default handling.
        boolean flag = false;
        // 按下的如果是BACK键
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * From API 23 on, collects the phone-state permission if missing and, when the camera
     * permission is missing, both camera and external-storage write. It then asks for all of them
     * in one request with code 1. Storage is requested only together with a missing camera
     * permission. Below API 23 nothing runs here.
     */
    private void requestPermission() {
        //判断当前Android版本>=Android 6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            //动态申请权限
            if (ContextCompat.checkSelfPermission(RegActivity.this, android.Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {

                //如果用户之前拒绝过该权限，返回true
                if (ActivityCompat.shouldShowRequestPermissionRationale(RegActivity.this, android.Manifest.permission.READ_PHONE_STATE)) {

                    // This toast appears only when the system reports an earlier denial; the
                    // permission is requested either way.
                    Toast.makeText(RegActivity.this, "自Android 6.0开始需要打开手机状态权限", Toast.LENGTH_SHORT).show();
                }
                permissions.add(android.Manifest.permission.READ_PHONE_STATE);

            }
            //检查相机权限
            if (ContextCompat.checkSelfPermission(RegActivity.this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(RegActivity.this, Manifest.permission.CAMERA)) {

                    Toast.makeText(RegActivity.this, "自Android 6.0开始需要打开拍照权限", Toast.LENGTH_SHORT).show();
                }
                permissions.add(Manifest.permission.CAMERA);
                // Storage write is bundled with the camera request because camera output is
                // written to a file.
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            //申请权限
            if (!permissions.isEmpty()) {
                // Request code 1 is the value onRequestPermissionsResult checks.
                ActivityCompat.requestPermissions(RegActivity.this, permissions.toArray(new String[0]), 1);
            }
        }
    }

    //动态权限回调函数（重写Activity）
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // For request code 1, a dialog offers this app's system settings page when the results are
        // empty or the first result is not granted. Only grantResults[0] decides.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("TAG", "onRequestPermissionsResult: " +requestCode);

        switch (requestCode) {
            case 1:
                //未授予权限时提示用户手动授予
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // The dialog uses the AppCompat light alert theme, with both buttons
                    // recoloured red after showing.
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                    builder.setTitle("提示").setMessage("已禁用权限，请手动授予").setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    Intent localIntent = new Intent();

                                    // From API 9 on, the settings app's details page is opened
                                    // with ACTION_APPLICATION_DETAILS_SETTINGS and a package URI
                                    // built from this app's name.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                                    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                        localIntent.setAction(Intent.ACTION_VIEW);

                                        localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                        localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                                    }
                                    // Leaves this screen for system settings; on return, nothing
                                    // here re-checks the permissions.
                                    startActivity(localIntent);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.cancel();
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // getButton must follow show, since the buttons are created when the dialog is
                    // shown.
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);

                }
                break;

            default:
                break;
        }

    }

    /**
     * 校验注册信息
     */
    private void checkPhoneNum(String company_name, String username, String phone, String pwd, String repwd, String vCode) {
        // Checks in a fixed order and stops at the first failure with a toast. The order is
        // company name, username, phone present and 11 characters long, code present and equal to
        // the fetched code, password of 6 to 10 characters, repeat equal to it, phone equal to the
        // one the code was sent for, phone pattern, then QQ for suppliers or at least one platform
        // and one category for buyers. doReg runs only when every check passes.
        if (TextUtils.isEmpty(company_name)) {
            ToastUtils.showSafeToast(this, "请输入公司全称");
        } else {
            // The same username field is labelled by identity, company short name for suppliers
            // and nickname for buyers; both must be non-empty.
            if (identity == 1) {
                if (TextUtils.isEmpty(username)) {
                    ToastUtils.showSafeToast(this, "请输入公司简称");
                    return;
                }
            } else {
                if (TextUtils.isEmpty(username)) {
                    ToastUtils.showSafeToast(this, "请输入昵称");
                    return;
                }
            }

            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showSafeToast(this, "请输入手机号码");
            } else {
                // Length is measured after getCode removed whitespace, so spaces typed between
                // digits do not count.
                if (phone.length() != 11) {
                    ToastUtils.showSafeToast(this, "手机号码长度不对");
                } else {

                    if (TextUtils.isEmpty(vCode)) {
                        ToastUtils.showSafeToast(this, "请填写验证码");
                    } else {
                        // code is null until a code response parses, and equals(null) is false, so
                        // without a fetched code every attempt ends in the wrong-code toast.
                        if (vCode.equals(code)) {
                            if (TextUtils.isEmpty(pwd)) {
                                ToastUtils.showSafeToast(this, "请输入密码");
                            } else if (pwd.length() < 6 || pwd.length() > 10) {
                                ToastUtils.showSafeToast(this, "密码小于6位或大于10位，请重新输入");
                            } else {
                                if (TextUtils.isEmpty(repwd)) {
                                    ToastUtils.showSafeToast(this, "请再次输入密码");
                                } else {
                                    if (repwd.equals(pwd)) {
                                        // The phone must be the text stored from the code
                                        // response, so changing the number after requesting a code
                                        // blocks registration.
                                        if(phone.equals(store_phone)){
                                            //正则表达式判断手机号的格式
                                            String rule = "^1(3|5|7|8|4)\\d{9}";
                                            Pattern p = Pattern.compile(rule);
                                            Matcher m = p.matcher(phone);
                                            if (!m.matches()) {
                                                ToastUtils.showSafeToast(RegActivity.this, "您输入的手机号码格式不正确");

                                            } else {

                                                if (identity == 1) {
                                                    String qq = mEtxtQq.getText().toString().trim();
                                                    if (TextUtils.isEmpty(qq)) {
                                                        ToastUtils.showSafeToast(this, "请输入qq");
                                                        return;
                                                    }
                                                } else {
                                                    // An empty type means neither platform toggle is
                                                    // selected; an empty list means no grid cell is
                                                    // selected.
                                                    if (type.size()==0){
                                                        ToastUtils.showSafeToast(this, "请选择销售平台");
                                                        return;
                                                    }else if (list.size()==0){
                                                        ToastUtils.showSafeToast(this, "请选择销售产品类目");
                                                        return;
                                                    }
                                                }
                                                // Reached only after every earlier check passed, and
                                                // doReg rereads the fields itself rather than taking
                                                // these arguments.
                                                doReg();

                                            }
                                        }else{
                                            ToastUtils.showSafeToast(RegActivity.this,"手机号与获取验证码的手机号不一致，请重新输入");
                                        }



                                    } else {
                                        // Compared after trimming both, so trailing spaces typed
                                        // in one field do not cause a mismatch.
                                        ToastUtils.showSafeToast(this, "两次密码不一致，请重新输入");
                                    }
                                }
                            }
                        } else {
                            // Also the outcome when the code request failed, because code then
                            // stays null or keeps an older value.
                            ToastUtils.showSafeToast(this, "验证码输入错误，请从新输入");
                        }

                    }
                }

            }

        }
    }

    /**
     * Stops the countdown so its ticks stop updating tv_getSend once the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mc != null) {
            mc.cancel();
        }
    }

    /**
     * Binds the views with ButterKnife after the base onCreate, and restores the camera target uri
     * so a photo taken while the activity was recreated can still be read in onActivityResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        if (savedInstanceState != null) {
            uri = savedInstanceState.getParcelable("uri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera Uri; Uri is Parcelable, so it can be put in the Bundle
        // directly.
        outState.putParcelable("uri", uri);
    }
}
