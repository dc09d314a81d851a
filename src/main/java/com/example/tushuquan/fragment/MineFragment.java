package com.example.tushuquan.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.example.tushuquan.MyApplication;
import com.example.tushuquan.R;
import com.example.tushuquan.activity.AboutUsActivity;
import com.example.tushuquan.activity.AdApplyActivity;
import com.example.tushuquan.activity.CollectActivity;
import com.example.tushuquan.activity.DownloadQrcodeActivity;
import com.example.tushuquan.activity.LoginActivity;
import com.example.tushuquan.activity.MainActivity;
import com.example.tushuquan.activity.MessageRecordActivity;
import com.example.tushuquan.activity.PersonalDataActivity;
import com.example.tushuquan.activity.PublishRecordActivity;
import com.example.tushuquan.activity.StoreActivity;
import com.example.tushuquan.bean.User;
import com.example.tushuquan.contants.Contants;
import com.example.tushuquan.util.GlideUtils;
import com.example.tushuquan.util.LogUtil;
import com.example.tushuquan.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * init, getContentResourseId, mContext and the startActivity overloads taking a boolean come from
 * the base class; this class fills in the page logic on top of them.
 */
public class MineFragment extends BaseFragment1 {

    Unbinder unbinder;
    @BindView(R.id.img_head)
    CircleImageView img_head;
    @BindView(R.id.txt_username)
    TextView txt_username;
    @BindView(R.id.tv_sign)
    TextView tv_sign;
    @BindView(R.id.rl_person)
    RelativeLayout rl_person;
    @BindView(R.id.rl_collect)
    RelativeLayout rl_collect;
    @BindView(R.id.rl_record)
    RelativeLayout rl_record;
    @BindView(R.id.rl_message)
    RelativeLayout rl_message;
    @BindView(R.id.rl_store)
    RelativeLayout rl_store;
    @BindView(R.id.rl_apply)
    RelativeLayout rl_apply;
    @BindView(R.id.rl_update)
    RelativeLayout rl_update;
    @BindView(R.id.rl_exit)
    RelativeLayout rlExit;
    /**
     * Filled from the storeinfo_show response in showUser and passed to StoreActivity; it stays
     * null until that request has answered.
     */
    private String store_id;
    /**
     * Installed version code, read each time the update row is tapped and compared with the
     * server's value inside the response callback.
     */
    private int versionCode;
    /**
     * Millisecond timestamp that names the downloaded APK as time + ".apk" in external storage;
     * set by the download thread and reused by installApk and the 10086 result to find the same
     * file again.
     */
    private long time;
    @BindView(R.id.text_gonggao)
    TextView text_gonggao;

    /**
     * Starts the notice request, then applies the shared login decision: when mine is 0 and
     * someone is logged in, the other tab flags are cleared, mine and index become 1 and
     * MainActivity.refData(1) is asked to refresh; otherwise index becomes 0 and the page is drawn
     * here. The cast requires the host activity to be MainActivity.
     */
    @Override
    protected void init() {
        getsLogans();
        User user = MyApplication.getInstance().getUser_2();
        if (Contants.mine == 0 && user != null) {
            Contants.mine = 1;
            Contants.home = 0;
            Contants.raise = 0;
            Contants.msg = 0;
            Contants.publish = 0;
            Contants.index = 1;
            MainActivity ma = (MainActivity) getActivity();
            ma.refData(1);
        } else {
            Contants.index = 0;
            showUser(user);
        }
    }

