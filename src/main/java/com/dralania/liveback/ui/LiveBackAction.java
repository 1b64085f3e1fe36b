/*
 * Forwards playback-screen events to whichever host callbacks are currently stored as static
 * fields on LiveBackUiSDK, so UI code can fire them without checking registration itself. Every
 * method reads the field at call time and does nothing when it is null. Methods that expect a
 * dialog then return null, and the quit method returns false. Registration and reset happen
 * through LiveBackUiSDK's setters and clear(), so calls made after clear() reach no callback.
 */
package com.dralania.liveback.ui;

import android.app.Activity;

import com.dralania.liveback.ui.activity.PBRoomRouterListener;
import com.dralania.liveback.ui.fragment.BaseDialogFragment;
import com.dralania.liveback.ui.listener.LiveBackProfessionalListener;
import com.dralania.liveback.ui.listener.OnShareListener;
import com.dralania.liveback.ui.model.LiveBackItem;
import com.google.gson.JsonObject;

public class LiveBackAction {

    public static void onWillPlay(LiveBackItem model) {
        if (null != LiveBackUiSDK.liveBackPlayListener) {
            LiveBackUiSDK.liveBackPlayListener.onWillPlay(model);
        }
    }

    /**
     * The SDK's current course is added to the position and duration; it can be null, since
     * clear() resets it.
     */
    public static void savePlayHistory(LiveBackItem model, int currentPosition, int totalDuration) {
        if (null != LiveBackUiSDK.liveBackPlayListener) {
            LiveBackUiSDK.liveBackPlayListener.onSavePlayHistory(LiveBackUiSDK.course, model, currentPosition, totalDuration);
        }
    }

    public static BaseDialogFragment downloadIconClick() {
        if (null != LiveBackUiSDK.liveBackDownloadIconListener) {
            return LiveBackUiSDK.liveBackDownloadIconListener.onClick();
        }
        return null;
    }

    /**
     * The catalog callback receives the SDK's current video list, which is a new empty list rather
     * than null when none is set.
     */
    public static BaseDialogFragment catalogIconClick(String playId, PBRoomRouterListener pbRoomRouterListener) {
        if (null != LiveBackUiSDK.liveBackCatalogIconListener) {
            return LiveBackUiSDK.liveBackCatalogIconListener.onClick(playId, LiveBackUiSDK.getVideoList(), pbRoomRouterListener);
        }
        return null;
    }

    public static BaseDialogFragment iframeOperationAction(JsonObject jsonObject, LiveBackProfessionalListener liveBackProfessionalListener) {
        if (null != LiveBackUiSDK.liveBackIframeOperationActionListener) {
            return LiveBackUiSDK.liveBackIframeOperationActionListener.action(jsonObject, liveBackProfessionalListener);
        }
        return null;
    }

    public static BaseDialogFragment shareIconClick(OnShareListener onShareListener) {
        if (null != LiveBackUiSDK.onShareListener) {
            return LiveBackUiSDK.onShareListener.onShare();
        }
        return null;
    }

    public static void videoListComplete(Activity activity) {
        if (null != LiveBackUiSDK.liveBackPlayListener) {
            LiveBackUiSDK.liveBackPlayListener.onVideoListComplete(activity);
        }
    }

    public static boolean quitLiveBack(Activity activity, LiveBackProfessionalListener liveBackProfessionalListener) {
        if (null != LiveBackUiSDK.liveBackQuitListener) {
            return LiveBackUiSDK.liveBackQuitListener.onQuit(activity, liveBackProfessionalListener);
        }
        return false;
    }

    /**
     * LiveBackUiSDK.needVideoDecode() tests this same field, so it reports in advance whether this
     * call would reach a callback.
     */
    public static void videoDecode(String filePath, byte[] key) {
        if (null != LiveBackUiSDK.liveBackVideoDecodeListener) {
            LiveBackUiSDK.liveBackVideoDecodeListener.onVideoDecode(filePath, key);
        }
    }
}
