/*
 * Thin wrappers over android.util.Log at info and error level.
 */
package com.valravia.student.utils;

import android.util.Log;

/**
 * The app's log, written to logcat.
 */
public class MyLog {

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it is logged.
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
