/*
 * Stand-in for Tencent Bugly's CrashReport (a crash report service, not rebuilt): it writes what
 * it is given to the log and reports it nowhere.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        Log.i(TAG, "crash reports for " + appId + " stay in this log");
    }

    public static void postCatchedException(Throwable throwable) {
        Log.w(TAG, "caught exception", throwable);
    }

    public static class UserStrategy {
        public UserStrategy(Context context) {
        }

        /**
         * Ignores the flag, unlike Bugly, which uses it to choose whether this process uploads
         * reports.
         */
        public void setUploadProcess(boolean uploadProcess) {
        }
    }
}
