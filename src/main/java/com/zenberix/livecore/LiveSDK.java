/*
 * Static entry point that holds process-wide deployment settings and creates live rooms. The
 * deploy type, deploy source and user state sit in public static fields shared by every caller.
 * The getters fill in a default on first read and keep it, and LPConstants reads the deploy type
 * to choose its dot host. Each enterRoom overload throws on a null context, builds a LiveRoomImpl
 * and checks its arguments. It then either reports a launch error through the listener or starts
 * one of the room's three launch paths, and returns the room in both cases.
 */
package com.zenberix.livecore;

import app.live.room.LiveRoomImpl;

import android.content.Context;
import android.text.TextUtils;

import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LPError;
import com.zenberix.livecore.context.LiveRoom;
import com.zenberix.livecore.launch.LPLaunchListener;

public class LiveSDK {
    /**
     * Null until init runs, a direct assignment happens or getDeployType is called; read it
     * through the getter, which substitutes Product.
     */
    public static LPConstants.LPDeployType deployType;
    public static LPConstants.LPDeploySource deploySource;
    /**
     * Starts as Online; setUserState overwrites it with no null check.
     */
    public static LPConstants.LPUserState lpUserState = LPConstants.LPUserState.Online;

    @Deprecated
    public static void init(LPConstants.LPDeployType deployType) {
        LiveSDK.deployType = deployType;
    }

    public static void initSource(LPConstants.LPDeploySource deploySource) {
        LiveSDK.deploySource = deploySource;
    }

    public static LPConstants.LPDeployType getDeployType() {
        if (deployType == null) {
            deployType = LPConstants.LPDeployType.Product;
        }
        return deployType;
    }

    public static LPConstants.LPDeploySource getDeploySource() {
        if (deploySource == null) {
            deploySource = LPConstants.LPDeploySource.WENZAIZHIBO;
        }
        return deploySource;
    }

    public static void setBaseUrl(String baseUrl, String pptBaseUrl) {
        LPConstants.setBaseUrl(baseUrl, pptBaseUrl);
    }

    public static void setUserState(LPConstants.LPUserState lpUserState) {
        LiveSDK.lpUserState = lpUserState;
    }

    /**
     * 进入直播
     */
    public static LiveRoom enterRoom(Context context, String sessionNumber, String token, LPLaunchListener listener) {
        // Checked before anything else, so a null context throws even when other arguments are
        // also invalid.
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        LiveRoomImpl sdkLiveRoom = new LiveRoomImpl(context);
        if (TextUtils.isEmpty(token)) {
            if (listener != null) {
                listener.onLaunchError(new LPError(-6L, "userName == null"));
            }
            // On failure the room is still returned, unlaunched, so callers never receive null
            // from enterRoom.
            return sdkLiveRoom;
        }
        sdkLiveRoom.launch(sessionNumber, token, listener);
        return sdkLiveRoom;
    }

    public static LiveRoom enterRoom(Context context, long roomId, String userNumber, String userName, LPConstants.LPUserType userType, String docUrl, String token, LPLaunchListener listener) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        LiveRoomImpl sdkLiveRoom = new LiveRoomImpl(context);
        // Checks run in this order and stop at the first failure: a negative roomId (zero passes),
        // then any empty user field or null type, then an empty token; each reports code -6 with
        // its own message.
        if (roomId < 0) {
            if (listener != null) {
                listener.onLaunchError(new LPError(-6L, "roomId < 0"));
            }
            return sdkLiveRoom;
        }
        if (TextUtils.isEmpty(userNumber) || TextUtils.isEmpty(userName) || userType == null) {
            if (listener != null) {
                listener.onLaunchError(new LPError(-6L, "userNumber == null || userName == null || userType == null"));
            }
            return sdkLiveRoom;
        }
        if (TextUtils.isEmpty(token)) {
            if (listener != null) {
                listener.onLaunchError(new LPError(-6L, "sign == null"));
            }
            return sdkLiveRoom;
        }
        // A null document URL is passed on as an empty string rather than rejected.
        if (docUrl == null) {
            docUrl = "";
        }
        sdkLiveRoom.launchWithRoomId(roomId, userNumber, userName, userType, docUrl, token, listener);
        return sdkLiveRoom;
    }

    /**
     * 指定身份进入直播间
     */
    public static LiveRoom enterRoom(Context context, String userNumber, String userName, LPConstants.LPUserType userType,
                                     String docUrl,
                                     LPLaunchListener listener) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        LiveRoomImpl sdkLiveRoom = new LiveRoomImpl(context);
        // Only userName is checked here; userNumber, userType and docUrl reach launchWithUserType
        // as given, null included.
        if (TextUtils.isEmpty(userName)) {
            if (listener != null) {
                listener.onLaunchError(new LPError(-6L, "userName == null"));
            }
            return sdkLiveRoom;
        }
        sdkLiveRoom.launchWithUserType(userNumber, userName, userType, docUrl, listener);
        return sdkLiveRoom;
    }

}
