/*
 * Adds a touchable clear mark to an EditText. The mark is a grey dot built in code. Focus and text
 * changes both call updateClearIcon, which shows the dot as the right compound drawable only while
 * the field is focused and has text. onTouchEvent clears the text when a touch ends on the dot.
 */
package com.example.tushuquan.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows a clear mark on its right while it has focus and text; touching the
 * mark empties it.
 */
public class ClearEditText extends EditText {

    /**
     * onTouchEvent compares this object by identity to tell whether the mark is currently showing.
     */
    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 16 dp converted to pixels, for example 32 px at density 2.0.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        GradientDrawable clear = new GradientDrawable();
        clear.setShape(GradientDrawable.OVAL);
        clear.setColor(0xFFBBBBBB);
        clear.setSize(size, size);
        // The bounds must be set here because setCompoundDrawables draws with a drawable's bounds
        // as they are.
        clear.setBounds(0, 0, size, size);
        mClearDrawable = clear;
        updateClearIcon();
    }

    private void updateClearIcon() {
        // The super constructor can call onTextChanged before mClearDrawable is assigned, so that
        // early call must return here.
        if (mClearDrawable == null) {
            return;
        }
        boolean show = isFocused() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes; the left, top and bottom drawables are kept.
        setCompoundDrawables(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP
                && getCompoundDrawables()[2] == mClearDrawable) {
            float x = event.getX();
            // The mark lies between the right padding edge and the area that starts
            // getTotalPaddingRight from the right. For example, width 300, padding 8 and a 32 px
            // mark with no drawable padding give x from 260 to 292.
            if (x >= getWidth() - getTotalPaddingRight() && x <= getWidth() - getPaddingRight()) {
                setText("");
            }
        }
        // super still handles every touch, so focus and cursor placement behave as usual.
        return super.onTouchEvent(event);
    }
}
