package com.example.tushuquan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TabHost;

import com.example.tushuquan.AppTestBase;
import com.example.tushuquan.R;
import com.example.tushuquan.activity.DetailActivity;
import com.example.tushuquan.activity.MainActivity;

import org.junit.Test;


public class RaiseFragmentTest extends AppTestBase {

    @Test
    public void raiseListsCrowdBooksAndPagesToTheLast() {
        login(SUPPLIER_PHONE, SUPPLIER_PWD);
        MainActivity main = start(MainActivity.class);
        View tab = openTab(main, R.string.raise);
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
        Intent detail = next(main, DetailActivity.class);
        assertEquals("3", detail.getStringExtra("bid"));
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        MainActivity main = start(MainActivity.class);
        View tab = openTab(main, R.string.raise);
        AdapterView<?> lv = tab.findViewById(R.id.lv);
        waitFor("crowd books", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 6);
        View pull = tab.findViewById(R.id.pull_to_refresh);
        pullFooterWhileTheServerFails(pull);
        waitFor("second page", () -> lv.getAdapter().getCount() == 8);
    }

    @Test
    public void leavingTheTabBeforeItsListComesIsHarmless() {
        MainActivity main = start(MainActivity.class);
        TabHost host = main.findViewById(android.R.id.tabhost);
        host.setCurrentTabByTag(main.getString(R.string.raise));
        host.setCurrentTabByTag(main.getString(R.string.home));
        waitForAnswers();
        View tab = openTab(main, R.string.raise);
        waitFor("crowd books", () -> rows(main, R.id.lv) == 6);
        assertTrue(shows(tab, "身边的物理"));
    }

    @Test
    public void backOnTheTabItPagesFromTheFirstPageAgain() {
        MainActivity main = start(MainActivity.class);
        for (int round = 0; round < 2; round++) {
            View tab = openTab(main, R.string.raise);
            waitFor("crowd books", () -> rows(main, R.id.lv) == 6);
            pullFooter(tab.findViewById(R.id.pull_to_refresh));
            later(2000);
            waitFor("second page", () -> rows(main, R.id.lv) == 8);
            openTab(main, R.string.home);
        }
    }

    @Test
    public void afterABookTheTabComesBackWithItsList() {
        login(SUPPLIER_PHONE, SUPPLIER_PWD);
        MainActivity main = start(MainActivity.class);
        openTab(main, R.string.raise);
        waitFor("crowd books", () -> rows(main, R.id.lv) == 6);
        ((AdapterView<?>) main.findViewById(R.id.lv)).performItemClick(null, 0, 0);
        shadowOf(main).receiveResult(next(main, DetailActivity.class), Activity.RESULT_OK, null);
        waitForAnswers();
        openTab(main, R.string.mine);
        waitForAnswers();
        openTab(main, R.string.raise);
        waitFor("crowd books again", () -> rows(main, R.id.lv) == 6);
    }
}
