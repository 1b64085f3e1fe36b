package com.valravia.android.bjlog;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The download plugin's log: to logcat, and optionally appended as lines to a log file.
 */
public class BJLog {
    private static final String TAG = "BJLog";

    public static void a(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /** Appends msg as a line to dir/name; failures are only logged. */
    public static synchronized void file(String tag, File dir, String name, String msg) {
        if (dir == null || name == null) {
            return;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (FileWriter writer = new FileWriter(new File(dir, name), true)) {
            writer.write(msg + "\n");
        } catch (IOException e) {
            Log.e(tag, "write log failed: " + e.getMessage());
        }
    }
}
