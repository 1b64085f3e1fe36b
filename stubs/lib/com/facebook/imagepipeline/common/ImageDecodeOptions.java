// Stand-in for Fresco (com.facebook, the older API this code uses), whose image pipeline is native:
// how an image is decoded (for an animation: whether its last frame is the preview).
package com.facebook.imagepipeline.common;

public class ImageDecodeOptions {
    public final boolean useLastFrameForPreview;

    private ImageDecodeOptions(boolean useLastFrameForPreview) {
        this.useLastFrameForPreview = useLastFrameForPreview;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private boolean useLastFrameForPreview;

        public Builder setUseLastFrameForPreview(boolean useLastFrameForPreview) {
            this.useLastFrameForPreview = useLastFrameForPreview;
            return this;
        }

        public ImageDecodeOptions build() {
            return new ImageDecodeOptions(useLastFrameForPreview);
        }
    }
}
