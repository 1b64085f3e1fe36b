/*
 * Hands out the single VideoDownloadManager, running DownloadClient.init with the given context on
 * every call before returning it.
 */
package com.zenberix.downloader.download;

import android.content.Context;

import com.zenberix.downloader.DownloadClient;

/**
 * Description: 下载服务入口，提供全局唯一的视频下载管理器
 */
public class VideoDownloadService {

    public static VideoDownloadManager getDownloadManager(Context context) {
        DownloadClient.init(context);
        return VideoDownloadManager.getInstance();
    }
}
