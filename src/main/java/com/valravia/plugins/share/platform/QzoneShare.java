/*
 * Shares to the SDK platform named "QZone" through PlatformShare's general share call.
 */
package com.valravia.plugins.share.platform;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;

public class QzoneShare extends PlatformShare {
    public static final String NAME = "QZone";

    public QzoneShare(Context context, PlatformActionListener listener) {
        super(context, listener, NAME);
    }
}
