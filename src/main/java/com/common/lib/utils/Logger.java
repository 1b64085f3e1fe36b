package com.common.lib.utils;

import android.util.Log;

/**
 * Log wrapper: nothing is written until initLogger turns output on.
 */
public class Logger {
    private static String sTag = "Logger";
    private static boolean sShow = false;

    public static void initLogger(String tag, boolean show) {
        sTag = tag;
        sShow = show;
    }

    public static void d(String msg) {
        d(sTag, msg);
    }

    public static void d(String tag, String msg) {
        if (sShow) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (sShow) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(sTag, msg);
    }

    public static void e(String tag, String msg) {
        if (sShow) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable tr) {
        if (sShow) Log.e(tag, String.valueOf(tr), tr);
    }
}
