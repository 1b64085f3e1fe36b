/*
 * Every method checks the one static level at the moment it is called, so a setLevel change
 * affects the messages that follow. Output goes to logcat under the tag Hubble.
 */
package com.valravia.hubble.sdk.utils;

import android.util.Log;

import com.valravia.hubble.sdk.model.LogLevel;

/**
 * The SDK's log, silent unless HubbleStatisticsSDK.setDebug(LogLevel.debug) was called.
 */
public class Logger {
    private static final String TAG = "Hubble";
    private static LogLevel level = LogLevel.off;

    public static void setLevel(LogLevel logLevel) {
        // Null falls back to off, so level is never null and the equality checks below always have
        // a value to compare.
        level = logLevel == null ? LogLevel.off : logLevel;
    }

    public static void d(String msg) {
        if (level == LogLevel.debug) Log.d(TAG, msg);
    }

    public static void i(String msg) {
        if (level == LogLevel.debug) Log.i(TAG, msg);
    }

    public static void e(String msg) {
        if (level == LogLevel.debug) Log.e(TAG, msg);
    }
}
