// Stand-in for Fresco (com.facebook, the older API this code uses), whose image pipeline is native:
// what a drawee view is to show: the image request, and who is told how loading it went.
package com.facebook.drawee.interfaces;

import android.graphics.drawable.Drawable;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * This only holds the request and listener, while Fresco's controller fetches the image itself and
 * updates the hierarchy.
 */
public class DraweeController {
    private final ImageRequest imageRequest;
    private final ControllerListener<? super Drawable> listener;

    public DraweeController(ImageRequest imageRequest, ControllerListener<? super Drawable> listener) {
        this.imageRequest = imageRequest;
        this.listener = listener;
    }

    public ImageRequest getImageRequest() {
        return imageRequest;
    }

    public ControllerListener<? super Drawable> getListener() {
        return listener;
    }
}
