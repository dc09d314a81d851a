/*
 * Exercises the category screen against the stub server: a first page of six books, the banner's
 * link to a book, paging through the pull-to-refresh footer to a seventh and last book, the same
 * paging when the screen is opened from a store's category grid, and a page whose request fails
 * and is asked for again.
 */
package com.example.tushuquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.example.tushuquan.AppTestBase;
import com.example.tushuquan.R;

import org.junit.Test;


public class CategoryActivityTest extends AppTestBase {

    @Test
    public void categoryShowsItsBooksAndPagesToTheLast() {
        login(PURCHASER_PHONE, PURCHASER_PWD);
        Intent intent = new Intent().putExtra("cid", "3").putExtra("name", "少儿");
        CategoryActivity category = start(CategoryActivity.class, intent);
        // The category holds seven books, so a full first page of six leaves one for the second
        // page.
        waitFor("first page", () -> rows(category, R.id.gv) == 6);
        assertTrue(shows(category.findViewById(R.id.toolbar), "少儿"));
        assertTrue(shows(category, "数学游戏王"));
        View picture = ((ViewGroup) category.findViewById(R.id.banner)).getChildAt(0);
        // The banner's picture may arrive after the grid, so the click is repeated until it starts
        // a screen.
        waitFor("the category's banner", () -> {
            picture.performClick();
            return shadowOf(category).peekNextStartedActivity() != null;
        });
        // getNextStartedActivity consumes the intent peeked above, so the later next() call sees
        // only the grid click.
        assertEquals("5", shadowOf(category).getNextStartedActivity().getStringExtra("bid"));
        View pull = category.findViewById(R.id.pull_to_refresh);
        pullFooter(pull);
        // Lets the footer's postDelayed steps run before waiting for the page.
        later(2000);
        waitFor("second page", () -> rows(category, R.id.gv) == 7);
        assertTrue(shows(category, "森林里的小熊"));
        pullFooter(pull);
        // After the last page the footer shows the end-of-list text at once, without letting the
        // looper run.
        assertTrue(shows(pull, "已经到底了"));

        ((AdapterView<?>) category.findViewById(R.id.gv)).performItemClick(null, 6, 6);
        Intent detail = next(category, DetailActivity.class);
        assertEquals("5", detail.getStringExtra("bid"));
    }

    @Test
    public void storeCategoryPagesWithinThatStore() throws Exception {
        login(PURCHASER_PHONE, PURCHASER_PWD);
        StoreActivity store = start(StoreActivity.class, new Intent().putExtra("store_id", "1"));
        waitFor("store categories", () -> rows(store, R.id.gv) == 10);
        ((AdapterView<?>) store.findViewById(R.id.gv)).performItemClick(null, 2, 2);
        Activity category = startNext(store);
        assertTrue(shows(category.findViewById(R.id.toolbar), "少儿"));
        waitFor("first page", () -> rows(category, R.id.gv) == 6);
        pullFooter(category.findViewById(R.id.pull_to_refresh));
        later(2000);
        waitFor("the store's second page", () -> rows(category, R.id.gv) == 7);
    }

    @Test
    public void aPageThatFailsIsAskedForAgain() throws Exception {
        login(PURCHASER_PHONE, PURCHASER_PWD);
        CategoryActivity category = start(CategoryActivity.class, new Intent().putExtra("cid", "3"));
        waitFor("first page", () -> rows(category, R.id.gv) == 6);
        View pull = category.findViewById(R.id.pull_to_refresh);
        // The helper ends with the server back on its old port, so the page that failed is now
        // answered.
        pullFooterWhileTheServerFails(pull);
        waitFor("second page", () -> rows(category, R.id.gv) == 7);
    }
}
