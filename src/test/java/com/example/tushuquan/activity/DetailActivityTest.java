/*
 * Drives the book detail screen, opened with a "bid" extra, and checks what it loads: the book's
 * fields, the favourite toggle, the paged grid of same-category books and the bottom bar's links
 * to the message and store screens. open waits until the lv list has a row, so every test starts
 * from a loaded book. favourite and icon read the toolbar button and the drawable resource it was
 * built from, which is how the kept and not-kept states are told apart.
 */
package com.example.tushuquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.tushuquan.AppTestBase;
import com.example.tushuquan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


public class DetailActivityTest extends AppTestBase {

    /** The toolbar's favourite button and the picture it shows. */
    private static ImageButton favourite(Activity detail) {
        // The button is found by position as the toolbar's second child, so a change to the
        // toolbar's child order breaks this lookup.
        ViewGroup toolbar = detail.findViewById(R.id.toolbar);
        return (ImageButton) toolbar.getChildAt(1);
    }

    private static int icon(ImageButton button) {
        // The Robolectric shadow records which resource id created the drawable, so the two
        // favourite pictures are compared as ids rather than as bitmaps.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static DetailActivity open(String bid) {
        DetailActivity detail = start(DetailActivity.class, new Intent().putExtra("bid", bid));
        // The book arrives asynchronously; without this wait the field checks would run against an
        // empty screen.
        waitFor("the book", () -> rows(detail, R.id.lv) > 0);
        return detail;
    }

    @Test
    public void bookShowsItsFieldsAndGoesIntoFavouritesOnce() throws Exception {
        login(PURCHASER_PHONE, PURCHASER_PWD);
        DetailActivity detail = open("5");
        for (String text : new String[] {"森林里的小熊", "￥15.50", "众筹目标550册", "陈果",
                "978-7-0000-0005-5", "￥30.00"}) {
            assertTrue(text, shows(detail, text));
        }
        assertEquals("92", text(detail, R.id.tv_views));
        assertEquals("是", text(detail, R.id.tv_suit));
        assertEquals(1, rows(detail, R.id.lv));
        // The publisher, category, date, paper and 140 are only checked after ll_look is clicked.
        click(detail, R.id.ll_look);
        for (String text : new String[] {"示例少儿出版社", "少儿", "2018-06-01", "轻型纸", "140"}) {
            assertTrue(text, shows(detail, text));
        }
        ImageButton favourite = favourite(detail);
        assertEquals(R.drawable.shoucang, icon(favourite));
        click(favourite);
        waitForToast("收藏成功");
        assertEquals(R.drawable.shoucang1, icon(favourite));

        // Reopened, the book shows as kept and a second add sends nothing.
        DetailActivity again = open("5");
        assertEquals(R.drawable.shoucang1, icon(favourite(again)));
        // Counting toasts before the second tap lets the test prove that the tap showed nothing.
        // Opening the store screen next gives any late answer time to show up before the count is
        // compared.
        int toasts = ShadowToast.shownToastCount();
        click(favourite(again));
        click(again, R.id.ll_dianpu);
        Activity store = startNext(again);
        waitFor("the store's favourites", () -> shows(store, "书香图书的店铺"));
        assertEquals("1", text(store, R.id.tv_storeViews));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void sameCategoryBooksPageAndTheBarOpensMessageAndStore() {
        login(PURCHASER_PHONE, PURCHASER_PWD);
        DetailActivity detail = open("5");
        // The first page of same-category books holds 6. One footer pull brings the count to 7,
        // which marks the second page, and a further pull finds nothing left.
        waitFor("same-category books", () -> rows(detail, R.id.gv1) == 6);
        assertTrue(shows(detail, "￥21.50"));
        View pull = detail.findViewById(R.id.pull_to_refresh);
        pullFooter(pull);
        later(2000);
        waitFor("second page", () -> rows(detail, R.id.gv1) == 7);
        pullFooter(pull);
        assertTrue(shows(pull, "已经到底了"));

        click(detail, R.id.ll_liuyan);
        Intent msg = next(detail, LeaveMsgActivity.class);
        assertEquals("1", msg.getStringExtra("store_id"));
        assertEquals("5", msg.getStringExtra("bid"));
        click(detail, R.id.ll_dianpu);
        Intent store = next(detail, StoreActivity.class);
        assertEquals("1", store.getStringExtra("store_id"));
    }

    @Test
    public void aPageThatFailsIsAskedForAgain() throws Exception {
        login(PURCHASER_PHONE, PURCHASER_PWD);
        DetailActivity detail = open("5");
        waitFor("same-category books", () -> rows(detail, R.id.gv1) == 6);
        View pull = detail.findViewById(R.id.pull_to_refresh);
        // The helper makes the next request fail; reaching 7 rows anyway shows that the screen
        // asks for the page again.
        pullFooterWhileTheServerFails(pull);
        waitFor("second page", () -> rows(detail, R.id.gv1) == 7);
    }
}
