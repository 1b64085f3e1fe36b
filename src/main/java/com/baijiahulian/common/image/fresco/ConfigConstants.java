/*
 * Builds the Fresco setup used by the image views: a pipeline config with a heap-sized bitmap
 * memory cache and two disk caches under one base directory, plus helpers that create rounding
 * params, a drawee hierarchy, controller builders, decode options, image requests and controllers.
 * getImagePipelineConfig builds the config once and keeps it in a static field. The request from
 * getImageRequest is the input of getDraweeController, which also takes the view's listener and
 * its current controller.
 */
package com.baijiahulian.common.image.fresco;

import android.content.Context;
import android.net.Uri;

import com.baijiahulian.common.image.CommonImageView;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.SimpleDraweeControllerBuilder;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

public class ConfigConstants {
    /**
     * maxMemory is cast to int and is the only input to the memory cache bound below.
     */
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    /**
     * A quarter of the heap; for example, a 256 MB max heap gives 64 MB both as the total and as
     * the limit for entries waiting to be evicted.
     */
    public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;
    /**
     * Main disk cache limits of 50 MB normally, 30 MB when disk space is low and 10 MB when it is
     * very low.
     */
    public static final int MAX_DISK_CACHE_SIZE = 50 * ByteConstants.MB;
    public static final int MAX_DISK_CACHE_LOW_SIZE = 30 * ByteConstants.MB;
    public static final int MAX_DISK_CACHE_VERYLOW_SIZE = 10 * ByteConstants.MB;

    public static final int MAX_SMALL_DISK_CACHE_SIZE = 20 * ByteConstants.MB;
    /**
     * Tighter low and very-low disk space limits for the small-image cache, 10 MB and 5 MB.
     */
    public static final int MAX_SMALL_DISK_LOW_CACHE_SIZE = 10 * ByteConstants.MB;
    public static final int MAX_SMALL_DISK_VERYLOW_CACHE_SIZE = 5 * ByteConstants.MB;


    /**
     * Subdirectory names under the caller's cache directory, so the two disk caches never share
     * files.
     */
    private static final String IMAGE_PIPELINE_CACHE_DIR = "cache_normal";
    private static final String IMAGE_PIPELINE_SMALL_CACHE_DIR = "cache_small";
    /**
     * Holds the first config built, shared by every later caller.
     */
    private static ImagePipelineConfig sImagePipelineConfig;

    private ConfigConstants() {
    }

    public static ImagePipelineConfig getImagePipelineConfig(Context context, File cacheDirectory) {
        // Only the first call's context and directory are used; later arguments are ignored once
        // the field is set.
        if (sImagePipelineConfig == null) {
            sImagePipelineConfig = configureCaches(context, cacheDirectory);
        }
        return sImagePipelineConfig;
    }

    private static ImagePipelineConfig configureCaches(Context context, File cacheDirectory) {
        // The counts and the single-image limit are Integer.MAX_VALUE, so only the byte totals
        // ever bound the bitmap cache.
        final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                MAX_MEMORY_CACHE_SIZE,           // 内存缓存中总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,            // 内存缓存中图片的最大数量。
                MAX_MEMORY_CACHE_SIZE,           // 内存缓存中准备清除的总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,            // 内存缓存中准备清除的图片的最大数量。
                Integer.MAX_VALUE);           // 内存缓存中单个图片的最大大小。


        // Supplier函数返回上面定义的图片内存缓存的参数。

        Supplier<MemoryCacheParams> bitmapCacheParamsSupplier = new Supplier<MemoryCacheParams>() {
            // Returns the same instance on every call, so the limits never change at runtime.
            public MemoryCacheParams get() {
                return bitmapCacheParams;
            }
        };



        // The normal limit comes from the main cache constant, while the low and very-low limits
        // use the small-cache constants.
        DiskCacheConfig smallDiskCacheConfig = DiskCacheConfig.newBuilder()
                .setBaseDirectoryPath(cacheDirectory)
                .setBaseDirectoryName(IMAGE_PIPELINE_SMALL_CACHE_DIR)
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(MAX_SMALL_DISK_LOW_CACHE_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_SMALL_DISK_VERYLOW_CACHE_SIZE)
                .build();

        DiskCacheConfig mainDiskCacheConfig = DiskCacheConfig.newBuilder()
                .setBaseDirectoryPath(cacheDirectory)
                .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_LOW_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_DISK_CACHE_VERYLOW_SIZE)
                .build();

        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setBitmapMemoryCacheParamsSupplier(bitmapCacheParamsSupplier)
                .setMainDiskCacheConfig(mainDiskCacheConfig)
                .setSmallImageDiskCacheConfig(smallDiskCacheConfig)
                .build();
        return config;
    }

    public static RoundingParams getRoundingParams(){
        // A fixed corner radius of 7 on all four corners.
        return RoundingParams.fromCornersRadius(7f);
    }

    public static GenericDraweeHierarchy getGenericDraweeHierarchy(Context context){
        // Each call builds a new hierarchy with a progress bar and circular rounding, so
        // hierarchies are not shared between views.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setProgressBarImage(new ProgressBarDrawable())
                .setRoundingParams(RoundingParams.asCircle())
                .build();
        return hierarchy;
    }

    public static SimpleDraweeControllerBuilder getSimpleDraweeControllerBuilder(SimpleDraweeControllerBuilder builder, Uri uri, Object callBackContext, DraweeController oldController) {
        // Sets the fields on the passed builder and returns that same builder; the old controller
        // is passed so Fresco can reuse it.
        return builder.setUri(uri)
                .setCallerContext(callBackContext)
                .setOldController(oldController);
    }

    public static ImageDecodeOptions getImageDecodeOptions() {
        // For animated images, the last frame is shown as the preview.
        return ImageDecodeOptions.newBuilder()
                .setUseLastFrameForPreview(true)
                .build();
    }

    public static ImageRequest getImageRequest(final CommonImageView imageView, String url) {
        // FULL_FETCH lets the request go to the network. The resize size is the view's raw layout
        // width and height, so the view must already have layout params when this is called.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setResizeOptions(new ResizeOptions(imageView.getLayoutParams().width,imageView.getLayoutParams().height))
                .build();
        return request;
    }

    public static DraweeController getDraweeController(ImageRequest request,final CommonImageView imageView){
        // Combines the request with the view's own listener and current controller; a failed load
        // can be retried by tapping the view.
        return Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true) //自动播放gif动画
                .setControllerListener(imageView.getListener())
                .setImageRequest(request)
                .setOldController(imageView.getController())
                .setTapToRetryEnabled(true)
                .build();
    }

}
