/*
 * Writes an error-level log line only when show is true.
 */
package com.example.tushuquan.util;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg, boolean show) {
        if (show) {
            Log.e(tag, msg);
        }
    }
}
