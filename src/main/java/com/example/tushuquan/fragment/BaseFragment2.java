package com.example.tushuquan.fragment;

import android.view.View;

/**
 * The base of HomeFragment, which sets itself up from the inflated view in init(View).
 */
public abstract class BaseFragment2 extends BaseFragment {

    @Override
    protected abstract void init(View view);

    @Override
    protected void init() {
    }
}
