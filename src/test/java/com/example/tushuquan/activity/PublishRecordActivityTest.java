/*
 * Tests the publish records list for both identities against the stub server. For a supplier it
 * covers paging to the last page, deleting a book, a next page that failed, and edit buttons after
 * the edit screen; for a purchaser it covers paging and deleting demands. The helpers read records
 * through the adapter inside the list's HeaderViewListAdapter. loadMore scrolls to the end and
 * advances the clock past the footer's delay before waiting for the new count. publishDemands
 * creates demands through MainActivity's publish tab first.
 */
package com.example.tushuquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.example.tushuquan.AppTestBase;
import com.example.tushuquan.LoadListView;
import com.example.tushuquan.R;
import com.example.tushuquan.bean.PublishRecord;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class PublishRecordActivityTest extends AppTestBase {

    @Test
    public void supplierRecordsPageToTheLastPage() {
        login(SUPPLIER_PHONE, SUPPLIER_PWD);
        PublishRecordActivity records = start(PublishRecordActivity.class);
        LoadListView lv = records.findViewById(R.id.lv);
        waitFor("first page", () -> rows(lv) == 6);
        assertTrue(shows(records, "身边的物理"));
        assertTrue(shows(records, "科普/百科"));

        // A book row opens its detail.
        click(lv.getChildAt(0).findViewById(R.id.ll_chuban));
        // Tapping the publisher row of the first record opens its detail, carrying the book id as
        // bid.
        Intent detail = next(records, DetailActivity.class);
        assertEquals("20", detail.getStringExtra("bid"));

        // Pages add six rows at a time (6, 12, 18), and the last page adds only two, for 20.
        loadMore(lv, 12);
        loadMore(lv, 18);
        loadMore(lv, 20);
        assertEquals("孕期营养全书", name(lv, 19));
        // A further pull at the end of the last page must add no rows and must not leave the
        // loading text showing.
        scrollToEnd(lv);
        later(2500);
        assertEquals(20, rows(lv));
        assertFalse(shows(records, "加载中..."));
    }

    @Test
    public void deletedBookIsGoneAndPagingGoesOn() {
        login(SUPPLIER_PHONE, SUPPLIER_PWD);
        PublishRecordActivity records = start(PublishRecordActivity.class);
        LoadListView lv = records.findViewById(R.id.lv);
        waitFor("first page", () -> rows(lv) == 6);
        loadMore(lv, 12);
        // The list scrolls back until row 0 sits fully at the top, so getChildAt(0) is the first
        // record, the one deleted.
        while (lv.getFirstVisiblePosition() > 0 || lv.getChildAt(0).getTop() < 0) {
            lv.scrollListBy(-lv.getHeight() / 2);
        }

        click(lv.getChildAt(0).findViewById(R.id.btn_detele));
        confirm();
        waitForToast("删除成功");
        // After a delete the list is read again from page 1, giving six rows with a new first
        // record.
        waitFor("list read again", () -> rows(lv) == 6 && "开心一刻漫画集".equals(name(lv, 0)));
        assertFalse(shows(records, "身边的物理"));

        // After the deletion the list starts again at page 1, so page 2 follows it.
        loadMore(lv, 12);
        assertEquals("初中英语语法精讲", name(lv, 6));
    }

    @Test
    public void purchaserDemandsPageAndDelete() throws Exception {
        login(PURCHASER_PHONE, PURCHASER_PWD);
        // Six demands are created first; the list then holds seven, six on page one and the
        // seventh after loadMore.
        publishDemands(6);
        PublishRecordActivity records = start(PublishRecordActivity.class);
        LoadListView lv = records.findViewById(R.id.lv);
        waitFor("first page", () -> rows(lv) == 6);
        loadMore(lv, 7);
        scrollToEnd(lv);
        assertTrue(shows(records, "求购少儿绘本一批，要求正版。"));
        assertTrue(shows(records, "12.00"));
        assertTrue(shows(records, "300本"));
        assertTrue(shows(records, "少儿"));
        // Only a prefix of the date is matched, not a whole date.
        assertTrue(shows(records, "2019-01-1"));
        // Demand rows show no edit label.
        assertFalse(shows(records, "编辑"));

        // Child indexes count from the first visible row, so record 6, the seventh, is shifted by
        // getFirstVisiblePosition.
        click(lv.getChildAt(6 - lv.getFirstVisiblePosition()).findViewById(R.id.btn_del));
        confirm();
        waitForToast("删除成功");
        waitFor("list read again", () -> rows(lv) == 6);
        assertFalse(shows(records, "求购少儿绘本一批，要求正版。"));
    }

    @Test
    public void failedNextPageLoadsOnTheNextPull() throws Exception {
        login(SUPPLIER_PHONE, SUPPLIER_PWD);
        PublishRecordActivity records = start(PublishRecordActivity.class);
        LoadListView lv = records.findViewById(R.id.lv);
        waitFor("first page", () -> rows(lv) == 6);
        // A nonsense answer to page 2 and then a stopped server both fail the pull, yet paging
        // must go on later.
        whileTheServerAnswersNonsense(() -> {
            scrollToEnd(lv);
            later(2000);
        });
        // Scrolling up first makes the next scrollToEnd a new pull to the end.
        lv.scrollListBy(-lv.getHeight());
        int port = server.getPort();
        server.stop();
        scrollToEnd(lv);
        later(2000);
        waitForAnswers();

        // A new stub server on the same port needs a fresh login. After that, the next pull still
        // brings page 2, whose first record lands at row 6.
        server = StubServer.start(port);
        login(SUPPLIER_PHONE, SUPPLIER_PWD);
        lv.scrollListBy(-lv.getHeight());
        loadMore(lv, 12);
        assertEquals("古诗词鉴赏读本", name(lv, 6));
    }

    @Test
    public void editButtonsWorkAgainAfterTheEditScreen() {
        login(SUPPLIER_PHONE, SUPPLIER_PWD);
        PublishRecordActivity records = start(PublishRecordActivity.class);
        LoadListView lv = records.findViewById(R.id.lv);
        waitFor("first page", () -> rows(lv) == 6);
        click(lv.getChildAt(0).findViewById(R.id.btn_update));
        Intent edit = shadowOf(records).getNextStartedActivity();
        server.stop(); // the list cannot be read again on return
        shadowOf(records).receiveResult(edit, Activity.RESULT_CANCELED, null);
        waitForAnswers();
        // Scrolling on, the other rows reuse the row views; each row's button works.
        for (int step = 0; step < 3; step++) {
            lv.scrollListBy(lv.getHeight() / 2);
            for (int i = 0; i < lv.getChildCount(); i++) {
                View update = lv.getChildAt(i).findViewById(R.id.btn_update);
                // Rows without an update button are skipped, and each button found must be enabled
                // after the return.
                assertTrue("row " + (lv.getFirstVisiblePosition() + i), update == null || update.isEnabled());
            }
        }
    }

    /** Publishes demands through the publish tab, picking the category as the picker hands it back. */
    private static void publishDemands(int count) {
        MainActivity main = start(MainActivity.class);
        View form = openTab(main, R.string.publish);
        // The form knows the identity only once MainActivity's session check has answered.
        waitFor("the purchaser's form", () -> form.findViewById(R.id.ll_caigou).isShown());
        for (int i = 1; i <= count; i++) {
            ((TextView) form.findViewById(R.id.et_content)).setText("需求" + i);
            click(form.findViewById(R.id.rl_category));
            Intent picker = shadowOf(main).getNextStartedActivity();
            // Result code 2 with name and nav_type is what the category picker returns, as
            // ProductCategoryActivityTest checks.
            shadowOf(main).receiveResult(picker, 2, new Intent().putExtra("name", "少儿").putExtra("nav_type", "3"));
            ((TextView) form.findViewById(R.id.et_number)).setText("10");
            ((TextView) form.findViewById(R.id.et_price)).setText("5.00");
            ((TextView) form.findViewById(R.id.tv_guige)).setText("本");
            // Clearing earlier toasts makes the success awaited next belong to this demand.
            ShadowToast.reset();
            click(form.findViewById(R.id.btn_publish));
            waitForToast("发布成功");
        }
    }

    private static void confirm() {
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** Scrolls to the list's end and lets the footer's 2 s load run. */
    private static void loadMore(LoadListView lv, int rows) {
        scrollToEnd(lv);
        later(2000);
        waitFor(rows + " records", () -> rows(lv) == rows);
    }

    /** Drags the list up, as a finger does, until its last row is in view. */
    private static void scrollToEnd(LoadListView lv) {
        later(20); // a layout frame for rows just added
        // The list moves half a height per step, with a cap of 50 steps so a list that stops
        // moving cannot loop forever.
        for (int i = 0; i < 50 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
            lv.scrollListBy(lv.getHeight() / 2);
        }
        idle();
    }

    private static ListAdapter records(LoadListView lv) {
        // The adapter stays null until the first answer sets one, so rows counts 0 until then.
        return lv.getAdapter() == null ? null : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    private static int rows(LoadListView lv) {
        return records(lv) == null ? 0 : records(lv).getCount();
    }

    private static String name(LoadListView lv, int row) {
        return ((PublishRecord) records(lv).getItem(row)).getShopName();
    }
}
