/*
 * Drives the app's poll in two ways: firing the alarm the wake-lock service schedules for a
 * logged-in purchaser must vibrate and play the warning tone, and a broadcast sent straight to
 * AlarmRecevier must log the app out once the account has logged in elsewhere. Both work through
 * the stub server's answers and Robolectric's shadows of the alarm manager, vibrator and media
 * player.
 */
package com.example.tushuquan.Receiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Vibrator;

import com.example.tushuquan.AppTestBase;
import com.example.tushuquan.MyApplication;
import com.example.tushuquan.R;
import com.example.tushuquan.contants.Contants;
import com.example.tushuquan.server.WakeLockService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;


public class AlarmRecevierTest extends AppTestBase {

    @Test
    public void pollAlarmAsksNewsAndAlertsOnSomethingNew() {
        // Contants.sid is static and the base set-up does not reset it, so the test sets it before
        // anything reads it.
        Contants.sid = "0";
        Application app = RuntimeEnvironment.getApplication();
        login(PURCHASER_PHONE, PURCHASER_PWD);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each player's shadow as it is created, so the test can find the one the alert
        // made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // ShadowMediaPlayer rejects a data source it has no media info for; an empty MediaInfo for
        // the tone's resource Uri is enough.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + app.getPackageName() + "/" + R.raw.warning_tone), new ShadowMediaPlayer.MediaInfo());

        Robolectric.setupService(WakeLockService.class);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // The tone is created only after the poll's answer comes back from OkHttp's threads, so
        // one idle would not be enough.
        waitFor("the warning tone", () -> !players.isEmpty());

        // The shadow records the pattern passed to the vibrator, in milliseconds.
        assertArrayEquals(new long[]{100, 10, 100, 1000},
                shadowOf(app.getSystemService(Vibrator.class)).getPattern());
        ShadowMediaPlayer tone = players.get(0);
        assertEquals(R.raw.warning_tone, tone.getSourceResId());
        // A device reports the player that create() prepared; then it plays.
        tone.invokePreparedListener();
        assertEquals(ShadowMediaPlayer.State.STARTED, tone.getState());
    }

    @Test
    public void pollLogsOutADeadSession() throws Exception {
        login(SUPPLIER_PHONE, SUPPLIER_PWD);
        // A login from a separate client ends the app's session on the stub server.
        loginElsewhere(SUPPLIER_PHONE, SUPPLIER_PWD);
        // Sending the broadcast directly runs one poll without waiting for an alarm.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(),
                AlarmRecevier.class).setAction("sendbroadcast.action"));
        // The logout shows as the application's kept user becoming null.
        waitFor("logout", () -> MyApplication.getInstance().getUser_2() == null);
    }
}
