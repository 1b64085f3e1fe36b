/*
 * Callbacks from the downloader. Tasks are identified by their id string, except in onAddTask and
 * onComplete, which receive the whole DownloadTask. onError carries only a message and is tied to
 * no task.
 */
package com.valravia.plugins.download.interfaces;

import com.valravia.plugins.download.DownloadTask;

/**
 * What the downloader tells the app about its tasks. State codes: 0 running, 1 paused, 2 failed,
 * 3 waiting.
 */
public interface OnLoadListener {

    void onAddTask(DownloadTask task);

    void onStart(String taskId);

    void onFailed(String taskId, int errorCode, String errorMsg);

    void onStop(String taskId);

    /** speed: bytes fetched since the last report. */
    void onProgress(String taskId, long speed, long completeSize, long totalSize);

    void onComplete(DownloadTask task, long completeSize, long totalSize);

    void onError(String message);

    void onDelete(String taskId);

    void onStateChange(String taskId, int state);

    void onRetry(String taskId, int count);
}
