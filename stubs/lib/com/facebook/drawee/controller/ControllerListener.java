// Stand-in for Fresco (com.facebook, the older API this code uses), whose image pipeline is native:
// told when a drawee view has set its image (the Drawable it shows) or failed to load it.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

/**
 * Fresco's listener also hears submit, intermediate-image and release events; this one has only
 * these two.
 */
public interface ControllerListener<INFO> {
    void onFinalImageSet(String id, INFO imageInfo, Animatable animatable);

    void onFailure(String id, Throwable throwable);
}
