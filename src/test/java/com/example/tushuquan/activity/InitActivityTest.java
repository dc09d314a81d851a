/*
 * Checks the splash screen: its slogan, the countdown shown on btn_skip, and where it leads. Until
 * the agreement is accepted, the splash opens the guide, which asks for it. Once it is accepted,
 * later starts go from the splash straight to the main screen. skipSplash starts a splash and
 * skips it, so a test reaches the next screen without waiting out the countdown.
 */
package com.example.tushuquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.example.tushuquan.AppTestBase;
import com.example.tushuquan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class InitActivityTest extends AppTestBase {

    @Test
    public void splashShowsSloganCountsDownAndOpensGuideOnFirstRun() {
        InitActivity init = start(InitActivity.class);
        // The timer ticks in real time: a slow test thread may run two ticks in one idle, so
        // every text the button shows is kept.
        List<String> countdown = new ArrayList<>();
        ((TextView) init.findViewById(R.id.btn_skip)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                countdown.add(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        waitFor("slogan", () -> shows(init, "图书圈 · 让好书找到读者"));
        waitFor("jump", init::isFinishing);
        // The first text set on the button is the countdown's opening value.
        assertEquals("跳转2s", countdown.get(0));
        next(init, GuideActivity.class);
    }

    @Test
    public void agreementIsAskedUntilAgreedThenSplashOpensMain() throws Exception {
        // Declined: the next start asks again.
        Activity guide = startNext(skipSplash());
        // Declining the agreement finishes the guide without storing acceptance, so the next start
        // must ask again.
        clickAgreement(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(guide.isFinishing());

        guide = startNext(skipSplash());
        clickAgreement(DialogInterface.BUTTON_POSITIVE);
        // The agreement accepted here is what lets the next start skip the guide.
        click(guide, R.id.btn_skip);

        // Agreed: every later start goes from the splash to the main screen.
        InitActivity init = skipSplash();
        next(init, MainActivity.class);
    }

    @Test
    public void leavingTheSplashBeforeItsEndOpensNothing() throws Exception {
        ActivityController<InitActivity> init = Robolectric.buildActivity(InitActivity.class).setup();
        // Back and then destroy leave the splash before the countdown ends. After sleeping past
        // its end and idling, no activity may have been started.
        init.get().onBackPressed();
        init.pause().stop().destroy();
        Thread.sleep(2500); // the countdown would have ended
        idle();
        assertNull(shadowOf(init.get()).getNextStartedActivity());
    }

    private static InitActivity skipSplash() {
        InitActivity init = start(InitActivity.class);
        click(init, R.id.btn_skip);
        // Skipping finishes the splash at once; this is asserted before the caller reads its next
        // started activity.
        assertTrue(init.isFinishing());
        return init;
    }
}
