/*
 * Builder.build creates the instance that getInstance returns, and load queues each job on a pool
 * of three threads. A job downloads http/https uris into a BaseCache under the app cache dir,
 * reads other schemes through the ContentResolver, and decodes with optional power-of-two
 * subsampling and cropping. It then stores the bitmap under getKey and posts the result to the
 * main looper.
 */
package me.add1.resource;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.baijiahulian.common.networkv2.StubServerSetting;

import me.add1.cache.BaseCache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads image resources off the main thread: web images are downloaded into the disk cache
 * first, then each image is decoded (at its limit size when it asks for a thumbnail) and handed
 * back on the main thread. Decoded bitmaps are kept in memory when the bitmap cache is enabled.
 */
public class ResourceHandler {
    private static ResourceHandler sInstance;

    private final Context mContext;
    private final BaseCache mDiskCache;
    private final LruCache<String, Bitmap> mBitmapCache;
    private final int mHttpType;
    /**
     * Up to three loads decode at once, and the rest wait in the pool's queue. Results are posted
     * in completion order, not request order.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OkHttpClient mOkHttpClient;

    private ResourceHandler(Context context, boolean bitmapCache, int httpType) {
        // The application context is kept rather than the caller's, so the shared instance doesn't
        // hold on to an Activity.
        mContext = context.getApplicationContext();
        mDiskCache = new BaseCache(new File(mContext.getCacheDir(), "resource"));
        // An eighth of the heap for decoded bitmaps, counted in bytes.
        mBitmapCache = !bitmapCache ? null : new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counting in bytes matches the byte capacity. For example, a 64 MB heap allows 8
                // MB, which is two 1024x1024 ARGB_8888 bitmaps at 4 MB each.
                return value.getByteCount();
            }
        };
        mHttpType = httpType;
    }

    /**
     * The handler the last Builder built, or null before that.
     */
    public static ResourceHandler getInstance() {
        return sInstance;
    }

    /**
     * The decoded bitmap kept in memory for this resource, or null.
     */
    public Bitmap getCachedBitmap(ImageResource resource) {
        // Uses the same key as load, so a thumbnail and a full-size load of one uri are cached
        // separately.
        return mBitmapCache == null ? null : mBitmapCache.get(resource.getKey());
    }

    /**
     * Loads the resource and calls back on the main thread, with null when it can't be had.
     */
    public void load(final ImageResource resource, final Callback callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(resource);
                // Null results aren't cached, so a later load of the same resource tries again.
                if (bitmap != null && mBitmapCache != null) {
                    mBitmapCache.put(resource.getKey(), bitmap);
                }
                // Null results are posted too, so a load that hit an IOException still reaches the
                // callback.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(resource, bitmap);
                    }
                });
            }
        });
    }

    private Bitmap decode(ImageResource resource) {
        try {
            String scheme = resource.uri.getScheme();
            boolean web = "http".equals(scheme) || "https".equals(scheme);
            // The download is stored before decoding, so both decode passes below read the same
            // cached file instead of fetching it twice. BaseCache.put reads the body to the end
            // and closes it.
            if (web && !mDiskCache.contains(resource.uri)) {
                mDiskCache.put(resource.uri, download(resource.uri.toString()));
            }
            // Subsampling applies only when a thumbnail is requested with both limits positive.
            boolean limited = resource.supportThumb && resource.limitWidth > 0 && resource.limitHeight > 0;
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (limited) {
                options.inJustDecodeBounds = true;
                // This first pass fills only outWidth and outHeight. Each pass opens its own
                // stream, because decodeStream closes the one it reads.
                decodeStream(open(resource, web), options);
                options.inSampleSize = 1;
                // Doubles inSampleSize while a further halving still leaves both sides at or above
                // the limits. For example, 4000x3000 with 500x500 limits passes at 2 (2000x1500)
                // and at 4 (1000x750). It stops there because 8 would give 375 in height, so 4 is
                // used.
                while (options.outWidth / (options.inSampleSize * 2) >= resource.limitWidth
                        && options.outHeight / (options.inSampleSize * 2) >= resource.limitHeight) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
            }
            // Without limits the options are left at their defaults, and the full image is
            // decoded.
            Bitmap bitmap = decodeStream(open(resource, web), options);
            if (bitmap != null && limited && resource.supportCorp) {
                // extractThumbnail scales and centre-crops to exactly limitWidth x limitHeight.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, resource.limitWidth, resource.limitHeight);
            }
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private InputStream open(ImageResource resource, boolean web) throws IOException {
        if (web) {
            // Returns null when the cache couldn't store the download, and decodeStream turns that
            // into a null bitmap.
            return mDiskCache.getInputStream(resource.uri);
        }
        ContentResolver resolver = mContext.getContentResolver();
        return resolver.openInputStream(resource.uri);
    }

    /**
     * Http type 1 downloads with OkHttp (which follows the stub.server setting), any other with
     * HttpURLConnection.
     */
    private InputStream download(String url) throws IOException {
        // The OkHttp client is created on the first download and reused after that.
        if (mHttpType == 1) {
            if (mOkHttpClient == null) {
                mOkHttpClient = new OkHttpClient.Builder().addInterceptor(new StubServerSetting()).build();
            }
            Response response = mOkHttpClient.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            // The body stream stays open here; BaseCache.put is the one that consumes and closes
            // it.
            return response.body().byteStream();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Any status outside 2xx, for example 404 (404/100 = 4), disconnects and becomes an
        // IOException.
        if (connection.getResponseCode() / 100 != 2) {
            connection.disconnect();
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }
        return connection.getInputStream();
    }

    private static Bitmap decodeStream(InputStream in, BitmapFactory.Options options) throws IOException {
        // A null stream, from a missing cache entry or from the ContentResolver, yields a null
        // bitmap instead of an exception.
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    public interface Callback {
        void onLoaded(ImageResource resource, Bitmap bitmap);
    }

    public static class Builder {
        private boolean bitmapCache;
        private int httpType;

        public Builder enableBitmapCache() {
            bitmapCache = true;
            return this;
        }

        public Builder setHttpType(int httpType) {
            this.httpType = httpType;
            return this;
        }

        /**
         * Builds the handler and makes it the one getInstance returns.
         */
        public ResourceHandler build(Context context) {
            // Each build replaces the shared instance. Handlers built earlier keep their own pools
            // and caches.
            sInstance = new ResourceHandler(context, bitmapCache, httpType);
            return sInstance;
        }
    }
}
