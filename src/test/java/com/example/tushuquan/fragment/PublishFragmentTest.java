/*
 * Tests the publish tab of the main screen, whose form depends on who is logged in. A supplier
 * sees the ll_chuban book form and a purchaser the ll_caigou demand form. The tests fill a form
 * field by field, expecting a toast that names the next missing field on each send. They then
 * publish, and find the result through search or the publish records. The helpers share the main
 * and form fields set by openPublishTab. They open the category picker and spec dialogs as a user
 * would, and hand back album pictures by hand.
 */
package com.example.tushuquan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.tushuquan.AppTestBase;
import com.example.tushuquan.R;
import com.example.tushuquan.activity.MainActivity;
import com.example.tushuquan.activity.ProductCategoryActivity;
import com.example.tushuquan.activity.PublishRecordActivity;
import com.example.tushuquan.activity.SearchActivity;
import com.example.tushuquan.bean.PublishRecord;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

public class PublishFragmentTest extends AppTestBase {

    /**
     * Set by openPublishTab; form is the tab's view and is replaced when the tab is opened again.
     */
    private MainActivity main;
    private View form;

    @Before
    public void grantPermissions() {
        // Photo permissions are granted before each test, so tapping a picture goes straight to
        // the album picker.
        grantPhotoPermissions();
    }

