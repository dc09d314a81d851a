package com.example.tushuquan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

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
}
