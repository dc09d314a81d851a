/*
 * Checks that a supplier's message list marks a message unread until its conversation has been
 * opened and left, all against the stub server. It logs in, taps the first row, starts the
 * conversation from the captured intent, and asserts that the conversation's log never contains
 * the session id.
 */
package com.example.tushuquan.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.example.tushuquan.AppTestBase;
import com.example.tushuquan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MessageRecordActivityTest extends AppTestBase {

    @Test
    public void newMessageIsUnreadUntilOpened() throws Exception {
        String session = login(SUPPLIER_PHONE, SUPPLIER_PWD).getSession_id();
        MessageRecordActivity records = start(MessageRecordActivity.class);
        waitFor("the records", () -> shows(records, "小林书店"));
        assertTrue(shows(records, "未读"));
        assertFalse(shows(records, "已读"));

        ListView lv = records.findViewById(R.id.lv);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        // The intent is peeked before startNext consumes it, because the same intent is handed
        // back to receiveResult once the conversation finishes.
        Intent next = shadowOf(records).peekNextStartedActivity();
        LeaveDetailActivity talk = (LeaveDetailActivity) startNext(records);
        waitFor("the conversation", () -> shows(talk, "森林里的小熊"));
        assertTrue(ShadowLog.getLogsForTag("LeaveDetailActivity").stream().noneMatch(l -> l.msg.contains(session)));
        talk.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(talk.isFinishing());
        // Feeding the conversation's result code back to the list makes the list read its records
        // again, which flips the label from unread to read.
        shadowOf(records).receiveResult(next, shadowOf(talk).getResultCode(), null);
        waitFor("read again", () -> shows(records, "已读"));
        assertFalse(shows(records, "未读"));
    }
}
