// Stand-in for Fresco (com.facebook, the older API this code uses), whose image pipeline is native:
// builds a DraweeController from an image URI or request. Glide, which loads the remote images,
// plays animations by itself; a failed image stays unset (no tap to retry).
package com.facebook.drawee.backends.pipeline;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.SimpleDraweeControllerBuilder;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class PipelineDraweeControllerBuilder implements SimpleDraweeControllerBuilder {
    private ImageRequest imageRequest;
    private ControllerListener<? super Drawable> listener;

    @Override
    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        imageRequest = uri == null ? null : ImageRequestBuilder.newBuilderWithSource(uri).build();
        return this;
    }

    @Override
    public PipelineDraweeControllerBuilder setCallerContext(Object callerContext) {
        // The caller context is dropped here; Fresco passes it on with the request to the image
        // pipeline.
        return this;
    }

    @Override
    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        // The old controller is ignored and build always makes a new one, while Fresco reuses a
        // compatible old controller.
        return this;
    }

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest imageRequest) {
        this.imageRequest = imageRequest;
        return this;
    }

    public PipelineDraweeControllerBuilder setControllerListener(ControllerListener<? super Drawable> listener) {
        this.listener = listener;
        return this;
    }

    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean enabled) {
        return this;
    }

    public PipelineDraweeControllerBuilder setTapToRetryEnabled(boolean enabled) {
        return this;
    }

    @Override
    public DraweeController build() {
        return new DraweeController(imageRequest, listener);
    }
}