    /**
     * Fetches the notice with a GET and shows data.banquan in text_gonggao; network errors are
     * ignored, and a malformed body or missing key only prints a stack trace, leaving the previous
     * text in place.
     */
    private void getsLogans() {
        OkHttpUtils.get()
                .url("http://www.appserver.example/index.php/Home/Home/slogans")
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponseAD: +++++++" + response);
                        // Left (and unbound) before the answer came; a new view asks again.
                        if (text_gonggao == null) {
                            return;
                        }
                        try {
                            JSONObject jObject = new JSONObject(response);
                            JSONObject data = jObject.getJSONObject("data");
                            String banquan = data.getString("banquan");
                            text_gonggao.setText(banquan);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Same decision as init, called from outside the fragment, but the branches differ: here the
     * logged-in branch sets only mine and index, while the other branch clears home, raise, msg
     * and publish before drawing. Once mine is 1, later calls take the showUser branch even when a
     * user is logged in.
     */
    public void refData() {
        User user = MyApplication.getInstance().getUser_2();
        if (Contants.mine == 0 && user != null) {
            Contants.mine = 1;
            Contants.index = 1;
            MainActivity ma = (MainActivity) getActivity();
            ma.refData(1);
        } else {
            Contants.home = 0;
            Contants.raise = 0;
            Contants.msg = 0;
            Contants.publish = 0;
            Contants.index = 0;
            showUser(user);
        }
    }

    @Override
    protected int getContentResourseId() {
        return R.layout.fragment_mine;
    }

    /**
     * Handles two request codes: 3, used by the screens opened from this page, and 10086, used for
     * the unknown-sources settings screen. Result codes are not checked, so coming back from a
     * cancelled login still runs the refresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("OkHttpUtils", "onActivityResultMine: "+requestCode);
        // Clearing mine first makes the test below depend only on whether a user is now logged in:
        // returning with a user triggers MainActivity.refData(1), returning without one redraws
        // the logged-out page.
        Contants.mine = 0;
        User user = MyApplication.getInstance().getUser_2();
        if (requestCode == 3) {
            if (Contants.mine == 0 && user != null) {
                Contants.mine = 1;
                Contants.index = 1;
                MainActivity ma = (MainActivity) getActivity();
                ma.refData(1);
            } else {
                Contants.home = 0;
                Contants.raise = 0;
                Contants.msg = 0;
                Contants.publish = 0;
                Contants.index = 0;
                showUser(user);
            }
        }
        if (requestCode == 10086){
            Log.d("OkHttpUtils", "onActivityResult: 设置了安装未知应用后的回调。。。");
            // Rebuilds the path the download used from the time field and retries installation; if
            // the permission is still missing, installApkO shows its prompt again.
            File file = new File(Environment.getExternalStorageDirectory(), time + ".apk");
            installApkO(time, file);
        }
    }

    /**
     * Logged in: shows the update and exit rows, requests the store profile by session_id, and
     * shows the apply and store rows only for identity "1". Logged out (null user): resets text
     * and avatar to defaults and hides all four rows. The identity check runs right after the
     * request is queued, not after it answers.
     */
    private void showUser(User user) {
        // A logout answer can come after the view was left (and unbound); a new view shows the user.
        if (txt_username == null) {
            return;
        }
        if (user != null) {
            rl_update.setVisibility(View.VISIBLE);
            rlExit.setVisibility(View.VISIBLE);
            Map<String, String> params = new HashMap<>();
            String session_id = user.getSession_id();
            params.put("session_id", session_id);
            OkHttpUtils.post()
                    .url("http://www.appserver.example/index.php/Home/Index/storeinfo_show")
                    .params(params)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d("TAG", "onError: +++++++" + e);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.d("TAG", "onResponseMine: +++++++" + response);
                            // Checked again inside the callback because the answer can arrive
                            // after onDestroyView has unbound the views.
                            if (txt_username == null) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                JSONObject data = jsonObject.getJSONObject("data");
                                String head_portrait = data.getString("head_portrait");
                                // Both the text "null" and an empty string fall back to the
                                // bundled default avatar; any other value is treated as a path
                                // appended to Contants.imgUrl.
                                if (head_portrait.equals("null") || head_portrait.equals("")) {
                                    img_head.setImageResource(R.drawable.default_head);
                                } else {
                                    LogUtil.e("Personal", "成功" + head_portrait, true);
                                    GlideUtils.load(getActivity(), Contants.imgUrl + head_portrait, img_head, "1");
                                }
                                // Kept for the store row; a JSONException on an earlier key leaves
                                // store_id at its previous value.
                                store_id = data.getString("store_id");
                                String nickname = data.getString("nickname");
                                String autograph = data.getString("autograph");
                                txt_username.setText(nickname);
                                tv_sign.setText(autograph);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
            String identity = user.getIdentity();
            // identity "1" is the only value that reveals the apply and store rows; every other
            // value hides them.
            if (identity.equals("1")) {
                rl_apply.setVisibility(View.VISIBLE);
                rl_store.setVisibility(View.VISIBLE);
            } else {
                rl_apply.setVisibility(View.GONE);
                rl_store.setVisibility(View.GONE);
            }
        } else {
            txt_username.setText("请登录");
            tv_sign.setText("这家伙懒，啥也不写~~~");
            img_head.setImageResource(R.drawable.default_head);
            rl_update.setVisibility(View.GONE);
            rlExit.setVisibility(View.GONE);
            rl_apply.setVisibility(View.GONE);
            rl_store.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();//解除绑定
    }

    /**
     * One handler for every id in the annotation. Avatar and name open login only when nobody is
     * logged in; the navigation rows use request code 3 so onActivityResult re-checks login on
     * return; apply opens a chooser dialog; update asks the server for its version; exit logs out.
     */
    @OnClick({R.id.img_head, R.id.txt_username, R.id.rl_person, R.id.rl_collect, R.id.rl_record, R.id.rl_store, R.id.rl_message, R.id.rl_apply, R.id.rl_update, R.id.rl_exit, R.id.rl_about, R.id.rl_qrcode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_head:
                User user_0 = MyApplication.getInstance().getUser_2();
                if (user_0 == null) {
                    Intent intent_0 = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent_0, 3);
                }
                break;
            case R.id.txt_username:
                User user_1 = MyApplication.getInstance().getUser_2();
                if (user_1 == null) {
                    Intent intent_1 = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent_1, 3);
                }
                break;
            case R.id.rl_person:
                startActivityForResult(new Intent(getActivity(), PersonalDataActivity.class), 3, true);
                break;
            case R.id.rl_collect:
                startActivityForResult(new Intent(getActivity(), CollectActivity.class), 3, true);
                break;
            case R.id.rl_record:
                startActivityForResult(new Intent(getActivity(), PublishRecordActivity.class), 3, true);
                break;
            case R.id.rl_message:
                startActivityForResult(new Intent(getActivity(), MessageRecordActivity.class), 3, true);
                break;
            case R.id.rl_store:
                Intent intent_2 = new Intent(getActivity(), StoreActivity.class);
                // store_id comes from the last storeinfo_show answer and is null if that has not
                // arrived yet.
                intent_2.putExtra("store_id", store_id);
                startActivityForResult(intent_2, 3, true);
                break;
            case R.id.rl_apply:
                // Chooser dialog: each button highlights itself, greys the other, and opens
                // AdApplyActivity with type 1 for the raise button or type 0 for the ad button,
                // then dismisses the dialog.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_apply);
                final Button btn_raise = (Button) dialog.findViewById(R.id.btn_raise);
                final Button btn_ad = (Button) dialog.findViewById(R.id.btn_ad);
                btn_raise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btn_raise.setBackgroundResource(R.drawable.shape1);
                        btn_raise.setTextColor(Color.parseColor("#ffffff"));
                        btn_ad.setBackgroundResource(R.drawable.shape_biankuang_grey_white);
                        btn_ad.setTextColor(Color.parseColor("#333333"));
                        ToastUtils.showSafeToast(getActivity(), "众筹");
                        Intent intent = new Intent(getActivity(), AdApplyActivity.class);
                        intent.putExtra("type", 1);
                        startActivity(intent, true);
                        dialog.dismiss();
                    }
                });
                btn_ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btn_ad.setBackgroundResource(R.drawable.shape1);
                        btn_ad.setTextColor(Color.parseColor("#ffffff"));
                        btn_raise.setBackgroundResource(R.drawable.shape_biankuang_grey_white);
                        btn_raise.setTextColor(Color.parseColor("#333333"));
                        ToastUtils.showSafeToast(getActivity(), "广告");
                        Intent intent = new Intent(getActivity(), AdApplyActivity.class);
                        intent.putExtra("type", 0);
                        startActivity(intent, true);
                        dialog.dismiss();
                    }
                });
                dialog.show();

                Window dialogWindow = dialog.getWindow();
                // ColorDrawable(0) is fully transparent, so only the shapes drawn by the layout
                // show instead of the default dialog frame.
                dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
                WindowManager.LayoutParams l = dialogWindow.getAttributes();

                // Sizes are fractions of the full screen in pixels: on a 1080 x 1920 screen the
                // dialog becomes 918 x 864 (1080 x 0.85 and 1920 x 0.45, truncated by the int
                // cast). They are applied to the window after show().
                int d = getAndroiodScreenProperty();
                int e = getAndroiodScreenPropertyH();
                l.width = (int) (d * 0.85);
                l.height = (int) (e * 0.45);
                dialog.getWindow().setAttributes(l);
                break;
            case R.id.rl_update:
                // If the package lookup fails, versionCode keeps its previous value, which is 0
                // before any successful read.
                try {
                    PackageManager pm = mContext.getPackageManager();
                    PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
                    versionCode = pi.versionCode;
                } catch (PackageManager.NameNotFoundException e1) {
                    e1.printStackTrace();
                }

                OkHttpUtils
                        .get()
                        .url("http://www.appserver.example/index.php/Home/Home/apk")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d("TAG", "onError: +++++++" + e);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.d("TAG", "onResponse: +++++++" + response);
                                try {
                                    JSONObject jObject = new JSONObject(response);
                                    JSONObject data = jObject.getJSONObject("data");
                                    String apk = data.getString("apk");
                                    // The server sends the version as a string in data.apk; a
                                    // non-numeric value throws NumberFormatException, which the
                                    // JSONException catch below does not handle.
                                    int versionCode_apk = Integer.parseInt(apk);
                                    Log.d("OkHttpUtils", "onResponse: " + versionCode_apk);
                                    Log.d("OkHttpUtils", "onResponse: "+versionCode);
                                    // Any difference counts as an update, not only a higher
                                    // number: with installed version 5, a server value of 6 or 4
                                    // offers the update, and only 5 reports the latest version.
                                    if (versionCode != versionCode_apk) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Light_Dialog_Alert);
                                        builder.setTitle("提示")
                                                .setMessage("发现新版本,是否立即更新?")
                                                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        //确定按钮的功能
                                                        downloadApk();
                                                    }
                                                })
                                                .setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        //取消按钮的功能
                                                        dialog.cancel();
                                                    }
                                                });
                                        AlertDialog alertDialog = builder.create();
                                        alertDialog.show();
                                        // AlertDialog buttons are available only once the dialog
                                        // has been shown, so recolouring has to follow show().
                                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);

                                    } else {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Light_Dialog_Alert);
                                        builder.setTitle("提示")
                                                .setMessage("已经是最新版本")
                                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        //确定按钮的功能
                                                        dialog.cancel();
                                                    }
                                                });
                                        AlertDialog alertDialog = builder.create();
                                        alertDialog.show();
                                        try {

                                            // Reaches the private mAlert controller and its
                                            // mMessageView by reflection to grey the message text;
                                            // if either field is absent on the running platform
                                            // the exception is printed and the message keeps its
                                            // default colour.
                                            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
                                            mAlert.setAccessible(true);
                                            Object mAlertController = mAlert.get(alertDialog);
                                            Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
                                            mMessage.setAccessible(true);
                                            TextView mMessageView = (TextView) mMessage.get(mAlertController);
                                            mMessageView.setTextColor(Color.parseColor("#999999"));
                                        } catch (IllegalAccessException e1) {
                                            e1.printStackTrace();
                                        } catch (NoSuchFieldException e) {
                                            e.printStackTrace();
                                        }
                                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                break;
            case R.id.rl_about:
                // About and QR code screens also return through request code 3, so coming back
                // from them re-runs the login check as well.
                startActivityForResult(new Intent(getActivity(), AboutUsActivity.class), 3);
                break;

            case R.id.rl_qrcode:
                startActivityForResult(new Intent(getActivity(), DownloadQrcodeActivity.class), 3);
                break;
            case R.id.rl_exit:
                Map<String, String> param = new HashMap<>();
                // Relies on a logged-in user: showUser makes the exit row visible only when
                // getUser_2() returned one.
                String session_id = MyApplication.getInstance().getUser_2().getSession_id();
                param.put("session_id", session_id);
                OkHttpUtils
                        .post()
                        .url("http://www.appserver.example/index.php/Home/Index/logout")
                        .params(param)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d("OkHttpUtils", "onError: +++++++" + e);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.d("OkHttpUtils", "onResponse: +++++++" + response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Whatever msg the server returns is shown, then the local
                                    // user is cleared and the page redrawn logged out; a body
                                    // without msg throws before clearUser, and onError does
                                    // nothing, so in both cases the user stays logged in locally.
                                    String msg = jsonObject.getString("msg");
                                    ToastUtils.showSafeToast(getActivity(), msg);
                                    MyApplication application = MyApplication.getInstance();
                                    application.clearUser();
                                    User user_2 = application.getUser_2();
                                    showUser(user_2);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                break;
        }
    }

    /**
     * Returns widthPixels of the default display, the raw pixel width used to size the apply
     * dialog.
     */
    public int getAndroiodScreenProperty() {
        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;         // 屏幕宽度（像素）
        int height = dm.heightPixels;       // 屏幕高度（像素）
        float density = dm.density;         // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = dm.densityDpi;     // 屏幕密度dpi（120 / 160 / 240）
        // 屏幕宽度算法:屏幕宽度（像素）/屏幕密度
        int screenWidth = (int) (width / density);  // 屏幕宽度(dp)
        int screenHeight = (int) (height / density);// 屏幕高度(dp)
        return width;
    }

    /**
     * Same metrics lookup as the width method, returning heightPixels for the dialog height.
     */
    public int getAndroiodScreenPropertyH() {
        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;         // 屏幕宽度（像素）
        int height = dm.heightPixels;       // 屏幕高度（像素）
        float density = dm.density;         // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = dm.densityDpi;     // 屏幕密度dpi（120 / 160 / 240）
        // 屏幕宽度算法:屏幕宽度（像素）/屏幕密度
        int screenWidth = (int) (width / density);  // 屏幕宽度(dp)
        int screenHeight = (int) (height / density);// 屏幕高度(dp)
        return height;
    }

    //更新
    private void downloadApk() {
        // Shows a non-cancelable horizontal progress dialog and starts a fresh thread for each
        // tap; the dialog is handed to the worker, which updates and dismisses it.
        ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setProgressStyle(pd.STYLE_HORIZONTAL);
        pd.setCancelable(false);
        pd.show();
        new Thread(new DownloadApk(pd)).start();
    }

    /**
     * Worker that fetches the APK synchronously with its own OkHttpClient, writes it chunk by
     * chunk into external storage, reports byte progress, then hands the file to the handler for
     * installation. is and fos are fields so the catch and finally blocks can close or delete
     * whatever was opened.
     */
    private class DownloadApk implements Runnable {
        private String TAG = "ceshi";
        ProgressDialog pd;
        public DownloadApk(ProgressDialog pd) {
            this.pd = pd;
        }

        InputStream is;
        FileOutputStream fos;

        @Override
        public void run() {
            OkHttpClient client = new OkHttpClient();
            String url = "http://www.appserver.example/Public/App/app-release.apk";
            Request request = new Request.Builder().get().url(url).build();
            Call call = client.newCall(request);
            try {
                Response response = call.execute();
                if (response.isSuccessful()) {
                    Log.d(TAG, "开始下载apk");
                    // The progress maximum is in bytes; contentLength() is -1 when the server
                    // sends no length, and that -1 becomes the maximum as is.
                    long total = response.body().contentLength();
                    pd.setMax((int) total);
                    // The timestamp goes into the shared field before the file is created, so
                    // installApk and onActivityResult can rebuild this exact path later.
                    time = System.currentTimeMillis();
                    final File file = new File(Environment.getExternalStorageDirectory(), time + ".apk");
                    Log.d(TAG, "aaaaaaaaaaaaaaa: " + file);
                    fos = new FileOutputStream(file);
                    is = response.body().byteStream();
                    // Reads in 1024-byte chunks and reports the running byte total, so a
                    // 2,048,000-byte file reaches the maximum after 2000 full chunks.
                    byte[] bys = new byte[1024];
                    int len;
                    int sum = 0;
                    while ((len = is.read(bys)) != -1) {
                        try {
                            // The 1 ms sleep per chunk adds at least about 2 seconds to that
                            // 2000-chunk file; an interrupt during the sleep skips the write,
                            // flush and progress update for that chunk.
                            Thread.sleep(1);
                            fos.write(bys, 0, len);
                            fos.flush();
                            sum += len;
                            pd.setProgress(sum);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // After the toast, a short extra thread posts the file to handler with what =
                    // 0, so installation runs on the handler's looper rather than on this worker.
                    ToastUtils.showSafeToast(getActivity(), "下载完成");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.obj = file;
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    }).start();
                } else {
                    // A non-success status closes the response and writes no file, so nothing is
                    // installed.
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.showSafeToast(mContext, "网络连接失败");
                // fos is non-null only once the output file was opened, so the partial file, found
                // again through time, is deleted only if it was created.
                if (fos != null) {
                    new File(Environment.getExternalStorageDirectory(), time + ".apk").delete();
                }
            } finally {
                // Closes both streams on success and on IOException alike, and clears the fields.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    is = null;
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    fos = null;
                }
            }
            // Reached after success, a non-success status or an IOException, so the progress
            // dialog closes in each of those cases.
            pd.dismiss();
        }


    }

    /**
     * Built with the no-argument constructor, so it delivers on the looper of the thread that
     * constructs the fragment; message 0 carries the downloaded File and starts installation with
     * the current time value.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    File file = (File) msg.obj;
                    installApkO(time,file);
                    break;
            }
        }
    };


    /**
     * On Android 8.0 (O) and later, installs directly only if the app may request package
     * installs; otherwise a non-cancelable prompt offers the settings screen for this package,
     * which returns through request code 10086. Below 8.0 it installs directly. The apkFile
     * argument is passed on unchanged.
     */
    private void installApkO(long time,File apkFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission = getActivity().getPackageManager().canRequestPackageInstalls();
            if (haveInstallPermission) {
                Log.d("OkHttpUtils", "installApkO: 8.0手机已经拥有安装未知来源应用的权限，直接安装！");
                //有安装权限，调取安装方法即可
                installApk(time,apkFile);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setTitle("提示")
                        .setMessage("安装应用需要打开安装未知来源应用权限，请去设置中开启权限")
                        .setPositiveButton("立即设置", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d("OkHttpUtils", "installApkO: "+getActivity().getPackageName());
                                Uri packageUri = Uri.parse("package:com.example.tushuquan");
                                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                                // Request code 10086 is matched in onActivityResult, which
                                // rebuilds the file path from time and calls back into
                                // installApkO.
                                startActivityForResult(intent, 10086);
                            }
                        })
                        .setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.setCancelable(false);
                   AlertDialog alertDialog = builder.create();
                   alertDialog.show();
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
            }
        } else {
            installApk(time,apkFile);
        }
    }

    /**
     * Builds an ACTION_VIEW intent for the APK. The file is rebuilt from time, so the apkFile
     * argument does not decide which file opens. A file failing isSignedLikeThisApp is deleted and
     * reported with a toast instead of being installed.
     */
    private void installApk(long time,File apkFile) {
        //安装意图
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //目标文件
        File file = new File(Environment.getExternalStorageDirectory(), time + ".apk");
        Log.d("OkHttpUtils", "aaaaaaaaaa1: " + file);
        if (!isSignedLikeThisApp(file)) {
            file.delete();
            ToastUtils.showSafeToast(getActivity(), "安装包校验失败");
            return;
        }
        // NEW_TASK starts the installer as its own task rather than on top of this activity's
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.d("OkHttpUtils", "run: " + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//24
            Uri uri = FileProvider.getUriForFile(getActivity(), "com.example.tushuquan.fileprovider", file);
            Log.d("OkHttpUtils", "run: " + uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //数据+类型
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);

    }

    /**
     * Accepts the APK only when it is an existing regular file whose parsed package name equals
     * this app's and whose signature array equals the installed app's element by element, with the
     * same count and order. A parse failure, an empty signature list or a failed lookup returns
     * false.
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        if (apkFile == null || !apkFile.isFile()) {
            return false;
        }
        PackageManager pm = mContext.getPackageManager();
        String packageName = mContext.getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !packageName.equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
