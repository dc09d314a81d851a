/*
 * Shows the about-us screen, where two rows both open AppAndConstsUsActivity and pass the extra
 * "id" as 0 for rl_app and 1 for rl_consts so that screen can tell which row was chosen; the back
 * key simply finishes it.
 */
package com.example.tushuquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.tushuquan.R;
import com.example.tushuquan.widget.MyToolBar;

public class AboutUsActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    MyToolBar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.rl_app, R.id.rl_consts})
    public void onClick(View view) {
        // One intent serves both rows; only the "id" extra differs.
        Intent intent=new Intent(this, AppAndConstsUsActivity.class);
        switch (view.getId()) {
            case R.id.rl_app:
                intent.putExtra("id",0);
                startActivity(intent);
                break;
            case R.id.rl_consts:
                intent.putExtra("id",1);
                startActivity(intent);
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean condition;
        // Handles only the key-down of back and returns true, so the default back handling does
        // not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            condition=true;
        } else {
            condition=super.onKeyDown(keyCode, event);
        }
        return condition;
    }
}
