package com.example.tushuquan.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's shared preferences. Writes are committed at once, so a value put just
 * before the process ends (the crash report) is kept.
 */
public class PreferencesUtils {

    private static final String PREFERENCE_NAME = "tushuquan";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        return getPreferences(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static boolean remove(Context context, String key) {
        return getPreferences(context).edit().remove(key).commit();
    }
}
