package com.example.tushuquan;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.tushuquan.contants.Contants;

/**
 * A vertical layout around a screen's content with a footer at the bottom. Dragging upward while
 * the content is scrolled to its end calls OnFooterRefreshListener.onFooterRefresh and shows
 * "加载中..." until onFooterRefreshComplete(); when Contants.isLastPage is 1 the footer says the
 * list is complete and no listener is called.
 */
public class PullToRefreshView extends LinearLayout {

    private static final long END_NOTICE_MILLIS = 1500;

    private TextView mFooterView;
    private OnFooterRefreshListener mOnFooterRefreshListener;
    private boolean mRefreshing;
    private float mDownY;
    private final int mTouchSlop;
    private final Runnable mHideFooter = new Runnable() {
        @Override
        public void run() {
            mFooterView.setVisibility(GONE);
        }
    };

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content takes the room the footer leaves.
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                lp.height = 0;
                lp.weight = 1;
            }
        }
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        mFooterView = new TextView(getContext());
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(padding, padding, padding, padding);
        mFooterView.setTextColor(Color.parseColor("#999999"));
        mFooterView.setVisibility(GONE);
        addView(mFooterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY - ev.getY() > mTouchSlop && !canContentScrollDown()) {
                    footerRefresh();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void footerRefresh() {
        if (mRefreshing) {
            return;
        }
        removeCallbacks(mHideFooter);
        mFooterView.setVisibility(VISIBLE);
        if (Contants.isLastPage == 1) {
            mFooterView.setText("已经到底了");
            postDelayed(mHideFooter, END_NOTICE_MILLIS);
            return;
        }
        mRefreshing = true;
        mFooterView.setText("加载中...");
        if (mOnFooterRefreshListener != null) {
            mOnFooterRefreshListener.onFooterRefresh(this);
        }
    }

    private boolean canContentScrollDown() {
        for (int i = 0; i < getChildCount(); i++) {
            View scrollable = findScrollable(getChildAt(i));
            if (scrollable != null) {
                return scrollable.canScrollVertically(1);
            }
        }
        return false;
    }

    private View findScrollable(View view) {
        if (view == mFooterView || view.getVisibility() != VISIBLE) {
            return null;
        }
        if (view instanceof ScrollView || view instanceof AbsListView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View scrollable = findScrollable(group.getChildAt(i));
                if (scrollable != null) {
                    return scrollable;
                }
            }
        }
        return null;
    }

    public void onFooterRefreshComplete() {
        mRefreshing = false;
        mFooterView.setVisibility(GONE);
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mOnFooterRefreshListener = listener;
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
