/*
 * Resolves storage directories. One method creates a path with its parents on demand; the other
 * picks a cache directory, preferring external storage.
 */
package com.baijiahulian.pay.sdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * @return the directory, or null if it can't be made
     */
    public static File createDirIfNotExists(String path) {
        File dir = new File(path);
        // An existing directory returns at once without mkdirs. A path held by a plain file fails
        // both tests and gives null.
        if (dir.isDirectory() || dir.mkdirs()) return dir;
        return null;
    }

    /**
     * The external cache dir when the card is mounted, else the internal one.
     */
    public static String tryGetGoodDiskCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even when storage is mounted, so the internal cache
        // is the fallback.
        if (dir == null) dir = context.getCacheDir();
        return dir.getAbsolutePath();
    }
}
