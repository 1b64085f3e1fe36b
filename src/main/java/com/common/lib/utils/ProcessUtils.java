/*
 * Tells whether the calling process is running under the given process name.
 */
package com.common.lib.utils;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessUtils {
    public static boolean isSameProcess(Context context, String processName) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    // The name is compared ignoring case. The first entry with our pid decides the
                    // result.
                    if (appProcess.processName.equalsIgnoreCase(processName)) {
                        return true;
                    }
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is also reached when our pid is not listed or the lookup throws, so any failure
        // reads as a different process.
        return false;
    }
}
