/*
 * Shares to the SDK platform named "Wechat" through PlatformShare's general share call.
 */
package com.valravia.plugins.share.platform;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;

public class WechatShare extends PlatformShare {
    public static final String NAME = "Wechat";

    public WechatShare(Context context, PlatformActionListener listener) {
        super(context, listener, NAME);
    }
}
