package com.example.tushuquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.tushuquan.MyApplication;
import com.example.tushuquan.R;
import com.example.tushuquan.contants.Contants;
import com.example.tushuquan.util.GlideUtils;
import com.example.tushuquan.util.LogUtil;
import com.example.tushuquan.util.PreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class InitActivity extends AppCompatActivity {


    @BindView(R.id.btn_skip)
    Button btnSkip;
    @BindView(R.id.tv_ad)
    TextView tv_ad;
    /**
     * Not bound by ButterKnife, so onCreate looks it up with findViewById.
     */
    ImageView iv_ad;

    private int width;
    /**
     * Starting at 3, the label reads "跳转2s" after one second. The next tick reaches 1, which is
     * below 2, so the screen moves on after about two seconds.
     */
    private int duration=3;
    Timer timer=new Timer();
    private TimerTask task=new TimerTask(){
        public void run(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    duration--;
                    btnSkip.setText("跳转"+duration+"s");
                    if (duration<2){
                        timer.cancel();
                        jumpActivity();
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);
        ButterKnife.bind(this);
        iv_ad=findViewById(R.id.iv_ad);
        DisplayMetrics dm =new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The advert image is sized to the full screen width with wrap-content height.
        width= dm.widthPixels;

        ViewGroup.LayoutParams lp = iv_ad.getLayoutParams();
        lp.width = width;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        iv_ad.setLayoutParams(lp);

        init();

        // The first tick comes one second after scheduling, and then one every second.
        timer.schedule(task, 1000, 1000);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first keeps a pending tick from calling jumpActivity a second time.
                timer.cancel();
                jumpActivity();
            }
        });
    }

    private void init(){
        OkHttpUtils.get()
                .url("http://www.bookapp.example/index.php/Home/Home/slogans")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponse: +++++++"+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject data = jsonObject.getJSONObject("data");
                            String banquan = data.getString("banquan");
                            String logo = data.getString("logo");
                            // An empty logo shows the local no_img drawable instead of starting a
                            // load.
                            if (logo.equals("")){
                                iv_ad.setImageResource(R.drawable.no_img);
                            }else {
                                LogUtil.e("Init","成功"+logo,true);
                                // Passes the application context rather than this activity.
                                GlideUtils.load(MyApplication.sContext,Contants.imgUrl+logo,iv_ad);
                            }
                            tv_ad.setText(banquan);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void jumpActivity(){
        // The agreement flag decides the target: false sends the user to GuideActivity for the
        // dialog, true goes straight to MainActivity.
        boolean isFirst=PreferencesUtils.getBoolean(this,"isFirst");
        if (!isFirst){
            startActivity(new Intent(this,GuideActivity.class));
        }else {
            startActivity(new Intent(this,MainActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it cannot start another screen after this one is gone.
        timer.cancel();
    }
}
