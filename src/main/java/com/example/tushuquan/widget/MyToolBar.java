package com.example.tushuquan.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.tushuquan.R;

/**
 * A Toolbar with a centred title, the back arrow as navigation icon and a text button on the
 * right. In XML the title is app:title, the right button's text app:rightButtonText.
 */
public class MyToolBar extends Toolbar {

    private TextView mTextTitle;
    private Button mRightButton;
    /** Toolbar's constructor sets the title and its colour before this class's views exist. */
    private CharSequence mPendingTitle;
    private int mPendingTitleColor;
    private boolean mHasPendingTitleColor;

    public MyToolBar(Context context) {
        this(context, null);
    }

    public MyToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.toolbarStyle);
    }

    public MyToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyToolBar, defStyleAttr, 0);
        CharSequence rightText = a.getText(R.styleable.MyToolBar_rightButtonText);
        boolean showBack = a.getBoolean(R.styleable.MyToolBar_showBack, true);
        a.recycle();

        if (rightText != null) {
            setRightButtonText(rightText, 0);
        }
        if (showBack && getNavigationIcon() == null) {
            setNavigationIcon(R.drawable.ic_back);
            // Back by default; callers replace it with setNavigationOnClickListener.
            setNavigationOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = findActivity(getContext());
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }
            });
        }
    }

    private void initView(Context context) {
        mTextTitle = new TextView(context);
        mTextTitle.setTextColor(mHasPendingTitleColor ? mPendingTitleColor : Color.WHITE);
        mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTextTitle.setSingleLine(true);
        mTextTitle.setText(mPendingTitle);
        addView(mTextTitle, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mRightButton = new Button(context);
        mRightButton.setBackgroundColor(Color.TRANSPARENT);
        mRightButton.setTextColor(Color.WHITE);
        mRightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mRightButton.setAllCaps(false);
        mRightButton.setMinWidth(0);
        mRightButton.setMinimumWidth(0);
        mRightButton.setVisibility(GONE);
        addView(mRightButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void setTitle(CharSequence title) {
        if (mTextTitle == null) {
            mPendingTitle = title;
        } else {
            mTextTitle.setText(title);
        }
    }

    @Override
    public void setTitleTextColor(int color) {
        if (mTextTitle == null) {
            mPendingTitleColor = color;
            mHasPendingTitleColor = true;
        } else {
            mTextTitle.setTextColor(color);
        }
    }

    /**
     * Shows the right button with this text. Callers pass 0, 1 or a colour as the second
     * argument: 0 and 1 leave the text colour as it is, anything else is taken as the colour.
     * The button stays visible and clickable in every case.
     */
    public void setRightButtonText(CharSequence text, int color) {
        mRightButton.setText(text);
        if (color != 0 && color != 1) {
            mRightButton.setTextColor(color);
        }
        mRightButton.setVisibility(VISIBLE);
    }

    public void setRightButtonTextColor(int color) {
        mRightButton.setTextColor(color);
    }

    public void setRightButtonOnClickListener(OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }
}
