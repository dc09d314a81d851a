package com.example.tushuquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.example.tushuquan.MyApplication;

/**
 * Sets the layout from getContentResourseId(), binds the annotated views and then calls init().
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentResourseId());
        ButterKnife.bind(this);
        init();
    }

    protected abstract int getContentResourseId();

    protected abstract void init();

    /**
     * When login is required and no user is signed in, the target intent is stored in
     * MyApplication and the login screen opens instead, with the caller's requestCode.
     */
    public void startActivityForResult(Intent intent, int requestCode, boolean isNeedLogin) {
        if (isNeedLogin && MyApplication.getInstance().getUser_2() == null) {
            MyApplication.getInstance().putIntent(intent);
            intent = new Intent(this, LoginActivity.class);
        }
        super.startActivityForResult(intent, requestCode);
    }
}
