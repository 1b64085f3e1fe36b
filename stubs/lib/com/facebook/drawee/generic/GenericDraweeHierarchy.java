// Stand-in for Fresco (com.facebook, the older API this code uses), whose image pipeline is native:
// what a drawee view shows around its image: the progress image while it loads, and its rounding.
package com.facebook.drawee.generic;

import android.graphics.drawable.Drawable;

/**
 * Unlike Fresco's hierarchy, this one keeps no placeholder, failure, retry or overlay image.
 */
public class GenericDraweeHierarchy {
    private final Drawable progressBarImage;
    private final RoundingParams roundingParams;

    GenericDraweeHierarchy(Drawable progressBarImage, RoundingParams roundingParams) {
        this.progressBarImage = progressBarImage;
        this.roundingParams = roundingParams;
    }

    public Drawable getProgressBarImage() {
        return progressBarImage;
    }

    public RoundingParams getRoundingParams() {
        return roundingParams;
    }
}
