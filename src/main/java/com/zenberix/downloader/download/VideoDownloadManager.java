/*
 * Singleton that loads video info through a PlayerInfoLoader and turns it into either a list of
 * available definitions or a queued download task. initDownloadPartner (or setInfoLoader) must run
 * first; until then both load paths report an "sdk未初始化" failure at once. Adding a task checks that
 * the requested definition exists, builds a GET request from that definition's first CDN entry,
 * keys it as videoId plus a definition suffix, and hands it to the inherited addVideoTask.
 * Definition codes 0 to 4 stand for low, high/hd, superHD, 720p and 1080p.
 */
package com.zenberix.downloader.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.baijiahulian.common.networkv2.HttpException;
import com.zenberix.downloader.DownloadClient;
import com.zenberix.downloader.request.GetRequest;
import com.zenberix.player.bean.VideoItem;
import com.zenberix.player.playerview.PlayerInfoLoader;
import com.zenberix.player.utils.Utils;

import java.util.List;
import java.util.UUID;

/**
 * Description: 视频下载管理器
 */
public class VideoDownloadManager extends DownloadManager {

    /**
     * Meant for the encryptState argument, which this class forwards to addVideoTask unchanged
     * without checking it.
     */
    public static final int VIDEO_NOT_ENCRYPT = 0; //视频不加密
    public static final int VIDEO_ENCRYPT = 1;//视频加密

    /**
     * Stays null until initDownloadPartner or setInfoLoader sets it; every load method tests it
     * first.
     */
    private PlayerInfoLoader infoLoader;//播放信息加载器
    /**
     * Sent with every infoLoader.load call.
     */
    private int deploy;
    public static VideoDownloadManager mInstance;

    /**
     * Lazily creates one shared instance, taking the class lock only while mInstance is still
     * null.
     */
    public static VideoDownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (VideoDownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new VideoDownloadManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * Reuses the UUID saved in preferences, so the same id goes to the loader on every launch;
     * apply writes it in the background. Calling this again replaces both the loader and deploy.
     */
    public void initDownloadPartner(long userId, int deploy) {
        SharedPreferences preferences = DownloadClient.getContext().getApplicationContext().getSharedPreferences("wenzaizhibo_video_player", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", null);

        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).apply();
        }
        infoLoader = new PlayerInfoLoader(userId, uuid);
        this.deploy = deploy;
    }

    /**
     * 通过videoId获取的视频清晰度信息
     *
     * @param videoId      视频ID
     * @param videoRepray  视频 reapy_id
     * @param listener     获取清晰度结果回调
     */
    public void getVideoDefinitionById(final int videoId, String videoRepray, final OnVideoDefinitionListener listener) {
        // Always loads with userId 0.
        getVideoDefinitionById(0L, videoId, videoRepray, listener);
    }

    /**
     * 通过videoId获取的视频清晰度信息
     *
     * @param userId       用户Id
     * @param videoId      视频ID
     * @param videoRepray  视频 reapy_id
     * @param listener     获取清晰度结果回调
     */
    private void getVideoDefinitionById(final long userId, final int videoId,String videoRepray, final OnVideoDefinitionListener listener) {
        // Fails on the caller's thread, without any request.
        if (infoLoader == null) {
            if (listener != null)
                listener.onVideoDefinitionFailed("sdk未初始化");
            return;
        }

        infoLoader.load(videoId, userId, deploy, videoRepray, new PlayerInfoLoader.OnVideoInfoCallback<VideoItem>() {
            @Override
            public void onFailure(HttpException e) {
                if (listener != null) {
                    listener.onVideoDefinitionFailed(e.getMessage());
                }
            }

            @Override
            public void onSuccess(VideoItem videoItem) {
                // When the item or its definition list is null, the listener gets no callback at
                // all, neither success nor failure.
                if (listener != null && videoItem !=null && videoItem.definition !=null)
                    listener.onVideoDefinitionSuccess(videoItem.definition);
            }
        });
    }

    /**
     * 添加下载任务 (默认 userId:0L)
     *
     * @param taskName     任务名字
     * @param videoId      视频ID
     * @param reapyId      视频 reapy_id
     * @param videoType    清晰度枚举
     * @param encryptState 加密状态
     * @param listener     网络请求结果回调
     */
    public void addDownloadVideoTask(String taskName, int videoId, String reapyId,
                                     int videoType, int encryptState, final OnVideoInfoGetListener listener) {
        // Same as the extra overload with an empty extra string.
        addDownloadVideoTask(taskName, 0L, videoId, reapyId, videoType, encryptState, "", listener);
    }

    /**
     * 添加下载任务 (默认 userId:0L)
     *
     * @param taskName     任务名字
     * @param videoId      视频ID
     * @param reapyId      视频 reapy_id
     * @param videoType    清晰度枚举
     * @param encryptState 加密状态
     * @param extra        扩展字段
     * @param listener     网络请求结果回调
     */
    public void addDownloadVideoTask(final String taskName, final int videoId, String reapyId,
                                     final int videoType, int encryptState,
                                     final String extra, final OnVideoInfoGetListener listener) {
        addDownloadVideoTask(taskName, 0L, videoId, reapyId, videoType, encryptState, extra, listener);
    }

