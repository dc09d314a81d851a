package com.example.tushuquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.example.tushuquan.AppTestBase;
import com.example.tushuquan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class InitActivityTest extends AppTestBase {

    @Test
    public void splashShowsSloganCountsDownAndOpensGuideOnFirstRun() {
        InitActivity init = start(InitActivity.class);
        waitFor("slogan", () -> shows(init, "图书圈 · 让好书找到读者"));
        waitFor("countdown", () -> ((TextView) init.findViewById(R.id.btn_skip)).getText().toString().equals("跳转2s"));
        waitFor("jump", init::isFinishing);
        assertEquals(GuideActivity.class.getName(),
                shadowOf(init).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreementIsAskedUntilAgreedThenSplashOpensMain() throws Exception {
        // Declined: the next start asks again.
        Activity guide = startNext(skipSplash());
        clickAgreement(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(guide.isFinishing());

        guide = startNext(skipSplash());
        clickAgreement(DialogInterface.BUTTON_POSITIVE);
        click(guide, R.id.btn_skip);

        // Agreed: every later start goes from the splash to the main screen.
        InitActivity init = skipSplash();
        assertEquals(MainActivity.class.getName(),
                shadowOf(init).getNextStartedActivity().getComponent().getClassName());
    }

    private static InitActivity skipSplash() {
        InitActivity init = start(InitActivity.class);
        click(init, R.id.btn_skip);
        assertTrue(init.isFinishing());
        return init;
    }

    private static void clickAgreement(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        click(dialog.getButton(button));
    }
}
