/*
 * Checks the guide screen: the agreement dialog shown on start, what accepting it does with and
 * without a logged-in user, the session check, and the countdown to the main screen. Accepting the
 * agreement enables btn_skip. A live session hides the login buttons and starts WakeLockService. A
 * session ended elsewhere clears the user and prompts for login, and a failed check still lets the
 * countdown run. The last two tests drive the lifecycle to show that the countdown survives a trip
 * to the background and does nothing once the guide is left.
 */
package com.example.tushuquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.example.tushuquan.AppTestBase;
import com.example.tushuquan.MyApplication;
import com.example.tushuquan.R;
import com.example.tushuquan.server.WakeLockService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class GuideActivityTest extends AppTestBase {

    @Test
    public void agreementLinkOpensItsTextAndButtonsLeadOn() {
        GuideActivity guide = start(GuideActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The link inside the dialog closes it and opens FixActivity for the agreement text with
        // num 2, idx 11 and store_type "1".
        click(dialog.findViewById(R.id.tv_xieyi));
        assertFalse(dialog.isShowing());
        Intent text = next(guide, FixActivity.class);
        assertEquals(2, text.getIntExtra("num", 0));
        assertEquals(11, text.getIntExtra("idx", 0));
        assertEquals("1", text.getStringExtra("store_type"));

        guide = start(GuideActivity.class);
        // Skip stays disabled until the agreement is accepted.
        assertFalse(guide.findViewById(R.id.btn_skip).isEnabled());
        clickAgreement(DialogInterface.BUTTON_POSITIVE);
        // No user: the two login buttons show and skip is free.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.ll).getVisibility());
        assertTrue(guide.findViewById(R.id.btn_skip).isEnabled());
        click(guide, R.id.btn_purchase);
        next(guide, LoginActivity.class);
        // Simulates the login screen returning RESULT_OK, after which the guide goes on to the
        // main screen and finishes.
        shadowOf(guide).receiveResult(new Intent(guide, LoginActivity.class), Activity.RESULT_OK, null);
        next(guide, MainActivity.class);
        assertTrue(guide.isFinishing());

        guide = start(GuideActivity.class);
        click(guide, R.id.btn_skip);
        next(guide, MainActivity.class);
    }

    @Test
    public void liveSessionStartsThePollAndCountsDownToMain() {
        login(PURCHASER_PHONE, PURCHASER_PWD);
        GuideActivity guide = start(GuideActivity.class);
        clickAgreement(DialogInterface.BUTTON_POSITIVE);
        waitFor("session check", () -> guide.findViewById(R.id.btn_skip).isEnabled());
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.ll).getVisibility());
        // The poll service is started through the application, so it is read from the
        // application's shadow.
        assertEquals(WakeLockService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
        waitFor("countdown", guide::isFinishing);
        next(guide, MainActivity.class);
    }

    @Test
    public void deadSessionLogsOutAndOffersLogin() throws Exception {
        login(SUPPLIER_PHONE, SUPPLIER_PWD);
        loginElsewhere(SUPPLIER_PHONE, SUPPLIER_PWD);
        GuideActivity guide = start(GuideActivity.class);
        Dialog agreement = clickAgreement(DialogInterface.BUTTON_POSITIVE);
        // The agreement dialog stays the latest dialog until the prompt appears, so the wait
        // compares against it rather than against null.
        waitFor("re-login prompt", () -> ShadowDialog.getLatestDialog() != agreement);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("账号已在其他地方登录，请重新登录", shadowOf(prompt).getMessage().toString());
        assertNull(MyApplication.getInstance().getUser_2());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.ll).getVisibility());
        // A dead session starts no poll service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        click(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        next(guide, LoginActivity.class);
    }

    @Test
    public void sessionCheckWithoutNetworkStillCountsDownToMain() {
        login(PURCHASER_PHONE, PURCHASER_PWD);
        // With the server stopped, the check fails with a network toast, yet skip is enabled and
        // the countdown still ends on the main screen.
        server.stop();
        GuideActivity guide = start(GuideActivity.class);
        clickAgreement(DialogInterface.BUTTON_POSITIVE);
        waitForToast("网络连接失败");
        assertTrue(guide.findViewById(R.id.btn_skip).isEnabled());
        waitFor("countdown", guide::isFinishing);
        next(guide, MainActivity.class);
    }

    @Test
    public void countdownGoesOnWhenTheGuideComesBackFromTheBackground() {
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
        clickAgreement(DialogInterface.BUTTON_POSITIVE);
        // A full round trip through the background; the countdown must go on and still finish.
        guide.pause().stop().restart().start().resume();
        waitFor("countdown", guide.get()::isFinishing);
        next(guide.get(), MainActivity.class);
    }

    @Test
    public void leavingDuringTheCountdownOpensNothing() throws Exception {
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
        clickAgreement(DialogInterface.BUTTON_POSITIVE);
        guide.get().onBackPressed();
        guide.pause().stop().destroy();
        // The countdown runs in real time, so the test really sleeps past its end and then idles
        // to run anything it queued.
        Thread.sleep(2500); // the countdown would have ended
        idle();
        assertNull(shadowOf(guide.get()).getNextStartedActivity());
    }
}
