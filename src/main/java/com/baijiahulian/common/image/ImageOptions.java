/*
 * A mutable holder for one load's settings; ImageSize is its immutable pair of width and height.
 */
package com.baijiahulian.common.image;

/**
 * Options of one image load: the size wanted, and whether the URL may ask the image server for it.
 */
public class ImageOptions {
    private boolean enableAliyunImage;
    /**
     * Null until setImageSize runs, so readers must handle a load with no size.
     */
    private ImageSize imageSize;

    public boolean isEnableAliyunImage() {
        return enableAliyunImage;
    }

    public void setEnableAliyunImage(boolean enableAliyunImage) {
        this.enableAliyunImage = enableAliyunImage;
    }

    public ImageSize getImageSize() {
        return imageSize;
    }

    public void setImageSize(ImageSize imageSize) {
        this.imageSize = imageSize;
    }

    /**
     * Width and height are fixed at construction and have no range checks, so zero or negative
     * values pass through.
     */
    public static class ImageSize {
        private final int width;
        private final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
