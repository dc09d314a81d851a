package com.example.tushuquan.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.example.tushuquan.MyApplication;
import com.example.tushuquan.activity.LoginActivity;

/**
 * Inflates getContentResourseId(), binds the annotated views and, once the view is created (after
 * any subclass binding in onCreateView), calls init().
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentResourseId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    protected abstract int getContentResourseId();

    protected void init(View view) {
        init();
    }

    protected abstract void init();

    /**
     * When login is required and no user is signed in, the target intent is stored in
     * MyApplication and the login screen opens instead.
     */
    public void startActivity(Intent intent, boolean isNeedLogin) {
        if (isNeedLogin && MyApplication.getInstance().getUser_2() == null) {
            MyApplication.getInstance().putIntent(intent);
            intent = new Intent(mContext, LoginActivity.class);
        }
        startActivity(intent);
    }

    /**
     * Same login gate as startActivity. The login screen is started with the caller's requestCode,
     * so this fragment's onActivityResult also runs after it returns.
     */
    public void startActivityForResult(Intent intent, int requestCode, boolean isNeedLogin) {
        if (isNeedLogin && MyApplication.getInstance().getUser_2() == null) {
            MyApplication.getInstance().putIntent(intent);
            intent = new Intent(mContext, LoginActivity.class);
        }
        super.startActivityForResult(intent, requestCode);
    }
}
