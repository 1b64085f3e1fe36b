/*
 * Resolves the app's external files directory to an absolute path.
 */
package com.belveren.student.util;

import android.content.Context;

import java.io.File;

public class StorageUtil {

    /**
     * The root of the downloads: the app's external files directory, or null while there is none
     * (external storage not available).
     */
    public static String getSaveDirector(Context context) {
        File dir = context.getExternalFilesDir(null);
        // A directory that is missing and cannot be created also gives null.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        return dir.getAbsolutePath();
    }
}
