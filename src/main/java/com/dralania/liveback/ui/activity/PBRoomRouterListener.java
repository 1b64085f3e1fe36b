/*
 * The contract that screens and presenters call to reach the playback room host. It covers marker
 * points (save with success and failure callbacks, delete, and list local ones), episode
 * switching, opening panels and dialogs, player control, room and player setup from SDK
 * credentials, and teardown. It extends Serializable, so an implementation can be carried as a
 * serializable extra in a Bundle or Intent.
 */
package com.dralania.liveback.ui.activity;

import android.graphics.Bitmap;

import com.dralania.liveback.ui.constant.PBConstants;
import com.dralania.liveback.ui.listener.PBDotDeleteListener;
import com.dralania.liveback.ui.model.EduCloudDotModel;
import com.dralania.liveback.ui.model.LiveBackItem;
import com.dralania.liveback.ui.model.PBMarkPoint;
import com.dralania.liveback.ui.view.LiveBackPlayerView;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.List;

public interface PBRoomRouterListener extends Serializable {

    /**
     * 获取当前正在播放的实体类型
     */
    PBConstants.EntityType currentPureEntity();

    /***
     * 保存marker point
     *
     * @param title 标题
     * @param type  0自定义打点 1重要 2不理解
     */
    void savePoint(String title, int type);

    /**
     * Success and failure outcomes that pair with savePoint.
     */
    void savePointSuccess();

    void savePointFail();

    /**
     * 设置返回的截图前缀， 用于区分课程回放上的截图
     */
    String getSnapshotPreFix();

    boolean isShowDownloadIv();

    void showPBDotListDialog();

    void showDownloadFragment();

    void iframeExit();

    List<PBMarkPoint> getLocalMarkPoints();

    void seekTo(int position);

    /**
     * The duration is a boxed Long, so null is allowed by the type. The outcome goes to the given
     * listener rather than back through this interface.
     */
    void deletePoint(Long duration, PBDotDeleteListener pbDotDeleteListener);

    void changeEpisodeSuccess();

    void changeEpisodeFailed(String errorMessage);


    void showCatalogFragment();

    LiveBackPlayerView getVideoPlayer();

    LiveBackItem getCurrentLiveBackItem();

    void doCancelOptions();

    void doOperationChatView(boolean isShow);

    void doPlayNext();

    void doErrorTry();

    void doSelectPlayBack(String liveId);

    void doSwitchVideoAndPPT();

    void showPicturePreview(String url);

    void doGoneSmallContainer();

    void outSideOptionsControl(boolean isFromLand);

    /**
     * 上传数据
     */
    void markPoint();

    /**
     * 打开自定义打点
     */
    void navigateToCustomDot();


    void changeEpisodeAndPlay(LiveBackItem liveBackItem);

    /**
     * Takes the same seven arguments as initVideoPlayer, ending with the entity type to start.
     */
    void initPBRoom(String sdkAppId, String sdkUserId, String signature, String linkId, String deviceId, String keySign, PBConstants.EntityType liveType);

    void initVideoPlayer(String sdkAppId, String sdkUserId, String signature, String linkId, String deviceId, String keySign, PBConstants.EntityType liveType);

    void showMessage(int resId);

    void quitPBRoom();

    /**
     * 释放资源
     */
    void releaseResource();

    PBConstants.EntityType getLiveType();

    Bitmap getDecorViewBitmap();

    /**
     * Outcomes of a cloud dot request. A failure carries a numeric code and a message.
     */
    void requestEduCloudDotSuccess(EduCloudDotModel model);

    void requestEduCloudDotFailed(int code, String msg);

    void showIframeOperationFragment(JsonObject response);

    void videoListComplete();
}
