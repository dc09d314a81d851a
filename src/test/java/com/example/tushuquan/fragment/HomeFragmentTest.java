/*
 * Exercises the home tab of the main screen. The gv view fills with 10 categories, and the lv list
 * fills with hot books that page in sixes up to 20 through the footer of the refresh view. Other
 * tests follow taps on a book, a category, the banner and the search icon to the screens they
 * start. They also check that a user who is not logged in passes through LoginActivity before a
 * book opens, and then goes straight to it.
 */
package com.example.tushuquan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.tushuquan.AppTestBase;
import com.example.tushuquan.R;
import com.example.tushuquan.activity.CategoryActivity;
import com.example.tushuquan.activity.DetailActivity;
import com.example.tushuquan.activity.LoginActivity;
import com.example.tushuquan.activity.MainActivity;
import com.example.tushuquan.activity.SearchActivity;
import com.example.tushuquan.activity.StoreActivity;

import org.junit.Test;


public class HomeFragmentTest extends AppTestBase {

    @Test
    public void homeShowsBannerCategoriesHotBooksAndPagesToTheLast() {
        MainActivity main = start(MainActivity.class);
        // Ten categories and a first page of six books must both be present before anything is
        // checked.
        waitFor("categories and hot books", () -> rows(main, R.id.gv) == 10 && rows(main, R.id.lv) == 6);
        assertTrue(shows(main, "科普/百科"));
        assertTrue(shows(main, "初中英语语法精讲"));
        assertTrue(shows(main, "浏览量：96"));
        View pull = main.findViewById(R.id.pull_to_refresh);
        // With pages of 6 the counts go 6, 12, 18, then 20, because the third pull brings only 2.
        for (int want : new int[] {12, 18, 20}) {
            pullFooter(pull);
            later(2000);
            waitFor("page of " + want, () -> rows(main, R.id.lv) == want);
        }
        assertTrue(shows(main, "学生常用字典"));
        // Past the last page the footer says so and nothing more is asked for.
        pullFooter(pull);
        assertTrue(shows(pull, "已经到底了"));
        // After another 2000 ms the count is still 20, so the pull past the end added no rows.
        later(2000);
        assertEquals(20, rows(main, R.id.lv));
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        MainActivity main = start(MainActivity.class);
        waitFor("hot books", () -> rows(main, R.id.lv) == 6);
        View pull = main.findViewById(R.id.pull_to_refresh);
        // A count of 12 after the failing pull means the second page was requested again.
        pullFooterWhileTheServerFails(pull);
        waitFor("second page", () -> rows(main, R.id.lv) == 12);
    }

    @Test
    public void aBookAsksForLoginFirstThenOpens() {
        MainActivity main = start(MainActivity.class);
        waitFor("hot books", () -> rows(main, R.id.lv) == 6);
        ListView lv = main.findViewById(R.id.lv);
        // With nobody logged in, tapping row 0 starts LoginActivity instead of the book.
        lv.performItemClick(null, 0, 0);
        Intent gate = next(main, LoginActivity.class);
        LoginActivity login = start(LoginActivity.class, gate);
        login(login, PURCHASER_PHONE, PURCHASER_PWD);
        // After login, the login screen goes on to the book that was tapped, which has bid 13 for
        // row 0.
        assertEquals("13", next(login, DetailActivity.class).getStringExtra("bid"));

        // Back home with the user kept, a book opens at once.
        shadowOf(main).receiveResult(gate, Activity.RESULT_OK, null);
        idle();
        // With the user now kept, row 1 opens DetailActivity directly with bid 5 and no login
        // step.
        lv.performItemClick(null, 1, 1);
        assertEquals("5", next(main, DetailActivity.class).getStringExtra("bid"));
    }

    @Test
    public void bannersCategoriesAndSearchOpenTheirScreens() {
        login(PURCHASER_PHONE, PURCHASER_PWD);
        MainActivity main = start(MainActivity.class);
        waitFor("categories", () -> rows(main, R.id.gv) == 10);
        ((AdapterView<?>) main.findViewById(R.id.gv)).performItemClick(null, 2, 2);
        Intent category = next(main, CategoryActivity.class);
        assertEquals("3", category.getStringExtra("cid"));
        assertEquals("少儿", category.getStringExtra("name"));

        View picture = ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        // The click is repeated until it starts an activity, because the banner's picture can be
        // in place before it knows its target.
        waitFor("banners", () -> {
            picture.performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        assertEquals("3", next(main, DetailActivity.class).getStringExtra("bid"));
        // After 3000 ms the same first child leads somewhere else, now StoreActivity with store_id
        // "1" instead of a book.
        later(3000);
        click(picture);
        assertEquals("1", next(main, StoreActivity.class).getStringExtra("store_id"));

        click(main, R.id.iv_sousuo);
        next(main, SearchActivity.class);
    }
}
