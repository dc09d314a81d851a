package com.example.tushuquan.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.example.tushuquan.R;
import com.example.tushuquan.widget.MyToolBar;

/**
 * 关于应用（id 0）/ 联系我们（id 1）
 */
public class AppAndConstsUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_and_consts_us);
        MyToolBar toolbar = (MyToolBar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        if (getIntent().getIntExtra("id", 0) == 0) {
            toolbar.setTitle(getString(R.string.about_title));
            tv_content.setText(R.string.about_text);
        } else {
            toolbar.setTitle(getString(R.string.contact_title));
            tv_content.setText(R.string.contact_text);
        }
    }
}
