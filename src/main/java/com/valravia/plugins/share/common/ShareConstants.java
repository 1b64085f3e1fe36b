/*
 * Single place where the share SDK is initialized. It passes the application context, so no
 * activity is held.
 */
package com.valravia.plugins.share.common;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

public class ShareConstants {

    /** Registers the app's key with the share SDK; called before any share. */
    public static void initShareSdk(Context context, String appKey, String appSecret) {
        ShareSDK.initSDK(context.getApplicationContext(), appKey, appSecret);
    }
}
