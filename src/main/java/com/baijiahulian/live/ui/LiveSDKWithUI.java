/*
 * Static entry point and registry for the room UI: enterRoom stores the room parameters and hands
 * the launch to LiveSDK, whose success callback opens LiveRoomActivity. The share and exit
 * listeners and the parameters live in static fields that the activity reads back later. The
 * nested types are the callback contracts and the plain data the host passes in.
 */
package com.baijiahulian.live.ui;

import android.content.Context;

import com.baijiahulian.live.ui.activity.LiveRoomActivity;
import com.baijiahulian.live.ui.utils.LPShareModel;
import com.zenberix.livecore.LiveSDK;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LPError;
import com.zenberix.livecore.context.LiveRoom;
import com.zenberix.livecore.launch.LPLaunchListener;

import java.util.ArrayList;

/**
 * The live room with its screen: the host enters a room here, and sets what the screen hands
 * back to it (sharing, leaving).
 */
public class LiveSDKWithUI {

    /**
     * Static, so one share listener, exit listener and parameter set serve every room opened
     * afterwards until replaced.
     */
    private static LPShareListener shareListener;
    private static LPRoomExitListener roomExitListener;
    private static LPRoomParam roomParam;

    /**
     * Enters the room through LiveSDK and opens the room screen once the room is launched.
     */
    public static void enterRoom(final Context context, long roomId, String sign, LiveRoomUserModel user,
                                 LPRoomParam param, final LiveSDKEnterRoomListener listener) {
        // listener must not be null: it is called on every path, including this early rejection.
        if (context == null || user == null) {
            listener.onError("context == null || user == null");
            return;
        }
        // A null param becomes the defaults, purchaseId 0 and client type Common, so getRoomParam
        // is non-null after any enterRoom that gets past the check above.
        roomParam = param == null ? new LPRoomParam() : param;
        listener.onLoading();
        LiveSDK.enterRoom(context, roomId, user.number, user.name, user.type, user.avatar, sign, new LPLaunchListener() {
            @Override
            public void onLaunchSuccess(LiveRoom room) {
                // The screen is started before onLoadingComplete, so the host hears completion
                // after the room activity is requested.
                LiveRoomActivity.start(context, room);
                listener.onLoadingComplete();
            }

            @Override
            public void onLaunchError(LPError error) {
                listener.onLoadingError((int) error.getCode(), error.getMessage());
            }

            // Launch progress is not forwarded to the listener.
            @Override
            public void onLaunchSteps(int step, int total) {
            }
        });
    }

    public static void setShareListener(LPShareListener listener) {
        shareListener = listener;
    }

    public static LPShareListener getShareListener() {
        return shareListener;
    }

    public static void setRoomExitListener(LPRoomExitListener listener) {
        roomExitListener = listener;
    }

    public static LPRoomExitListener getRoomExitListener() {
        return roomExitListener;
    }

    public static LPRoomParam getRoomParam() {
        return roomParam;
    }

    public interface LiveSDKEnterRoomListener {
        void onLoading();

        void onLoadingError(int code, String msg);

        void onError(String message);

        void onLoadingComplete();
    }

    /**
     * Asked when the user leaves the room; the room is left only when the callback's exit() runs.
     */
    public interface LPRoomExitListener {
        /**
         * The context passed is the room activity itself.
         */
        void onRoomExit(Context context, LPRoomExitCallback callback);
    }

    public interface LPRoomExitCallback {
        void exit();
    }

    /**
     * The entries of the room's share list, and the share of the one tapped.
     */
    public interface LPShareListener {
        ArrayList<? extends LPShareModel> getShareList();

        void onShareClicked(Context context, int type);
    }

    public enum LPClientType {
        Common
    }

    public static class LPRoomParam {
        /**
         * Sent to web pop-ups as purchase_id in the room's public query parameters.
         */
        public int purchaseId;
        public LPClientType clientType = LPClientType.Common;
    }

    public static class LiveRoomUserModel {
        public final String name;
        public final String avatar;
        public final String number;
        public final LPConstants.LPUserType type;

        public LiveRoomUserModel(String name, String avatar, String number, LPConstants.LPUserType type) {
            this.name = name;
            this.avatar = avatar;
            this.number = number;
            this.type = type;
        }
    }
}