    @Test
    public void supplierPublishesABookWithFourPicturesAndFindsIt() throws Exception {
        openPublishTab(SUPPLIER_PHONE, SUPPLIER_PWD);
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_chuban).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.ll_caigou).getVisibility());
        assertEquals("少儿", pickCategory(R.id.rl_category1, 2));
        assertEquals("少儿", text(R.id.tv_category1));
        type(R.id.et_bookName, "测试发布的绘本");
        type(R.id.et_author, "作者甲");
        type(R.id.et_pricing, "20");
        type(R.id.et_publishPrice, "12");
        type(R.id.et_note, "四张图的书");
        choose(R.id.rl_paper, "铜版纸");
        choose(R.id.rl_binding, "精装");
        choose(R.id.rl_printing, "四色");
        choose(R.id.rl_bargaining, "是");
        assertEquals("精装", text(R.id.tv_binding));
        // The date picker is opened by a touch-down event on the field.
        form.findViewById(R.id.tv_publishDate).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so month 4 is shown as 05.
        date.updateDate(2019, 4, 6);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2019-05-06", text(R.id.tv_publishDate));
        int[] pictures = {R.id.iv_cover1, R.id.iv_cover2, R.id.iv_film1, R.id.iv_film2};
        for (int i = 0; i < 4; i++) {
            pickPicture(pictures[i], i);
        }
        // The fragment logs a line starting with onActivitResultNew for each compressed picture;
        // four such lines mean all pictures are ready.
        waitFor("four compressed pictures", () -> ShadowLog.getLogsForTag("PublishFragment").stream()
                .filter(l -> l.msg.startsWith("onActivitResultNew")).count() == 4);

        click(form.findViewById(R.id.btn_publish));
        waitForToast("发布成功");
        // A successful publish clears the form.
        assertEquals("", text(R.id.et_bookName));
        // A second book without pictures is refused, not sent with the first one's.
        refusedWithoutPictures("第二本书");

        SearchActivity search = start(SearchActivity.class);
        type(search, R.id.et_search, "测试发布");
        click(search, R.id.btn_search);
        Activity result = startNext(search);
        waitFor("the book in the results", () -> shows(result, "测试发布的绘本"));
        ListView books = (ListView) result.findViewById(R.id.lv);
        // Row 0 of the search results opens the book's detail page, where two of its four pictures
        // appear as rows of lv.
        books.performItemClick(books.getChildAt(0), 0, 0);
        Activity detail = startNext(result);
        waitFor("its two content pictures", () -> rows(detail, R.id.lv) == 2);
    }

    @Test
    public void supplierFormRefusesEachEmptyFieldAndSendsNothing() throws Exception {
        openPublishTab(SUPPLIER_PHONE, SUPPLIER_PWD);
        // Each send is refused with the toast for the next missing field in this order. The last
        // refusal, with every text and spec filled in, is for the missing cover picture.
        refused("请选择发布类目");
        pickCategory(R.id.rl_category1, 0);
        refused("请输入书名");
        type(R.id.et_bookName, "没有封面的书");
        refused("请输入定价");
        type(R.id.et_pricing, "20");
        refused("请输入发货价格");
        type(R.id.et_publishPrice, "12");
        refused("请选择纸张");
        choose(R.id.rl_paper, "胶版纸");
        refused("请选择装订");
        choose(R.id.rl_binding, "平装");
        refused("请选择印刷");
        choose(R.id.rl_printing, "单色");
        refused("请上传封面图");
    }

    @Test
    public void purchaserIsRefusedEachEmptyFieldThenPublishesADemandFoundInRecords() throws Exception {
        openPublishTab(PURCHASER_PHONE, PURCHASER_PWD);
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_caigou).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.ll_chuban).getVisibility());
        refused("请输入您的需求");
        type(R.id.et_content, "求购科普读物");
        refused("请选择产品类目");
        assertEquals("科普/百科", pickCategory(R.id.rl_category, 9));
        refused("请输入需求数量");
        type(R.id.et_number, "50");
        refused("请输入购买价格");
        type(R.id.et_price, "8");
        refused("请选择产品规格");
        choose(R.id.rl_guige, "套");
        click(form.findViewById(R.id.btn_publish));
        waitForToast("发布成功");
        assertEquals("", text(R.id.et_content));
        // Five refusals and one success make 6 toasts since the form showed, so no other toast,
        // for example from a stray send, came before.
        assertEquals("nothing sent before", 6, ShadowToast.shownToastCount() - toastsBefore);

        PublishRecordActivity records = start(PublishRecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.lv);
        waitFor("records", () -> shows(records, "求购科普读物"));
        // The new demand is first in the records, with the quantity joined to the spec: 50 and 套
        // give 50套. The seeded demand follows at position 1.
        assertEquals("科普/百科", ((PublishRecord) list.getAdapter().getItem(0)).getDemandCategory());
        assertEquals("50套", ((PublishRecord) list.getAdapter().getItem(0)).getNumber());
        assertEquals("求购少儿绘本一批，要求正版。", ((PublishRecord) list.getAdapter().getItem(1)).getIntroduce());
    }

    @Test
    public void picturesPickedBeforeLeavingTheTabAreNotSent() throws Exception {
        openPublishTab(SUPPLIER_PHONE, SUPPLIER_PWD);
        // Two pictures are picked, then the tab is left and opened again; the fresh form must not
        // send them.
        pickPicture(R.id.iv_cover1, 0);
        pickPicture(R.id.iv_cover2, 1);
        waitFor("two compressed pictures", () -> ShadowLog.getLogsForTag("PublishFragment").stream()
                .filter(l -> l.msg.startsWith("onActivitResultNew")).count() == 2);
        openTab(main, R.string.home);
        form = openTab(main, R.string.publish);
        waitFor("the form again", () -> form.findViewById(R.id.ll_chuban).isShown());
        refusedWithoutPictures("没有图的书");
    }

    @Test
    public void leavingTheTabBeforeThePublishAnswerIsHarmless() {
        openPublishTab(PURCHASER_PHONE, PURCHASER_PWD);
        type(R.id.et_content, "求购科普读物");
        pickCategory(R.id.rl_category, 9);
        type(R.id.et_number, "50");
        type(R.id.et_price, "8");
        choose(R.id.rl_guige, "套");
        // The send is made and the tab switched straight after, so the publish answer arrives
        // after the form is gone.
        form.findViewById(R.id.btn_publish).performClick();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(main.getString(R.string.home));
        waitForToast("发布成功");
        waitForAnswers();
    }

    /**
     * Toast count taken once the form shows, so a test can count only the toasts its own sends
     * caused.
     */
    private int toastsBefore;

    /** Fills in a whole book but for its pictures; publishing it is refused for want of a cover. */
    private void refusedWithoutPictures(String name) {
        // Category at position 2, plus every required text and spec, leaves only the cover
        // missing.
        pickCategory(R.id.rl_category1, 2);
        type(R.id.et_bookName, name);
        type(R.id.et_pricing, "20");
        type(R.id.et_publishPrice, "12");
        choose(R.id.rl_paper, "铜版纸");
        choose(R.id.rl_binding, "精装");
        choose(R.id.rl_printing, "四色");
        refused("请上传封面图");
    }

    private void openPublishTab(String phone, String password) {
        login(phone, password);
        main = start(MainActivity.class);
        form = openTab(main, R.string.publish);
        waitFor("the form of the identity", () -> form.findViewById(R.id.ll_chuban).isShown()
                || form.findViewById(R.id.ll_caigou).isShown());
        // Taken after the form is shown, so toasts from loading the form are not counted.
        toastsBefore = ShadowToast.shownToastCount();
    }

    private void refused(String message) {
        View send = form.findViewById(R.id.btn_publish);
        click(send);
        assertEquals(message, toast());
        // A refusal must leave the button enabled, so the user can fix the field and send again.
        assertTrue("sending a book disables the button", send.isEnabled());
    }

    private void type(int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /** Opens the category picker from the row, picks the given row and hands the pick back. */
    private String pickCategory(int row, int position) {
        click(form.findViewById(row));
        // getNextStartedActivity also removes the intent from Robolectric's queue, so each pick
        // reads its own request.
        Intent request = shadowOf(main).getNextStartedActivity();
        ProductCategoryActivity picker = start(ProductCategoryActivity.class, request);
        ListView list = (ListView) picker.findViewById(R.id.listview);
        // The wanted position must exist in the list before it is clicked.
        waitFor("categories", () -> rows(picker, R.id.listview) > position);
        list.performItemClick(null, position, position);
        // The toolbar's done button sets the picker's result, which is then passed back to the
        // main screen by hand.
        click(button(picker.findViewById(R.id.toolbar), "完成"));
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        // Returns the picked name, for example 少儿 for position 2 of the supplier categories, so
        // the caller can compare it.
        return shadowOf(picker).getResultIntent().getStringExtra("name");
    }

    /** Opens a spec dialog and picks the item, once the choices have arrived. */
    private void choose(int row, String item) {
        // The spec choices may not have loaded yet. The dialog is opened, searched and dismissed
        // again and again until the item is in it.
        waitFor(item, () -> {
            click(form.findViewById(row));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ListAdapter items = dialog.getListView().getAdapter();
            for (int i = 0; i < items.getCount(); i++) {
                if (item.equals(items.getItem(i).toString())) {
                    // The row is selected and then confirmed with the positive button, the way a
                    // user applies a choice.
                    dialog.getListView().performItemClick(null, i, i);
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    idle();
                    return true;
                }
            }
            dialog.dismiss();
            return false;
        });
    }

    /** Taps a picture and hands back a PNG from the album, as the picker does. */
    private void pickPicture(int id, int n) throws IOException {
        click(form.findViewById(id));
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Drawable before = ((ImageView) form.findViewById(id)).getDrawable();
        // The album result is handed back by hand with a picture URI that varies with n.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(albumPicture(main, 120 + n, 90)));
        idle();
        // A new drawable in the ImageView shows that the pick reached the form.
        assertNotSame("the picture shows", before, ((ImageView) form.findViewById(id)).getDrawable());
    }
}
