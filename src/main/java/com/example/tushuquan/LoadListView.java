package com.example.tushuquan;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tushuquan.contants.Contants;

/**
 * A ListView that calls ILoadListener.onLoad() when its last row comes into view (unless
 * Contants.isLastPage is 1), showing a loading footer until loadComplete().
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {

    private TextView mLoadingView;
    private boolean isLoading;
    private ILoadListener iLoadListener;

    public LoadListView(Context context) {
        super(context);
        initView(context);
    }

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        LinearLayout footer = new LinearLayout(context);
        mLoadingView = new TextView(context);
        mLoadingView.setText("加载中...");
        mLoadingView.setGravity(Gravity.CENTER);
        mLoadingView.setPadding(padding, padding, padding, padding);
        mLoadingView.setTextColor(Color.parseColor("#999999"));
        mLoadingView.setVisibility(GONE);
        footer.addView(mLoadingView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
        // The footer is empty (no height) until loading, so the last row marks the end.
        if (hasRows && firstVisibleItem + visibleItemCount >= totalItemCount - getFooterViewsCount() && !isLoading
                && Contants.isLastPage != 1 && iLoadListener != null) {
            isLoading = true;
            // Not while the list lays itself out.
            post(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.setVisibility(VISIBLE);
                    iLoadListener.onLoad();
                }
            });
        }
    }

    public void setInterface(ILoadListener iLoadListener) {
        this.iLoadListener = iLoadListener;
    }

    public void loadComplete() {
        isLoading = false;
        mLoadingView.setVisibility(GONE);
    }

    public interface ILoadListener {
        void onLoad();
    }
}
