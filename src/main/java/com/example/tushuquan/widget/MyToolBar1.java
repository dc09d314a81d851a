/*
 * Builds a toolbar from two image buttons, one pinned to each end, with the toolbar's content
 * insets removed. Callers attach behaviour through the listener setters and can swap the right
 * icon. Neither button does anything until a listener is set.
 */
package com.example.tushuquan.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.example.tushuquan.R;

/**
 * The book detail bar: a back button on the left and an icon button on the right.
 */
public class MyToolBar1 extends Toolbar {

    private ImageButton mLeftButton;
    private ImageButton mRightButton;

    public MyToolBar1(Context context) {
        this(context, null);
    }

    public MyToolBar1(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.toolbarStyle);
    }

    public MyToolBar1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Zero insets let the left button sit right at the toolbar's start edge instead of after
        // the default inset.
        setContentInsetsAbsolute(0, 0);

        mLeftButton = new ImageButton(context);
        mLeftButton.setBackgroundColor(Color.TRANSPARENT);
        mLeftButton.setImageResource(R.drawable.ic_back);
        // START follows layout direction, so in a right-to-left layout this button appears on the
        // right.
        addView(mLeftButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));

        mRightButton = new ImageButton(context);
        mRightButton.setBackgroundColor(Color.TRANSPARENT);
        // shoucang is only the starting icon; setRightButtonIcon replaces it.
        mRightButton.setImageResource(R.drawable.shoucang);
        addView(mRightButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    /**
     * The constructor sets no listener, so the back arrow has no effect until one is given here.
     */
    public void setLeftButtonOnClickListener(OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setRightButtonOnClickListener(OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }

    public void setRightButtonIcon(int resId) {
        mRightButton.setImageResource(resId);
    }
}
