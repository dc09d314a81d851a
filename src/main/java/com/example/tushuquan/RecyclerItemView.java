/*
 * A horizontally scrolling list item that reveals a child LinearLayout with id R.id.slide when
 * swiped, snapping fully open or fully closed when the finger lifts. The open distance is half the
 * slide view's width and is measured on each layout change; onScrollChanged shifts the slide view
 * so it follows the scroll. A listener set through setSlidingButtonListener is told on every touch
 * down or move and whenever the menu snaps open, so the owner can close other items with
 * closeMenu. The listener must be set before touches arrive.
 */
package com.example.tushuquan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class RecyclerItemView extends HorizontalScrollView {
    private Boolean isOpen = false;
    private int slideWidth;
    private onSlidingButtonListener onSbl;

    private LinearLayout slide;
    public RecyclerItemView(Context context) {
        super(context);
    }

    public RecyclerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public RecyclerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        slide = (LinearLayout) findViewById(R.id.slide);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(changed){
            //隐藏删除按钮
            this.scrollTo(0, 0);
            // Example: a 240 px slide view gives slideWidth 120, the scroll distance at which the
            // item counts as open.
            slideWidth = slide.getWidth()/2;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean condition;
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                onSbl.onDownOrMove(this);
                condition=super.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
            // On up or cancel the scroller's own fling handling is replaced by a snap, and the
            // event is reported as consumed.
            case MotionEvent.ACTION_UP:
                changeScrollx();
                condition=true;
                break;
            default:condition=super.onTouchEvent(ev);
                break;
        }
        return condition;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // At scroll 0 the slide sits slideWidth px left of its laid-out place, and at scroll
        // slideWidth it is back in place; with slideWidth 120 and scroll 60 the offset is -60.
        slide.setTranslationX(l - slideWidth);
    }

    //根据情况改变变量
    public void changeScrollx(){
        // The threshold is half the open distance: with slideWidth 120, a release at scrollX 60 or
        // more snaps open to 120, and below 60 snaps back to 0.
        if(getScrollX()>=(slideWidth/2)){
            this.smoothScrollTo(slideWidth, 0);
            isOpen = true;
            onSbl.onMenuIsOpen(this);
        }else{
            this.smoothScrollTo(0,0);
            isOpen = false;
        }
    }

    //设置菜单关闭
    public void closeMenu(){
        // Scrolls only when open, so calling this on a closed item does nothing.
        if(isOpen){
            this.smoothScrollTo(0, 0);
            isOpen = false;
        }
    }

    public interface onSlidingButtonListener{
        void onMenuIsOpen(View view);
        void onDownOrMove(RecyclerItemView recyclerItemView);
    }

    //设置监听对象
    public void setSlidingButtonListener(onSlidingButtonListener l){
        onSbl = l;
    }
}
