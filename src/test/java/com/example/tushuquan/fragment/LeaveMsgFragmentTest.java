/*
 * Tests the messages tab of the main screen and the LeaveDetailActivity screen that its rows open.
 * For a purchaser, row 0 is a welcome letter and row 1 is a conversation; they open with
 * purchase_id "A" and "1". Coming back reloads the list with the new-message mark gone. A
 * supplier's reply must read back as its own characters, a long press deletes the conversation,
 * and with no user the tab first routes through LoginActivity. The helpers chain logging in,
 * tapping the tab, waiting for the list adapter and opening a row.
 */
package com.example.tushuquan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.tushuquan.AppTestBase;
import com.example.tushuquan.R;
import com.example.tushuquan.activity.LeaveDetailActivity;
import com.example.tushuquan.activity.LoginActivity;
import com.example.tushuquan.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class LeaveMsgFragmentTest extends AppTestBase {

    /**
     * The seeded conversation's question and reply; seeing SEED_REPLY is the sign that row 1 has
     * loaded.
     */
    private static final String SEED_ASK = "请问《森林里的小熊》200册起批能否优惠？";
    private static final String SEED_REPLY = "200册可以按9折发货。";

    /** The main screen with its messages tab tapped. */
    private MainActivity msgTab() {
        MainActivity main = start(MainActivity.class);
        openTab(main, R.string.msg);
        return main;
    }

    /** Logs in and taps the messages tab, until its list has come. */
    private MainActivity openMsgTab(String phone, String password) {
        login(phone, password);
        MainActivity main = msgTab();
        // Right after the tap the lv view may not exist yet or may have no adapter, so both are
        // waited for.
        waitFor("the messages list", () -> main.findViewById(R.id.lv) != null
                && ((ListView) main.findViewById(R.id.lv)).getAdapter() != null);
        return main;
    }

    /** Taps a row of the list and starts the screen it asks for. */
    private LeaveDetailActivity openRow(Activity from, int position) throws Exception {
        ListView lv = from.findViewById(R.id.lv);
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        // The cast fails the test if the tap started anything other than LeaveDetailActivity.
        LeaveDetailActivity detail = (LeaveDetailActivity) startNext(from);
        waitFor("the conversation", () -> ((ListView) detail.findViewById(R.id.lv)).getAdapter() != null);
        return detail;
    }

    @Test
    public void tabShowsLetterAndConversationAndOpensThem() throws Exception {
        MainActivity main = openMsgTab(PURCHASER_PHONE, PURCHASER_PWD);
        waitFor("rows shown", () -> shows(main, SEED_REPLY));
        assertTrue(shows(main, "欢迎加入图书圈，发布需求即可收到供货商留言。"));
        assertTrue(shows(main, "书香图书"));
        // The new-message mark shows while the conversation is still unread.
        assertTrue(shows(main, "最新"));

        LeaveDetailActivity letter = openRow(main, 0);
        assertEquals("A", letter.getIntent().getStringExtra("purchase_id"));
        waitFor("the letter", () -> shows(letter, "欢迎加入图书圈，发布需求即可收到供货商留言。"));

        LeaveDetailActivity talk = openRow(main, 1);
        assertEquals("1", talk.getIntent().getStringExtra("purchase_id"));
        waitFor("the messages", () -> shows(talk, "森林里的小熊"));
        assertTrue(shows(talk, "小林书店:" + SEED_ASK));
        assertTrue(shows(talk, "书香图书回复小林书店:" + SEED_REPLY));

        // Back is sent as a key press so that the detail screen sets its own result. Robolectric
        // does not pass results between activities by itself, so the result code is handed to the
        // main screen by hand.
        talk.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(main).receiveResult(talk.getIntent(), shadowOf(talk).getResultCode(), null);
        // Once the list is read again the mark is gone, and the reply row is still listed.
        waitFor("the list read again, all read", () -> !shows(main, "最新"));
        assertTrue(shows(main, SEED_REPLY));
    }

    @Test
    public void replyInConversationReadsBackAsCharacters() throws Exception {
        // Logged in as the supplier, row 1 is the same conversation seen from the other side.
        MainActivity main = openMsgTab(SUPPLIER_PHONE, SUPPLIER_PWD);
        LeaveDetailActivity talk = openRow(main, 1);
        waitFor("the messages", () -> shows(talk, SEED_REPLY));

        ListView lv = talk.findViewById(R.id.lv);
        // The reply button of the first message row opens a popup, which is found as the
        // application's latest popup window.
        click(lv.getChildAt(0).findViewById(R.id.btn_reply));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((EditText) popup.getContentView().findViewById(R.id.et_reply)).setText("好的，下周发货 Ωa OK");
        click(popup.getContentView().findViewById(R.id.btn_done));
        waitForToast("回复成功");
        waitFor("the reply read again", () -> shows(talk, "书香图书回复小林书店:好的，下周发货 Ωa OK"));
        // A literal backslash-u in the view would mean the reply came back still escaped.
        assertFalse(shows(talk, "\\u"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void longPressDeletesTheConversation() {
        MainActivity main = openMsgTab(PURCHASER_PHONE, PURCHASER_PWD);
        waitFor("rows shown", () -> shows(main, SEED_REPLY));
        ListView lv = main.findViewById(R.id.lv);
        View row = lv.getChildAt(1);
        // The list's long-click listener is called directly for row 1, the conversation.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row, 1, 1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming the dialog deletes the conversation, after which only the welcome letter is
        // left in the list.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast("删除成功");
        waitFor("the list read again", () -> !shows(main, SEED_REPLY));
        assertEquals(1, lv.getAdapter().getCount());
        assertTrue(shows(main, "欢迎加入图书圈"));
    }

    @Test
    public void withoutUserTheTabAsksForLoginThenShowsTheList() throws Exception {
        // With no user logged in, opening the tab starts LoginActivity at once.
        MainActivity main = msgTab();
        Intent ask = shadowOf(main).peekNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), ask.getComponent().getClassName());
        LoginActivity login = (LoginActivity) startNext(main);
        login(login, PURCHASER_PHONE, PURCHASER_PWD);
        // The login screen's result code is handed back by hand, and the list then loads for the
        // new user.
        shadowOf(main).receiveResult(ask, shadowOf(login).getResultCode(), null);
        waitFor("the list after login", () -> shows(main, SEED_REPLY));
    }
}
