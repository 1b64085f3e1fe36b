/*
 * Keeps one application Context in a static field for download code that has no Context of its
 * own.
 */
package com.zenberix.downloader;

import android.content.Context;

/**
 * Description: 下载模块的全局上下文，由 VideoDownloadService.getDownloadManager 设置。
 */
public class DownloadClient {

    private static Context sContext;

    public static void init(Context context) {
        // Storing the application context rather than the given one keeps the static field from
        // holding a screen alive; getContext returns null before init.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
