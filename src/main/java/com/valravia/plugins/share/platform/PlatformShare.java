/*
 * Builds the SDK's share parameters from the given parts, looks up the named platform, attaches
 * the listener and starts the share. Subclasses only fix the platform name.
 */
package com.valravia.plugins.share.platform;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Shares to one share-SDK platform, named as the SDK names it; the listener hears the outcome.
 */
public class PlatformShare {
    private final PlatformActionListener listener;
    private final String name;

    public PlatformShare(Context context, PlatformActionListener listener, String name) {
        this.listener = listener;
        this.name = name;
    }

    public void share(String title, String text, String url, String imageUrl, String imagePath) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        // TextUtils.isEmpty treats null and "" alike, so missing parts stay unset. Title and text
        // are set even when they are null.
        if (!TextUtils.isEmpty(url)) params.setUrl(url);
        if (!TextUtils.isEmpty(imageUrl)) params.setImageUrl(imageUrl);
        if (!TextUtils.isEmpty(imagePath)) params.setImagePath(imagePath);
        Platform platform = ShareSDK.getPlatform(name);
        // The listener is set on every call, just before share, so this instance's listener hears
        // the result of this share.
        platform.setPlatformActionListener(listener);
        platform.share(params);
    }
}
