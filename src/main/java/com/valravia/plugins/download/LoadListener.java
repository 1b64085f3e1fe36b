package com.valravia.plugins.download;

import com.valravia.plugins.download.enums.DownloadFailedType;

/**
 * 加载回调
 */

interface LoadListener {

    /**
     * 更新进度
     */
    void onProgress(String taskId, long totalSize, long completeSize);

    /**
     * 开始下载
     */
    void onStart(String taskId, long totalSize, long completeSize);

    /**
     * 完成
     */
    void onComplete(String taskId, long totalSize, long completeSize);

    /**
     * 停止下载
     */
    void onStop(String taskId);

    /**
     * 失败
     */
    void onFailed(DownloadFailedType downloadFailedType, String taskId, String message);

    /**
     * 解密
     */
    void onConfusion(String taskId, byte[] taskItems, byte[] confusions);

}
