/*
 * Checks the crash path end to end: a throwable handed to the default uncaught-exception handler
 * brings a toast, is stored as text, restarts the start screen and kills the process; then the
 * alarm the wake-lock service schedules runs a poll that uploads the stored text and clears it.
 */
package com.example.tushuquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.example.tushuquan.activity.InitActivity;
import com.example.tushuquan.server.WakeLockService;
import com.example.tushuquan.util.UserLocalData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

public class MyApplicationTest extends AppTestBase {

    @Test
    public void crashIsStoredRestartsTheAppAndThePollUploadsIt() {
        Application app = RuntimeEnvironment.getApplication();
        Throwable crash = new NullPointerException("Attempt to invoke virtual method 'void "
                + "android.widget.TextView.setText(java.lang.CharSequence)' on a null object reference {|}");
        // The handler is called directly on the test thread, as the runtime would call it on a
        // crash, so no real thread dies.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // Runs what the handler posted to the main looper before the checks read the toast.
        idle();
        assertEquals("内存不足", toast());
        // The stored text starts with the exception's class and message, the form
        // Throwable.toString gives.
        assertTrue(UserLocalData.getBug(app).startsWith("java.lang.NullPointerException: Attempt to invoke"));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), restart.getComponent().getClassName());
        // ShadowProcess only records the kill, so the JVM keeps running.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Creating the service schedules the alarm that the next lines fire.
        Robolectric.setupService(WakeLockService.class);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        waitForToast("上传成功");
        // After a successful upload the stored crash text is cleared.
        assertEquals("", UserLocalData.getBug(app));
    }
}
