/*
 * Shows two lines of text fetched from a server on a screen with a toolbar and a platform label.
 * onCreate sets the layout, binds the views with Butter Knife, then starts an asynchronous GET;
 * the callback parses the JSON body and fills tv_content and tv_content1 from the banquan and
 * banquan2 strings inside its data object. The back key finishes the activity.
 */
package com.example.tushuquan.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.tushuquan.R;
import com.example.tushuquan.widget.MyToolBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadQrcodeActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    MyToolBar toolbar;
    @BindView(R.id.tv_platform)
    TextView tv_platform;

    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.tv_content1)
    TextView tv_content1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_qrcode);
        // Must follow setContentView, since binding looks the views up in the layout just set.
        ButterKnife.bind(this);


        // The request is sent once per creation, so a recreated activity fetches the text again.
        init();
    }

    private void init() {
        OkHttpUtils.get().url("http://www.app-server.example/index.php/Home/Home/slogans").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("TAG", "onResponse: +++++++" + response);
                // Both getString calls run before either setText, so a body that is not JSON or
                // lacks data, banquan or banquan2 throws JSONException and leaves both views
                // unchanged; the error is only printed.
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                    String banquan = jsonObject1.getString("banquan");
                    String banquan2 = jsonObject1.getString("banquan2");


                    tv_content.setText(banquan);
                    tv_content1.setText(banquan2);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handling back on key down finishes at once; returning true stops the default back
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

            finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
