/*
 * Describes one load request. ResourceHandler reads the package-private fields directly and uses
 * getKey for its bitmap cache. A Builder hands out the same instance from every build, so setter
 * calls made after build change that resource.
 */
package me.add1.resource;

import android.net.Uri;

/**
 * An image to load: its uri, and optionally the size to decode it at (supportThumb) and whether
 * to crop it to exactly that size (supportCorp).
 */
public class ImageResource {
    Uri uri;
    int limitWidth;
    int limitHeight;
    boolean supportThumb;
    boolean supportCorp;

    public ImageResource(Uri uri) {
        this.uri = uri;
    }

    public ImageResource(String url) {
        this(Uri.parse(url));
    }

    /**
     * Tells loads apart for the bitmap cache: the same uri at another size is another entry.
     */
    String getKey() {
        // The size suffix is added only for thumbnails. For example, a 200x100 cropped thumbnail
        // gives "<uri>#200x100c", while a plain load is just the uri, whatever its limits.
        return uri + (supportThumb ? "#" + limitWidth + "x" + limitHeight + (supportCorp ? "c" : "") : "");
    }

    public static class Builder {
        /**
         * Starts with a null uri, which must be set before loading, because decode reads its
         * scheme.
         */
        private ImageResource resource = new ImageResource((Uri) null);

        public Builder uri(Uri uri) {
            resource.uri = uri;
            return this;
        }

        public Builder limitWidth(int width) {
            resource.limitWidth = width;
            return this;
        }

        public Builder limitHeight(int height) {
            resource.limitHeight = height;
            return this;
        }

        public Builder supportThumb(boolean supportThumb) {
            resource.supportThumb = supportThumb;
            return this;
        }

        public Builder supportCorp(boolean supportCorp) {
            resource.supportCorp = supportCorp;
            return this;
        }

        public ImageResource build() {
            return resource;
        }
    }
}
