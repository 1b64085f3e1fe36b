/*
 * Sums the bytes under the internal cache directory and, when external storage is mounted, the
 * external one, then formats the total; it also creates the app's download directory on external
 * storage. getFolderSize walks directories recursively, and getFormatSize picks the largest unit
 * that keeps the value at least 1.
 */
package com.valravia.student.utils;

import android.content.Context;
import android.os.Environment;

import com.valravia.student.common.Const;

import java.io.File;
import java.util.Locale;

/**
 * Storage places: the cache size that Settings shows and clears, and the download directory.
 */
public class StorageUtil {

    /** The size of the internal and external cache directories, e.g. "1.5MB". */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // The external cache counts only when storage is mounted; if getExternalCacheDir still
        // returns null, getFolderSize counts it as 0.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /** The app's directory on external storage for downloads, or null if it can't be made. */
    public static String getSaveDirector(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        // The directory name is Const.DIR_SANDBOX_DIRECTORY with the package name filled in,
        // placed under the external storage root.
        File dir = new File(Environment.getExternalStorageDirectory(),
                String.format(Const.DIR_SANDBOX_DIRECTORY, context.getPackageName()));
        // mkdirs also creates missing parents; if it fails, callers get null.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a directory it cannot read, which counts as 0 bytes.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    private static String getFormatSize(long size) {
        double kb = size / 1024.0;
        // Under 1024 bytes the result is "0K". For example, 1,572,864 bytes is 1536 KB, or 1.5 MB,
        // which gives "1.5MB".
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            // Locale.US keeps a dot as the decimal separator whatever the device locale.
            return String.format(Locale.US, "%.1fKB", kb);
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return String.format(Locale.US, "%.1fMB", mb);
        }
        return String.format(Locale.US, "%.1fGB", gb);
    }
}
