package com.example.tushuquan.fragment;

/**
 * The base of MineFragment; it needs nothing beyond BaseFragment.
 */
public abstract class BaseFragment1 extends BaseFragment {
}
