/*
 * Drives the store screen, opened with store_id "1", as a logged-in purchaser. It first waits for
 * 10 rows in gv, 6 books in gv1 and the store header. It then pulls the footer of the refresh view
 * until the book list ends, and opens the last book. A second test checks that a failed page
 * request is made again.
 */
package com.example.tushuquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.example.tushuquan.AppTestBase;
import com.example.tushuquan.R;

import org.junit.Test;


public class StoreActivityTest extends AppTestBase {

    @Test
    public void storeShowsHeaderCategoriesAndPagesItsBooksToTheLast() {
        login(PURCHASER_PHONE, PURCHASER_PWD);
        StoreActivity store = start(StoreActivity.class, new Intent().putExtra("store_id", "1"));
        waitFor("store", () -> rows(store, R.id.gv) == 10 && rows(store, R.id.gv1) == 6
                && shows(store, "书香图书的店铺"));
        assertTrue(shows(store, "动漫/幽默"));
        assertTrue(shows(store, "身边的物理"));
        View pull = store.findViewById(R.id.pull_to_refresh);
        // Pages come in sixes: 6, then 12, 18, and 20 when the third pull brings only the last 2
        // books.
        for (int want : new int[] {12, 18, 20}) {
            pullFooter(pull);
            later(2000);
            waitFor("page of " + want, () -> rows(store, R.id.gv1) == want);
        }
        assertTrue(shows(store, "孕期营养全书"));
        pullFooter(pull);
        assertTrue(shows(pull, "已经到底了"));

        ((AdapterView<?>) store.findViewById(R.id.gv1)).performItemClick(null, 19, 19);
        Intent detail = next(store, DetailActivity.class);
        assertEquals("1", detail.getStringExtra("bid"));
    }

    @Test
    public void aPageThatFailsIsAskedForAgain() throws Exception {
        login(PURCHASER_PHONE, PURCHASER_PWD);
        StoreActivity store = start(StoreActivity.class, new Intent().putExtra("store_id", "1"));
        waitFor("first page", () -> rows(store, R.id.gv1) == 6);
        View pull = store.findViewById(R.id.pull_to_refresh);
        // Reaching 12 after a pull whose request failed shows that the page was asked for again
        // rather than skipped.
        pullFooterWhileTheServerFails(pull);
        waitFor("second page", () -> rows(store, R.id.gv1) == 12);
    }
}
