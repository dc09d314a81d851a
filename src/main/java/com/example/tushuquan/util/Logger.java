/*
 * Logs the package name of the given context at debug level under the tag Logger.
 */
package com.example.tushuquan.util;

import android.content.Context;
import android.util.Log;

public class Logger {

    private static final String TAG = "Logger";

    public static void init(Context context) {
        Log.d(TAG, "init: " + context.getPackageName());
    }
}
