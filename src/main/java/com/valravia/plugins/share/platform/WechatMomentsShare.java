/*
 * Shares to the SDK platform named "WechatMoments" through PlatformShare's general share call.
 */
package com.valravia.plugins.share.platform;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;

public class WechatMomentsShare extends PlatformShare {
    public static final String NAME = "WechatMoments";

    public WechatMomentsShare(Context context, PlatformActionListener listener) {
        super(context, listener, NAME);
    }
}
