/*
 * Runs its setup once per process: the isInited check returns early on later calls. One
 * OkHttpClient, built from BJNetworkClient, is wired into Universal Image Loader, Glide and
 * Picasso, in that order. The default display options turn on memory caching, disk caching and
 * EXIF rotation.
 */
package com.valravia.student.common.image;

import android.content.Context;

import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sets up the Universal Image Loader that the app's screens use, caching in memory and on disk.
 * Its web pictures, and Glide's and Picasso's, come through the app's network client, so they
 * follow the stub.server setting.
 */
public class ImageLoaderInitializer {

    public static void initialize(Context context) {
        // This early return also keeps the Picasso step from running twice, since
        // setSingletonInstance throws once a singleton exists.
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        final OkHttpClient client = new BJNetworkClient.Builder().build().getOkHttpClient();
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(options)
                .diskCacheSize(50 * 1024 * 1024)
                .imageDownloader(new BaseImageDownloader(context) {
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        // A blocking call; Universal Image Loader runs downloads on its own worker
                        // threads, not on the main thread.
                        Response response = client.newCall(new Request.Builder().url(imageUri).build()).execute();
                        if (!response.isSuccessful()) {
                            // Closing the failed response releases its connection before the
                            // IOException tells the loader that this image failed.
                            response.close();
                            throw new IOException("HTTP " + response.code() + " for " + imageUri);
                        }
                        // The stream stays open for the loader to read and close, and closing it
                        // also closes the response.
                        return response.body().byteStream();
                    }
                })
                .build();
        ImageLoader.getInstance().init(configuration);
        // Glide's GlideUrl loads now go through the shared client instead of Glide's default URL
        // fetcher.
        Glide.get(context).getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
        Picasso.setSingletonInstance(new Picasso.Builder(context).downloader(new OkHttp3Downloader(client)).build());
    }
}
