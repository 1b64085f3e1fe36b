/*
 * Static logging helpers: a writes at info level under the caller's tag, e writes at error level
 * under a fixed tag, and file appends one line to a file.
 */
package com.valravia.android.bjlog;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Log lines to logcat, and to a log file.
 */
public class BJLog {
    private static final String TAG = "BJLog";

    public static void a(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(Object message) {
        Log.e(TAG, String.valueOf(message));
    }

    /**
     * Appends a line "tag: message" to the file fileName in directory, made if missing.
     */
    public static void file(String tag, File directory, String fileName, String message) {
        // If the directory still cannot be made, opening the writer fails with an IOException,
        // which is logged below and not thrown.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // The file is opened in append mode and closed after each line, so every call reopens it
        // and earlier lines are kept.
        try (Writer writer = new FileWriter(new File(directory, fileName), true)) {
            writer.write(tag + ": " + message + "\n");
        } catch (IOException e) {
            Log.e(TAG, "write " + fileName, e);
        }
    }
}
