// Stand-in for Fresco (com.facebook, the older API this code uses), whose image pipeline is native:
// the size (in pixels) an image is decoded at.
package com.facebook.imagepipeline.common;

public class ResizeOptions {
    public final int width;
    public final int height;

    /**
     * Fresco rejects a width or height that is not above zero, but this stub keeps it.
     */
    public ResizeOptions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
