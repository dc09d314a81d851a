/*
 * Runs the guide screen: it shows a server-supplied logo, handles the one-time agreement dialog,
 * checks the stored login session, and then either starts a short countdown to MainActivity or
 * offers login. onResume reloads the logo and then either shows the agreement dialog or calls
 * checkSessionId once, guarded by the checked flag. checkSessionId asks the server whether the
 * session is still valid and decides whether to hide or show ll, start WakeLockService, or prompt
 * for a new login. Every path that reaches MainActivity stops the shared timer first and nulls it.
 * Any result coming back from LoginActivity also ends on MainActivity.
 */
package com.example.tushuquan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.tushuquan.MyApplication;
import com.example.tushuquan.R;
import com.example.tushuquan.bean.User;
import com.example.tushuquan.contants.Contants;
import com.example.tushuquan.server.WakeLockService;
import com.example.tushuquan.util.LogUtil;
import com.example.tushuquan.util.PreferencesUtils;
import com.example.tushuquan.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideActivity extends AppCompatActivity {
    
    @BindView(R.id.btn_publish)
    Button btnPublish;
    @BindView(R.id.btn_purchase)
    Button btnPurchase;
    @BindView(R.id.btn_skip)
    Button btnSkip;
    @BindView(R.id.giv)
    ImageView giv;
    /**
     * Shown when there is no user or the session was rejected, and hidden once the server accepts
     * the session.
     */
    @BindView(R.id.ll)
    LinearLayout ll;
    /**
     * Countdown value in seconds; each timer tick decrements it before the label is updated.
     */
    private int duration=3;
    /**
     * Set when the session check starts, so later resumes do not send the request again.
     */
    private boolean checked;
    /**
     * Every stop path cancels this timer and then nulls it, which is why each stop is guarded by a
     * null check.
     */
    Timer timer = new Timer();
    /**
     * Ticks once a second after a one-second delay and does its work on the UI thread. Starting
     * from duration 3, the first tick shows "跳过(2s)". The second tick drops duration to 1, which
     * is below 2, so MainActivity opens about two seconds after scheduling.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    duration--;
                    btnSkip.setText("跳过(" + duration + "s)");
                    if (duration < 2) {
                        if (timer!=null){
                            timer.cancel();
                            timer=null;
                        }
                        startActivity(new Intent(GuideActivity.this, MainActivity.class));
                        finish();
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        // The skip button stays disabled until one of the paths in checkSessionId schedules the
        // countdown.
        btnSkip.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // init runs on every resume, so the logo is fetched again after returning from FixActivity
        // or a dialog-launched screen.
        init();
        boolean isFirst = PreferencesUtils.getBoolean(GuideActivity.this, "isFirst");
        Log.d("TAG", "onResume: "+isFirst);
        // A false flag means the agreement has not been accepted, and the dialog is shown instead
        // of the session check.
        if (!isFirst) {

            View view=View.inflate(GuideActivity.this,R.layout.xieyi_choose,null);
            final TextView tv_xieyi=(TextView)view. findViewById(R.id.tv_xieyi);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            tv_xieyi.setText(Html.fromHtml(getString(R.string.xieyi)));
            TextView title = new TextView(this);
            title.setText("选择方式");
            title.setPadding(10, 25, 10, 20);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(20);
            builder.setCustomTitle(title)
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag is stored before the session check, so later launches skip
                            // the dialog.
                            PreferencesUtils.putBoolean(GuideActivity.this, "isFirst", true);
                            dialog.cancel();
                            checkSessionId();
                        }
                    })
                    .setNegativeButton("暂不使用", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Declining closes the guide screen without starting the session check
                            // or the countdown.
                            finish();
                        }
                    }).setView(view);
            final AlertDialog dialog = builder.create();
            dialog.show();
            // The agreement link closes the dialog and opens FixActivity. The flag is still false,
            // so the next onResume shows the dialog again.
            tv_xieyi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    Intent intent=new Intent(GuideActivity.this,FixActivity.class);
                    intent.putExtra("store_type","1");
                    intent.putExtra("num",2);
                    intent.putExtra("idx",11);
                    startActivity(intent);

                }
            });

        } else if (!checked) {
            checkSessionId();
        }
    }

    private void checkSessionId() {
        // Set before the request is sent, so a resume while the request is pending does not issue
        // a second one.
        checked = true;
        User user=MyApplication.getInstance().getUser_2();
        // With no stored user there is nothing to verify. The countdown starts at once and ll
        // stays visible.
        if (user!=null){
            String session_id=user.getSession_id();
            OkHttpUtils.get()
                    .url("http://www.bookapp.example/index.php/Home/Home/is_session?session_id=" + session_id)
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d("TAG", "onError: +++++++" + e);
                            // The response can arrive after the user has left the screen, and
                            // touching its views or timer then is skipped.
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }
                            ToastUtils.showSafeToast(GuideActivity.this, "网络连接失败");
                            // A network failure does not block the user; it falls back to the same
                            // countdown to MainActivity.
                            timer.schedule(task, 1000, 1000);
                            btnSkip.setEnabled(true);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.d("TAG", "onResponseCheck: +++++++" + response);

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                // "200" means the session is valid. Any other code is treated as
                                // the account having been logged in elsewhere.
                                if (code.equals("200")) {
                                    Intent i = new Intent();
                                    i.setClass(GuideActivity.this, WakeLockService.class);
                                    // The service is started only for a valid session, and ll is
                                    // hidden before the countdown begins.
                                    startService(i);
                                    ll.setVisibility(View.INVISIBLE);
                                    if (isFinishing() || isDestroyed()) {
                                        return;
                                    }
                                    timer.schedule(task, 1000, 1000);
                                    btnSkip.setEnabled(true);
                                } else {
                                    ll.setVisibility(View.VISIBLE);
                                    MyApplication application = MyApplication.getInstance();
                                    // The stored user is cleared before the prompt, so the old
                                    // session is not reused.
                                    application.clearUser();
                                    AlertDialog.Builder builder=new AlertDialog.Builder(GuideActivity.this,R.style.Theme_AppCompat_Light_Dialog_Alert);

                                            builder.setTitle("提示")
                                            .setMessage("账号已在其他地方登录，请重新登录")
                                            .setCancelable(false)
                                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Whatever LoginActivity returns, onActivityResult
                                                    // then opens MainActivity and closes this screen.
                                                    startActivityForResult(new Intent(GuideActivity.this, LoginActivity.class), 1);
                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // Declining the login falls back to the countdown,
                                                    // as if there were no user.
                                                    timer.schedule(task, 1000, 1000);
                                                    btnSkip.setEnabled(true);
                                                }
                                            });

                                    AlertDialog dialog= builder.create();
                                    // The dialog's views and buttons only exist once it has been shown
                                    if (isFinishing() || isDestroyed()) {
                                        return;
                                    }
                                    dialog.show();
                                    // Reads AlertDialog's private mAlert field and its
                                    // mMessageView field to grey the message text. If either field
                                    // is missing, the exception is caught and logged, and the
                                    // message keeps its default colour.
                                    try {
                                        Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
                                        mAlert.setAccessible(true);
                                        Object mAlertController = mAlert.get(dialog);
                                        Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
                                        mMessage.setAccessible(true);
                                        TextView mMessageView = (TextView) mMessage.get(mAlertController);
                                        mMessageView.setTextColor(Color.parseColor("#999999"));
                                    } catch (IllegalAccessException e) {
                                        e.printStackTrace();
                                    } catch (NoSuchFieldException e) {
                                        e.printStackTrace();
                                    }
                                    // getButton returns the buttons only after show(), so this
                                    // stays after the show call.
                                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A malformed response is handled like a network failure: a toast,
                                // then the countdown.
                                if (isFinishing() || isDestroyed()) {
                                    return;
                                }
                                ToastUtils.showSafeToast(GuideActivity.this, "网络连接失败");
                                timer.schedule(task, 1000, 1000);
                                btnSkip.setEnabled(true);
                            }
                        }
                    });
        }else {
            // Reached when there is no stored user.
            timer.schedule(task, 1000, 1000);
            btnSkip.setEnabled(true);
            ll.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Each button stops the countdown first, so the timer cannot also launch MainActivity.
     */
    @OnClick({R.id.btn_skip, R.id.btn_publish, R.id.btn_purchase})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_purchase:
                if (timer!=null){
                    timer.cancel();
                    timer=null;
                }
                // The purchase and publish buttons both lead to the same login request with code
                // 1.
                startActivityForResult(new Intent(GuideActivity.this, LoginActivity.class), 1);
                break;
            case R.id.btn_publish:
                if (timer!=null){
                    timer.cancel();
                    timer=null;
                }
                startActivityForResult(new Intent(GuideActivity.this, LoginActivity.class), 1);
                break;
            case R.id.btn_skip:
                if (timer!=null){
                    timer.cancel();
                    timer=null;
                }
                // Skipping goes straight to MainActivity and removes this screen from the back
                // stack.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request code and result, including a cancelled login, so this screen always
        // moves on to MainActivity.
        startActivity(new Intent(GuideActivity.this, MainActivity.class));
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks that would otherwise keep firing and start MainActivity after the screen is
        // destroyed.
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
    }

    /**
     * Fetches the slogans record and shows its logo in giv. On a request error nothing changes,
     * and giv keeps its layout image.
     */
    private void init() {
        OkHttpUtils.get()
                .url("http://www.bookapp.example/index.php/Home/Home/slogans")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponseInit: +++++++" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject data = jsonObject.getJSONObject("data");
                            String logo = data.getString("logo");
                            // An empty logo, or a screen that is already finishing, falls through
                            // to the local guide1 image. Glide is not started on a destroyed
                            // activity.
                            if (!logo.equals("") && !isDestroyed() && !isFinishing() ) {
                                LogUtil.e("Init", "成功" + logo, true);
                                // Applies 30-pixel rounded corners and shows the loading drawable
                                // until the image arrives.
                                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(30)).placeholder(R.drawable.loading);
                                Glide.with(GuideActivity.this).load(Contants.imgUrl + logo)
                                        .apply(options).into(giv);
                            }else {
                                giv.setImageResource(R.drawable.guide1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


}
