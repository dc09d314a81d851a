/*
 * Follows a message from the book page to the store owner. A purchaser opens book 3, whose bottom
 * bar passes bid and store_id to LeaveMsgActivity, and sends a message. The supplier then finds it
 * in the message records and on the conversation screen. The file also checks that an empty
 * message is refused on the screen and that reply drafts are not shared between messages.
 */
package com.example.tushuquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.tushuquan.AppTestBase;
import com.example.tushuquan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LeaveMsgActivityTest extends AppTestBase {

    /** The leave-a-message screen as the book page starts it for book 3 (store 1). */
    private LeaveMsgActivity openFromBook() throws Exception {
        DetailActivity detail = start(DetailActivity.class,
                new Intent().putExtra("bid", "3"));
        // The wait makes sure the book has loaded before its bottom bar is used.
        waitFor("the book", () -> shows(detail, "宝宝认知卡片"));
        click(detail, R.id.ll_liuyan);
        LeaveMsgActivity leave = (LeaveMsgActivity) startNext(detail);
        assertEquals("1", leave.getIntent().getStringExtra("store_id"));
        assertEquals("3", leave.getIntent().getStringExtra("bid"));
        return leave;
    }

    @Test
    public void messageOnBookReachesTheStoreOwner() throws Exception {
        login(PURCHASER_PHONE, PURCHASER_PWD);
        LeaveMsgActivity leave = openFromBook();
        // The text mixes punctuation, a Greek letter and digits, and it must come back unchanged
        // on both the records and the conversation screens.
        type(leave, R.id.et_content, "你好，卡片还有货吗? Ω1 100 套");
        click(leave, R.id.btn_send);
        waitForToast("留言成功");
        assertTrue(leave.isFinishing());

        // Logging in as the supplier replaces the stored user, so the records shown are the store
        // owner's.
        login(SUPPLIER_PHONE, SUPPLIER_PWD);
        MessageRecordActivity records = start(MessageRecordActivity.class);
        waitFor("the records", () -> shows(records, "你好，卡片还有货吗? Ω1 100 套"));
        assertTrue(shows(records, "小林书店"));
        ListView lv = records.findViewById(R.id.lv);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        LeaveDetailActivity talk = (LeaveDetailActivity) startNext(records);
        // The conversation shows each message prefixed with the sender's name and a colon.
        waitFor("the message", () -> shows(talk, "小林书店:你好，卡片还有货吗? Ω1 100 套"));
        assertTrue(shows(talk, "宝宝认知卡片"));

        // Each message has its own reply box: a draft left in one is not in the other's.
        ListView messages = talk.findViewById(R.id.lv);
        click(messages.getChildAt(0).findViewById(R.id.btn_reply));
        PopupWindow first = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) first.getContentView().findViewById(R.id.et_reply)).setText("草稿");
        // The first popup is dismissed before the second opens, so the second box is checked as a
        // separate popup; the list needs at least two rows for this.
        first.dismiss();
        click(messages.getChildAt(1).findViewById(R.id.btn_reply));
        PopupWindow second = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("", ((EditText) second.getContentView().findViewById(R.id.et_reply)).getText().toString());
    }

    @Test
    public void emptyMessageIsRefusedAndNotSent() throws Exception {
        login(PURCHASER_PHONE, PURCHASER_PWD);
        LeaveMsgActivity leave = openFromBook();
        click(leave, R.id.btn_send);
        // the refusal is the screen's own: it shows at once, with no answer awaited
        assertEquals("请输入留言内容", toast());
        // Because the message was refused, the screen stays open.
        assertFalse(leave.isFinishing());
    }
}
