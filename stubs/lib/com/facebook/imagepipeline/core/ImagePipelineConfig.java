// Stand-in for Fresco (com.facebook, the older API this code uses), whose image pipeline is native:
// the settings of the image pipeline: its memory cache limits and its two disk caches.
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class ImagePipelineConfig {
    private final Context context;
    private final Supplier<MemoryCacheParams> bitmapMemoryCacheParamsSupplier;
    private final DiskCacheConfig mainDiskCacheConfig;
    private final DiskCacheConfig smallImageDiskCacheConfig;

    /**
     * An unset memory cache supplier or disk cache stays null here, while Fresco puts a default in
     * its place, and the small-image cache then falls back to the main one's config.
     */
    private ImagePipelineConfig(Builder builder) {
        context = builder.context;
        bitmapMemoryCacheParamsSupplier = builder.bitmapMemoryCacheParamsSupplier;
        mainDiskCacheConfig = builder.mainDiskCacheConfig;
        smallImageDiskCacheConfig = builder.smallImageDiskCacheConfig;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private Supplier<MemoryCacheParams> bitmapMemoryCacheParamsSupplier;
        private DiskCacheConfig mainDiskCacheConfig;
        private DiskCacheConfig smallImageDiskCacheConfig;

        private Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setBitmapMemoryCacheParamsSupplier(Supplier<MemoryCacheParams> supplier) {
            this.bitmapMemoryCacheParamsSupplier = supplier;
            return this;
        }

        public Builder setMainDiskCacheConfig(DiskCacheConfig config) {
            this.mainDiskCacheConfig = config;
            return this;
        }

        public Builder setSmallImageDiskCacheConfig(DiskCacheConfig config) {
            this.smallImageDiskCacheConfig = config;
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(this);
        }
    }
}
