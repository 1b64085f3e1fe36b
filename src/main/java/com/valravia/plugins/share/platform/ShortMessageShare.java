/*
 * Sends a text message through the SDK platform NAME. Its three-argument share drops the link and
 * the local image path.
 */
package com.valravia.plugins.share.platform;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;

public class ShortMessageShare extends PlatformShare {
    public static final String NAME = "ShortMessage";

    public ShortMessageShare(Context context, PlatformActionListener listener) {
        super(context, listener, NAME);
    }

    /** Mail and SMS carry no link: title, text and image only. */
    public void share(String title, String text, String imageUrl) {
        // Passes null for url and imagePath, which PlatformShare then leaves unset.
        share(title, text, null, imageUrl, null);
    }
}
