/*
 * Shares to the SDK platform named "QQ" through PlatformShare's general share call.
 */
package com.valravia.plugins.share.platform;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;

public class QQShare extends PlatformShare {
    public static final String NAME = "QQ";

    public QQShare(Context context, PlatformActionListener listener) {
        super(context, listener, NAME);
    }
}
