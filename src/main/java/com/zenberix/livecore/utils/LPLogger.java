/*
 * Static wrappers over android.util.Log that share one tag. d and e(String) call Log
 * unconditionally, while i, v, w, wtf and both exception overloads of e log only when enable is
 * true.
 */
package com.zenberix.livecore.utils;

import android.util.Log;

public class LPLogger {

    public static final String TAG = "LivePlayerCore";

    /**
     * Off by default; it does not gate d or e(String).
     */
    public static boolean enable = false;

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        if (enable) {
            Log.i(TAG, msg);
        }
    }

    public static void v(String msg) {
        if (enable) {
            Log.v(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (enable) {
            Log.w(TAG, msg);
        }
    }

    public static void wtf(String msg) {
        if (enable) {
            Log.wtf(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Exception e) {
        if (enable) {
            // Passes the exception's cause as the throwable, so the logged trace is the cause's,
            // which may be null, not the exception's own.
            Log.e(TAG, e.getMessage(), e.getCause());
        }
    }

    public static void e(String msg, Exception e) {
        if (enable) {
            Log.e(TAG, msg, e);
        }
    }
}
