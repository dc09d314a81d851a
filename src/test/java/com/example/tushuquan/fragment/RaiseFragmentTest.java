package com.example.tushuquan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.example.tushuquan.AppTestBase;
import com.example.tushuquan.R;
import com.example.tushuquan.activity.DetailActivity;
import com.example.tushuquan.activity.MainActivity;

import org.junit.Test;

public class RaiseFragmentTest extends AppTestBase {

    /** Drags the footer up with the content scrolled to its end. */
    private static void pullFooter(View pull) {
        later(100);
        ScrollView scroll = (ScrollView) ((ViewGroup) pull).getChildAt(0);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    @Test
    public void raiseListsCrowdBooksAndPagesToTheLast() {
        login(SUPPLIER_PHONE, SUPPLIER_PWD);
        MainActivity main = start(MainActivity.class);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        View tab = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.raise)).getView();
        AdapterView<?> lv = tab.findViewById(R.id.lv);
        waitFor("crowd books", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 6);
        assertTrue(shows(tab, "身边的物理"));
        View pull = tab.findViewById(R.id.pull_to_refresh);
        pullFooter(pull);
        later(2000);
        waitFor("second page", () -> lv.getAdapter().getCount() == 8);
        assertTrue(shows(tab, "宝宝认知卡片"));
        pullFooter(pull);
        assertTrue(shows(pull, "已经到底了"));

        lv.performItemClick(null, 7, 7);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("bid"));
    }
}