    /**
     * 添加下载任务 (userId:用户Id)
     *
     * @param taskName     任务名字
     * @param userId       用户Id
     * @param videoId      视频ID
     * @param reapyId      视频 reapy_id
     * @param videoType    清晰度枚举
     * @param encryptState 加密状态
     * @param extra        扩展字段
     * @param listener     网络请求结果回调
     */
    private void addDownloadVideoTask(final String taskName, final long userId, final int videoId, final String reapyId,
                                      final int videoType, final int encryptState,
                                      final String extra, final OnVideoInfoGetListener listener) {
        // -999 marks "not initialized", separate from codes that come from HttpException.
        if (infoLoader == null) {
            if (listener != null) {
                listener.onVideoInfoGetFailed(new VideoNetExceptionBean(-999, "sdk未初始化"));
            }
            return;
        }

        infoLoader.load(videoId, userId, deploy, reapyId, new PlayerInfoLoader.OnVideoInfoCallback<VideoItem>() {
            @Override
            public void onFailure(HttpException e) {
                VideoNetExceptionBean bean = new VideoNetExceptionBean(e.getCode(), e.getMessage());
                if (listener != null)
                    listener.onVideoInfoGetFailed(bean);
            }

            @Override
            public void onSuccess(VideoItem videoItem) {
                // A null item ends the flow without notifying the listener.
                if (videoItem != null) {
                    // This check must come first: getDownloadUrl reads the chosen definition's
                    // fields with no null checks and would throw on a missing one.
                    if (hasThisDefinition(videoItem, videoType)) {
                        GetRequest request = new GetRequest(getDownloadUrl(videoItem, videoType));
                        // For example, videoId 123 with videoType 3 gives the key "123_720p".
                        String id = getVideoDownloadKey(videoId, videoType);
                        // Success is reported once the task has been added, not when the download
                        // finishes.
                        addVideoTask(taskName, id, request, null, videoId, videoType, encryptState, reapyId, extra);
                        if (listener != null)
                            listener.onVideoInfoGetSuccess();

                    } else {
                        // -998 means the video has no stream for the requested definition.
                        if (listener != null)
                            listener.onVideoInfoGetFailed(new VideoNetExceptionBean(-998, "无此清晰度视频"));
                    }
                }
            }
        });
    }

    /**
     * 下载唯一标识key
     *
     * @param videoId      视频ID
     * @param videoType    清晰度枚举
     */
    public String getVideoDownloadKey(long videoId, int videoType) {
        // Codes outside 0 to 4 fall to the "low" suffix, so videoType 7 for video 5 yields
        // "5_low"; code 1 uses the suffix "hd".
        StringBuilder builder = new StringBuilder(String.valueOf(videoId));
        builder.append("_");
        switch (videoType) {
            case 2:
                builder.append("superhd");
                break;
            case 1:
                builder.append("hd");
                break;
            case 3:
                builder.append("720p");
                break;
            case 4:
                builder.append("1080p");
                break;
            case 0:
            default:
                builder.append("low");
                break;
        }

        return builder.toString();
    }

    /**
     * 拼接视频下载链接
     *
     * @param videoItem 视频实体
     * @param videoType 下载清晰度
     */
    public String getDownloadUrl(VideoItem videoItem, int videoType) {
        String url;
        // Unknown codes fall back to the high stream here, while getVideoDownloadKey labels them
        // "low"; in the add-task path hasThisDefinition rejects such codes before this runs. Only
        // cdnList[0] is used, so an empty list throws ArrayIndexOutOfBoundsException.
        switch (videoType) {
            case 2:
                url = videoItem.playInfo.superHD.cdnList[0].enc_url;
                break;
            case 0:
                url = videoItem.playInfo.low.cdnList[0].enc_url;
                break;
            case 3:
                url = videoItem.playInfo._720p.cdnList[0].enc_url;
                break;
            case 4:
                url = videoItem.playInfo._1080p.cdnList[0].enc_url;
                break;
            case 1:
            default:
                url = videoItem.playInfo.high.cdnList[0].enc_url;
                break;
        }
        return Utils.decodeUrl(url);

    }

    /**
     * Returns false for a null playInfo and for any code outside 0 to 4, which keeps
     * getDownloadUrl from reaching a null stream.
     */
    public boolean hasThisDefinition(VideoItem videoItem, int videoDefinition) {
        if (videoItem.playInfo == null)
            return false;
        switch (videoDefinition) {
            case 0:
                return videoItem.playInfo.low != null;
            case 1:
                return videoItem.playInfo.high != null;
            case 4:
                return videoItem.playInfo._1080p != null;
            case 3:
                return videoItem.playInfo._720p != null;
            case 2:
                return videoItem.playInfo.superHD != null;
            default:
                return false;
        }
    }

    public PlayerInfoLoader getInfoLoader() {
        return infoLoader;
    }

    /**
     * Lets a caller supply a loader without initDownloadPartner; passing null makes every later
     * load fail as uninitialized.
     */
    public void setInfoLoader(PlayerInfoLoader infoLoader) {
        this.infoLoader = infoLoader;
    }

    public int getDeploy() {
        return deploy;
    }

    /**
     * Takes effect on the next load call.
     */
    public void setDeploy(int deploy) {
        this.deploy = deploy;
    }

    /**
     * 添加下载任务回调
     */
    public interface OnVideoInfoGetListener {
        /**
         * Called after the task has been added; it says nothing about the download's progress.
         */
        void onVideoInfoGetSuccess();//成功

        /**
         * The bean holds either the HttpException code and message or a local code of -999 or
         * -998.
         */
        void onVideoInfoGetFailed(VideoNetExceptionBean netExceptionBean);//失败
    }

    /**
     * 视频清晰度回调
     */
    public interface OnVideoDefinitionListener {
        /**
         * Called only with a non-null list.
         */
        void onVideoDefinitionSuccess(List<VideoItem.DefinitionItem> definitionItems);//获取清晰度成功

        void onVideoDefinitionFailed(String msg);//获取清晰度失败
    }
}
