/*
 * Wraps a download manager and a PBDataLoader to fetch playback room info for a video and session,
 * and can also queue that video and its signal package for download. Each request first sets the
 * token on the single shared loader, then loads room info with the deploy value fixed at
 * construction. Results reach the caller through the two listener interfaces. When SDK download is
 * on and the requested definition exists, one task for the video and one for the signal package
 * are added under different keys.
 */
package com.zenberix.player.playback.downloader;

import android.content.Context;

import com.zenberix.downloader.download.VideoDownloadManager;
import com.zenberix.downloader.download.VideoDownloadService;
import com.zenberix.downloader.request.GetRequest;
import com.zenberix.livecore.context.LPError;
import com.zenberix.player.playback.bean.PBRoomData;
import com.zenberix.player.playback.dataloader.PBDataLoader;
import com.zenberix.player.playback.util.PBUtils;

public class PBDownloader {
    private VideoDownloadManager downloadManager;
    private PBDataLoader mDataLoader;
    private int deploy;
    private boolean useSDKDownload;
    private String targetFolderPath;

    /**
     * Defaults useSDKDownload to true, so downloadRoomPackage adds download tasks.
     */
    public PBDownloader(Context context, long accountId, int deploy) {
        this(context, accountId, deploy, true);
    }

    public PBDownloader(Context context, long accountId, int deploy, boolean useSDKDownload) {
        this.deploy = deploy;
        this.useSDKDownload = useSDKDownload;
        this.downloadManager = VideoDownloadService.getDownloadManager(context);
        // Registers the account and deploy with the manager that VideoDownloadService returns for
        // this context.
        this.downloadManager.initDownloadPartner(accountId, deploy);
        this.mDataLoader = new PBDataLoader();
        this.mDataLoader.setUaString(PBUtils.getUAString(context));
    }

    /**
     * Keeps the path locally for getTargetFolderPath and also passes it to the download manager.
     */
    public void setTargetFolder(String targetFolderPath) {
        this.targetFolderPath = targetFolderPath;
        downloadManager.setTargetFolder(targetFolderPath);
    }

    public String getTargetFolderPath() {
        return targetFolderPath;
    }

    /**
     * 设置下载线程上限
     */
    public void setMaxCorePoolSize(int size) {
        downloadManager.getThreadPool().setCorePoolSize(size);
    }


    public void getAllDefinitions(long videoId, long sessionId, String token,
                                  final OnGetRoomInfoListener callback) {
        // The token is stored on the shared loader, so a later call with another token replaces it
        // for both methods.
        mDataLoader.setRequestToken(token);
        mDataLoader.loadRoomInfo(String.valueOf(videoId), sessionId, deploy, new PBDataLoader.PBDataLoadCallback() {
            @Override
            public void onSuccess(Object o) {
                onRoomInfoLoaded((PBRoomData) o);
            }

            @Override
            public void onFailure(LPError error) {
                if (null != callback) {
                    // Failures are flattened to code and message joined by a bar, e.g. code 5 with
                    // message timeout gives 5|timeout.
                    callback.onGetRoomInfoFailed(error.getCode() + "|" + error.getMessage());
                }
            }

            public void onRoomInfoLoaded(PBRoomData pbRoomData) {
                if (null != callback) {
                    callback.onGetRoomInfoSuccess(pbRoomData);
                }
            }
        });
    }

    public void downloadRoomPackage(String filename, long videoId, long sessionId, String token,
                                    int definition, int encryptType, String extraInfo,
                                    final OnAddDownloadTaskListener callback) {
        mDataLoader.setRequestToken(token);
        mDataLoader.loadRoomInfo(String.valueOf(videoId), sessionId, deploy, new PBDataLoader.PBDataLoadCallback() {
            @Override
            public void onSuccess(Object o) {
                onRoomInfoLoaded((PBRoomData) o);
            }

            @Override
            public void onFailure(LPError error) {
                if (null != callback) {
                    callback.onRoomInfoGetFailed(error.getCode() + "|" + error.getMessage());
                }
            }

            public void onRoomInfoLoaded(PBRoomData pbRoomData) {
                if (null != callback) {
                    callback.onRoomInfoGetSuccess(pbRoomData);
                }
                //下载信令和视频
                if (useSDKDownload) {
                    // This is reached only when useSDKDownload is true, so with it false only
                    // onRoomInfoGetSuccess fires. If the definition is not available, no task is
                    // queued and onAddDownloadTaskSuccess is not called.
                    if (downloadManager.hasThisDefinition(pbRoomData, definition)) {
                        GetRequest request = new GetRequest(downloadManager.getDownloadUrl(pbRoomData, definition));
                        downloadManager.addVideoTask(filename,
                                downloadManager.getVideoDownloadKey(pbRoomData.videoId, definition),
                                request, null, (int) pbRoomData.videoId, definition, encryptType, token, extraInfo);


                        // The signal package shares the filename and definition with the video but
                        // uses its own key from getSignalTaskKey, so the two tasks stay distinct.
                        GetRequest signalRequest = new GetRequest(pbRoomData.packageSignal.packageUrl);
                        downloadManager.addVideoTask(filename, getSignalTaskKey(pbRoomData.videoId),
                                signalRequest, null, (int) pbRoomData.videoId, definition, encryptType, token, extraInfo);
                        if (null != callback) {
                            callback.onAddDownloadTaskSuccess();
                        }
                    }
                }
            }
        });
    }

    private String getSignalTaskKey(long videoId) {
        // Prefixes the id, e.g. videoId 42 gives s_42.
        return "s_" + String.valueOf(videoId);
    }

    public interface OnGetRoomInfoListener {
        void onGetRoomInfoFailed(String error);

        void onGetRoomInfoSuccess(PBRoomData room);
    }

    public interface OnAddDownloadTaskListener {
        void onRoomInfoGetFailed(String error);

        void onRoomInfoGetSuccess(PBRoomData room);

        void onAddDownloadTaskSuccess();

    }
}
