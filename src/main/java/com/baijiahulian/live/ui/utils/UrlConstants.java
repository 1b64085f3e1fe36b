/*
 * Builds service URLs from the SDK's deploy type. The enter-room path is added to a base chosen by
 * a switch: Test, Beta, or production for any other type. The resolve-room path is added to the
 * LPConstants.HOSTS_WEB entry indexed by the deploy type's number.
 */
package com.baijiahulian.live.ui.utils;

import com.zenberix.livecore.LiveSDK;
import com.zenberix.livecore.context.LPConstants;

public class UrlConstants {
    private static final String FETCH_ENTER_ROOM_PARAM = "/live/resolveLiveToken";
    private static final String RESOLVE_ROOM_ID = "openapi/room/getRoomVideoType";
    private static boolean useHttps = true;

    public static void useHttps(boolean isHttps) {
        useHttps = isHttps;
    }

    public static String getBaseUrl() {
        String urlPrefix = "";
        switch (LiveSDK.getDeployType()) {
            case Test:
                urlPrefix = "https://test-openapi.example";
                break;
            case Beta:
                urlPrefix = "https://beta2-openapi.example";
                break;
            // Any deploy type other than Test or Beta uses the production base.
            default:
                urlPrefix = "https://openapi.example";
                break;
        }
        return urlPrefix;
    }

    public static String getFetchEnterRoomParamUrl() {
        return getBaseUrl() + FETCH_ENTER_ROOM_PARAM;
    }

    public static String getResolveRoomIdUrl() {
        // The host entry comes from an array indexed by getType(), so that number must be a valid
        // index into HOSTS_WEB.
        return LPConstants.HOSTS_WEB[LiveSDK.getDeployType().getType()]+ RESOLVE_ROOM_ID;
    }
}
