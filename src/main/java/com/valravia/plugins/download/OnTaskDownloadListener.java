/*
 * Callbacks that report a DownloadTask ending as complete, failed or paused.
 */
package com.valravia.plugins.download;

interface OnTaskDownloadListener {

    void onComplete(DownloadTask task);

    void onFailed(DownloadTask task);

    void onPause(DownloadTask task);

}
