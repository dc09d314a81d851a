package com.example.tushuquan.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    public static void init(Context context) {
    }

    /**
     * Formats a time given in Unix seconds, e.g. getDate2String(1500000000, "yyyy-MM-dd").
     */
    public static String getDate2String(long time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(new Date(time * 1000));
    }
}
