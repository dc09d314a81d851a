/*
 * Exercises the favourites screen: the manage mode with tick boxes, its delete and select-all, the
 * empty hint, and the slide delete on a row. Favourites are made through the detail screen's star
 * beforehand, so each test starts from what the stub server then stores. openFavourites waits
 * until the recycler view's item count and laid-out children both match before rows are clicked by
 * index, and confirmDelete resets toasts so each wait sees only its own answer.
 */
package com.example.tushuquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.tushuquan.AppTestBase;
import com.example.tushuquan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CollectActivityTest extends AppTestBase {

    @Test
    public void manageModeDeletesTheTickedRowThenAll() {
        login(PURCHASER_PHONE, PURCHASER_PWD);
        addFavourite("5", "森林里的小熊");
        addFavourite("7", "少儿百科问答");
        addFavourite("9", "小小科学家实验册");
        // The three favourites first show in the recycler view; the manage mode later shows them
        // in the list view.
        CollectActivity collect = openFavourites(3);
        assertTrue(shows(collect, "森林里的小熊"));
        assertTrue(shows(collect, "少儿百科问答"));

        ListView list = collect.findViewById(R.id.listview);
        ListAdapter shown = list.getAdapter();
        // The tool bar's first Button switches the manage mode on and shows the delete bar.
        click(child(collect.findViewById(R.id.toolbar), Button.class, 0));
        assertEquals(View.VISIBLE, collect.findViewById(R.id.ll_style1).getVisibility());
        // The mode reads the favourites again and sets a new adapter on their answer.
        waitFor("manage rows", () -> list.getAdapter() != shown && list.getChildCount() == 3);

        // Delete with nothing ticked only toasts; no confirmation dialog is created.
        click(collect, R.id.btn_del);
        assertEquals("您还没有选中任何数据！", toast());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // Newest first: row 1 is book 7.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Runs what the item click posted before the delete button is pressed.
        idle();
        confirmDelete(collect);
        waitFor("one row left out", () -> list.getAdapter().getCount() == 2);
        assertTrue(shows(collect, "森林里的小熊"));
        assertFalse(shows(collect, "少儿百科问答"));

        // The select-all box ticks both rows left, so this delete empties the list and shows the
        // empty hint.
        click(collect, R.id.checkbox_all);
        confirmDelete(collect);
        waitFor("empty list", () -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, collect.findViewById(R.id.ll_empty).getVisibility());

        // A fresh screen reads zero favourites, which proves the deletes reached the server.
        openFavourites(0);
    }

    @Test
    public void manageModeStartsAgainUntickedAndAFailedDeleteCanBeRetried() {
        login(PURCHASER_PHONE, PURCHASER_PWD);
        addFavourite("5", "森林里的小熊");
        CollectActivity collect = openFavourites(1);
        ListView list = collect.findViewById(R.id.listview);
        Button mode = child(collect.findViewById(R.id.toolbar), Button.class, 0);
        ListAdapter shown = list.getAdapter();
        click(mode);
        // A matching child count alone could still be the old adapter's rows, so the wait also
        // needs a new adapter.
        waitFor("manage rows", () -> list.getAdapter() != shown && list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        // Leaving the mode and coming back reads the rows again: nothing is ticked then.
        ListAdapter ticked = list.getAdapter();
        click(mode);
        waitFor("rows read again", () -> list.getAdapter() != ticked);
        ListAdapter done = list.getAdapter();
        // Each toggle sets a new adapter, so each wait compares against the one seen just before
        // it.
        click(mode);
        waitFor("manage rows again", () -> list.getAdapter() != done);
        later(20); // a layout frame for the new rows
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        click(collect, R.id.btn_del);
        assertEquals("您还没有选中任何数据！", toast());

        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        // With the server stopped the confirmed delete fails; the failure toast and the delete
        // button enabled again show it can be pressed once more.
        server.stop();
        click(collect, R.id.btn_del);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitForAnswers();
        assertEquals("网络连接失败", toast());
        assertTrue(collect.findViewById(R.id.btn_del).isEnabled());
    }

    @Test
    public void noFavouritesShowsTheEmptyHint() {
        login(PURCHASER_PHONE, PURCHASER_PWD);
        CollectActivity collect = start(CollectActivity.class);
        waitFor("the empty hint", () -> collect.findViewById(R.id.ll_empty).isShown());
    }

    @Test
    public void slideDeleteRemovesOneRow() {
        login(SUPPLIER_PHONE, SUPPLIER_PWD);
        addFavourite("5", "森林里的小熊");
        addFavourite("7", "少儿百科问答");
        CollectActivity collect = openFavourites(2);
        RecyclerView rv = collect.findViewById(R.id.recyclerview);
        // A row opens its book, not the favourite's own id.
        click(rv.getChildAt(0).findViewById(R.id.ll_content));
        assertEquals("7", shadowOf(collect).getNextStartedActivity().getStringExtra("bid"));

        // Row 0 is book 7, the newest favourite, so book 5 is the one left.
        click(rv.getChildAt(0).findViewById(R.id.tv_delete));
        waitForToast("删除成功");
        waitFor("row gone", () -> rv.getAdapter().getItemCount() == 1);
        assertFalse(shows(collect, "少儿百科问答"));

        // A new screen reads the server again, so the row is gone from the stored favourites and
        // not only from the adapter.
        CollectActivity again = openFavourites(1);
        assertTrue(shows(again, "森林里的小熊"));
        assertFalse(shows(again, "少儿百科问答"));
    }

    /** Adds a book to the favourites with the detail screen's star. */
    private static void addFavourite(String bid, String name) {
        DetailActivity detail = start(DetailActivity.class, new Intent().putExtra("bid", bid));
        waitFor("book " + bid, () -> shows(detail, name));
        // Every star answers with the same toast, so clearing the last one keeps the wait below
        // from passing on an earlier favourite's toast.
        ShadowToast.reset();
        // The tool bar's second ImageButton is the star.
        click(child(detail.findViewById(R.id.toolbar), ImageButton.class, 1));
        waitForToast("收藏成功");
        detail.finish();
    }

    private static CollectActivity openFavourites(int rows) {
        CollectActivity collect = start(CollectActivity.class);
        RecyclerView rv = collect.findViewById(R.id.recyclerview);
        // Rows are clicked by index right after this, so both the adapter's count and the laid-out
        // children must reach rows.
        waitFor(rows + " favourites", () -> rv.getAdapter() != null
                && rv.getAdapter().getItemCount() == rows && rv.getChildCount() == rows);
        return collect;
    }

    private static void confirmDelete(CollectActivity collect) {
        // Both confirmations end in the same toast, so without this reset the second wait would
        // pass on the first one's toast.
        ShadowToast.reset();
        click(collect, R.id.btn_del);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        waitForToast("删除成功");
    }

    /** The index-th child of that type directly under a tool bar. */
    private static <T extends View> T child(View bar, Class<T> type, int index) {
        ViewGroup group = (ViewGroup) bar;
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            // index counts down only on children of that type and is compared before it drops, so
            // index 1 returns the second such child.
            if (type.isInstance(v) && index-- == 0) {
                return type.cast(v);
            }
        }
        // Reached when the bar holds fewer than index + 1 children of that type.
        throw new AssertionError("no " + type.getSimpleName() + " in the tool bar");
    }
}
