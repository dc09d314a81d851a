package com.example.tushuquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.example.tushuquan.AppTestBase;
import com.example.tushuquan.R;

import org.junit.Test;

public class StoreActivityTest extends AppTestBase {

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

    private static int rows(Activity activity, int id) {
        AdapterView<?> list = activity.findViewById(id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void storeShowsHeaderCategoriesAndPagesItsBooksToTheLast() {
        login(PURCHASER_PHONE, PURCHASER_PWD);
        StoreActivity store = start(StoreActivity.class, new Intent().putExtra("store_id", "1"));
        waitFor("store", () -> rows(store, R.id.gv) == 10 && rows(store, R.id.gv1) == 6
                && shows(store, "书香图书的店铺"));
        assertTrue(shows(store, "动漫/幽默"));
        assertTrue(shows(store, "身边的物理"));
        View pull = store.findViewById(R.id.pull_to_refresh);
        for (int want : new int[] {12, 18, 20}) {
            pullFooter(pull);
            later(2000);
            waitFor("page of " + want, () -> rows(store, R.id.gv1) == want);
        }
        assertTrue(shows(store, "孕期营养全书"));
        pullFooter(pull);
        assertTrue(shows(pull, "已经到底了"));

        ((AdapterView<?>) store.findViewById(R.id.gv1)).performItemClick(null, 19, 19);
        Intent detail = shadowOf(store).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("bid"));
    }
}
