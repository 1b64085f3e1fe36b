/*
 * One check of free space before a download.
 */
package com.valravia.plugins.download.util;

import android.os.Environment;

import java.io.File;

public class DownloadStorageUtil {

    /** Whether the storage downloads go to (external storage, else the app's files) has size bytes free. */
    public static boolean sufficiencyStorage(long size) {
        // When external storage is not mounted, this needs DownloadConstants.setContext to have
        // run first; otherwise getContext() is null and this line throws.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory()
                : DownloadConstants.getContext().getFilesDir();
        // getUsableSpace counts only the bytes this app may write, so size is compared against
        // that figure.
        return dir.getUsableSpace() >= size;
    }
}
