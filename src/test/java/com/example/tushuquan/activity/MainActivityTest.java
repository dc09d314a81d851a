/*
 * Checks the session check the main screen runs when the mine tab opens. A live session shows the
 * user's name, raises no dialog and starts WakeLockService. A session ended by a login elsewhere
 * clears the stored user and shows the re-login prompt, whose button opens LoginActivity for a
 * result.
 */
package com.example.tushuquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.example.tushuquan.AppTestBase;
import com.example.tushuquan.MyApplication;
import com.example.tushuquan.R;
import com.example.tushuquan.server.WakeLockService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


public class MainActivityTest extends AppTestBase {

    @Test
    public void liveSessionLetsTheTabShowTheUser() {
        login(SUPPLIER_PHONE, SUPPLIER_PWD);
        MainActivity main = start(MainActivity.class);
        openTab(main, R.string.mine);
        waitFor("the user's name", () -> shows(main, "书香图书"));
        // No dialog at all means no re-login prompt was raised.
        assertNull(ShadowDialog.getLatestDialog());
        // A live session starts the message poll, as the guide does.
        assertEquals(WakeLockService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void deadSessionLogsOutWithTheReLoginPrompt() throws Exception {
        login(PURCHASER_PHONE, PURCHASER_PWD);
        loginElsewhere(PURCHASER_PHONE, PURCHASER_PWD);
        MainActivity main = start(MainActivity.class);
        openTab(main, R.string.mine);
        waitFor("re-login prompt", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("账号已在其他地方登录，请重新登录", shadowOf(prompt).getMessage().toString());
        assertNull(MyApplication.getInstance().getUser_2());
        click(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        // The login is started for a result, so it is read from the for-result record rather than
        // from the plain next started activity.
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The name must no longer show once the user is logged out.
        assertTrue(!shows(main, "书香图书"));
    }
}
