/*
 * Stand-in for ShareSDK's entry point (a share and sign-in service, not rebuilt): it hands out
 * the stand-in Platform by name; initSDK reaches no server.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
