/*
 * Runs a repeating wake-up alarm alongside a wake lock for as long as the service lives. onCreate
 * takes the lock and schedules the alarm. onDestroy cancels the alarm with the same PendingIntent
 * and releases the lock, so the two steps work as a pair.
 */
package com.example.tushuquan.server;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;

import com.example.tushuquan.Receiver.AlarmRecevier;

/**
 * Keeps the message poll going: holds a partial wake lock and sends the broadcast
 * "sendbroadcast.action" to AlarmRecevier on a repeating alarm.
 */
public class WakeLockService extends Service {

    /**
     * The alarm period in milliseconds: 30 × 1000 = 30000, so one broadcast every 30 seconds.
     */
    private static final long INTERVAL = 30 * 1000;

    private PowerManager.WakeLock wakeLock;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "tushuquan:WakeLockService");
        // Acquired with no timeout, so the CPU stays awake until onDestroy releases it.
        wakeLock.acquire();

        Intent intent = new Intent(this, AlarmRecevier.class);
        intent.setAction("sendbroadcast.action");
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Request code 0 and FLAG_UPDATE_CURRENT return the same PendingIntent each time, which
        // lets cancel in onDestroy match it.
        pendingIntent = PendingIntent.getBroadcast(this, 0, intent, flags);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The first broadcast fires one interval after creation. The wake-up type fires it even
        // while the device sleeps.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + INTERVAL, INTERVAL, pendingIntent);
    }

    @Override
    public void onDestroy() {
        alarmManager.cancel(pendingIntent);
        // The check is needed because releasing a lock that is not held throws.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
    }
}
