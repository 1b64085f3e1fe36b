/*
 * Wraps the Universal Image Loader singleton for the SDK. init configures and starts the shared
 * loader with memory and disk caching, and stores a static reference to it. displayImage then
 * passes only http(s) URIs to that reference, so init must run before any displayImage call.
 */
package com.baijiahulian.pay.sdk.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baijiahulian.pay.sdk.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class ImageLoader {
    private static final String TAG = ImageLoader.class.getSimpleName();
    private static com.nostra13.universalimageloader.core.ImageLoader mImageLoader;

    public static boolean init(Context context, File cacheDir) {
        //显示图片的配置
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.ic_pay_img_loading)
                .showImageForEmptyUri(R.drawable.ic_pay_img_loading)
                .showImageOnFail(R.drawable.ic_pay_img_loading) // resource or drawable
                .build();

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        // Runs loads at priority 3 (NORM_PRIORITY 5 minus 2). Keeps at most 2 MB of bitmaps in an
        // LRU memory cache, with one size per image. Names disk files by an MD5 hash of the URI,
        // and serves the newest queued request first.
        builder.threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LRULimitedMemoryCache(2 * 1024 * 1024))
                .defaultDisplayImageOptions(options)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(builder.build());
        mImageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        return true;
    }

    public static void displayImage(String uri, ImageView view) {
        if (TextUtils.isEmpty(uri)) return;
        // Non-http URIs such as file or content paths are dropped silently and the view is left
        // unchanged; https passes because it also starts with http.
        if (!uri.startsWith("http")) {//仅支持网络图片
            return;
        }
        mImageLoader.displayImage(uri, view);
    }

}
