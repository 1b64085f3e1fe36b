/*
 * Wraps Glide in a chainable builder. A static with() call binds a Glide RequestManager to a
 * Context, activity or fragment, and starts a RequestOptions that caches on disk automatically.
 * The chained setters either change that shared RequestOptions in place or, for resize and scale,
 * only record values on the loader. A load call ends the chain: for string URLs it may first
 * rewrite the URL through ImageUtil to ask the server for a resized image, then hands the request,
 * the collected options and the target view to Glide. Options accumulate on one instance, so
 * reusing a loader for another load carries every earlier setting along.
 */
package com.belveren.student.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.belveren.student.util.transformations.CircleCropTransformation;
import com.belveren.student.util.transformations.RoundedCropTransformation;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoader {

    /**
     * Target size requested from the image server. Both must be above zero before load rewrites a
     * URL, so the default 0 means no server-side resize.
     */
    int width, height;
    /**
     * Chooses the resize mode used by load: false, the default, asks for m_fixed and true asks for
     * m_lfit.
     */
    boolean isFit;

    /**
     * Built by init on every public construction path; every option setter writes into this one
     * object.
     */
    RequestOptions requestOptions;
    RequestManager requestManager;

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public static ImageLoader with(FragmentActivity activity) {
        return new ImageLoader(activity);
    }

    public static ImageLoader with(Fragment fragment) {
        return new ImageLoader(fragment);
    }

    private ImageLoader() {
    }

    private ImageLoader(Context context) {
        requestManager = Glide.with(context);
        init();
    }

    private ImageLoader(FragmentActivity activity) {
        requestManager = Glide.with(activity);
        init();
    }

    private ImageLoader(Fragment fragment) {
        requestManager = Glide.with(fragment);
        init();
    }

    /**
     * 直接指定大小
     *
     * @param width  像素
     * @param height 像素
     * @return
     */
    public ImageLoader override(int width, int height) {
        // Sets the size Glide decodes to on the device, unlike resize, which changes the URL sent
        // to the server.
        requestOptions.override(width, height);
        return this;
    }

    /**
     * 设置压缩尺寸，加载时据此拼接图片处理参数
     *
     * @param width  像素
     * @param height 像素
     * @return
     */
    public ImageLoader resize(int width, int height) {
        // Only recorded here. It takes effect in load(String, ...) and never for resource IDs.
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * 压缩方式
     *
     * @param isFit true为等比缩放（m_lfit），false为固定宽高（m_fixed）
     * @return
     */
    public ImageLoader scale(boolean isFit) {
        this.isFit = isFit;
        return this;
    }

    /**
     * 是否不进内存
     *
     * @param skip true为不进内存
     * @return
     */
    public ImageLoader skipMemoryCache(boolean skip) {
        requestOptions.skipMemoryCache(skip);
        return this;
    }

    /**
     * @param resourceId 占位图
     * @return
     */
    public ImageLoader placeholder(int resourceId) {
        requestOptions.placeholder(resourceId);
        return this;
    }

    /**
     * @param drawable 占位图
     * @return
     */
    public ImageLoader placeholder(Drawable drawable) {
        requestOptions.placeholder(drawable);
        return this;
    }

    /**
     * @param resourceId 报错图
     * @return
     */
    public ImageLoader error(int resourceId) {
        requestOptions.error(resourceId);
        return this;
    }

    /**
     * @param drawable 报错图
     * @return
     */
    public ImageLoader error(Drawable drawable) {
        requestOptions.error(drawable);
        return this;
    }

    /**
     * 图片变换
     *
     * @param transformation
     * @return
     */
    public ImageLoader transform(Transformation<Bitmap> transformation) {
        // Each call hands one bitmap transformation to Glide; transforms passes several at once so
        // they apply together.
        requestOptions.transform(transformation);
        return this;
    }

    public ImageLoader transforms(Transformation<Bitmap>... transformations) {
        requestOptions.transforms(transformations);
        return this;
    }

    /**
     * 圆形图片
     *
     * @param borderWidth
     * @param borderColor
     * @return
     */
    public ImageLoader circleCrop(int borderWidth, int borderColor) {
        requestOptions.transform(new CircleCropTransformation(borderWidth, borderColor));
        return this;
    }

    /**
     * 圆形图片
     *
     * @return
     */
    public ImageLoader circleCrop() {
        requestOptions.transform(new CircleCropTransformation());
        return this;
    }

    /**
     * 圆角图片
     *
     * @param radius 圆角
     * @param margin 边距
     * @return
     */
    public ImageLoader rounded(int radius, int margin) {
        requestOptions.transform(new RoundedCornersTransformation(radius, margin));
        return this;
    }

    /**
     * 圆角图片
     *
     * @param radius 圆角
     * @param margin 边距
     * @param type   圆角位置
     * @return
     */
    public ImageLoader rounded(int radius, int margin, RoundedCornersTransformation.CornerType type) {
        requestOptions.transform(new RoundedCornersTransformation(radius, margin, type));
        return this;
    }

    /**
     * 圆角图片——截取式
     *
     * @param radius 圆角
     * @return
     */
    public ImageLoader roundedCrop(int radius) {
        requestOptions.transform(new RoundedCropTransformation(radius));
        return this;
    }

    public ImageLoader centerCrop() {
        requestOptions.centerCrop();
        return this;
    }

    public static final int DISK_CACHE_STRATEGY_ALL = 0, DISK_CACHE_STRATEGY_NONE = 1, DISK_CACHE_STRATEGY_DATA = 2, DISK_CACHE_STRATEGY_RESOURCE = 3,
            DISK_CACHE_STRATEGY_AUTOMATIC = 4;

    /**
     * 设置磁盘缓存策略，未知类型按AUTOMATIC处理
     *
     * @param type DISK_CACHE_STRATEGY_* 之一
     * @return
     */
    public ImageLoader diskCacheStrategy(int type) {
        // Any value outside the five constants, such as 7, falls to the default branch and selects
        // AUTOMATIC, the same strategy init sets.
        switch (type) {
            case DISK_CACHE_STRATEGY_ALL:
                requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                break;
            case DISK_CACHE_STRATEGY_NONE:
                requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                break;
            case DISK_CACHE_STRATEGY_DATA:
                requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
                break;
            case DISK_CACHE_STRATEGY_RESOURCE:
                requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                break;
            case DISK_CACHE_STRATEGY_AUTOMATIC:
            default:
                requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                break;
        }
        return this;
    }

    /**
     * 加载图片，会根据width、height、isFit判断是否适当压缩
     *
     * @param url             链接
     * @param imageView
     * @param isSetImageWidth 是否要根据width/height加载适当压缩的图片
     */
    public void load(String url, ImageView imageView, boolean isSetImageWidth) {
        // The URL is rewritten only when the caller allows it and both dimensions were set. For
        // example, after resize(200, 100) and scale(true), an http URL gets m_lfit,h_100,w_200
        // appended. A URL not starting with http: or https: comes back unchanged from ImageUtil.
        if (isSetImageWidth && width > 0 && height > 0) {
            if (isFit) {
                url = ImageUtil.handleFitImageUrl(url, width, height);
            } else {
                url = ImageUtil.handleImageUrl(url, width, height);
            }
        }
        // Options are applied here, so setters called after load do not affect this request.
        requestManager.load(url).apply(requestOptions).into(imageView);
    }

    /**
     * 加载图片，会根据width、height、isFit判断是否适当压缩
     *
     * @param url       链接
     * @param imageView
     */
    public void load(String url, ImageView imageView) {
        // Defaults to allowing the rewrite, so a size set with resize is always honored through
        // this overload.
        load(url, imageView, true);
    }

    public void load(int resourceId, ImageView imageView) {
        // Resource images skip the URL rewrite, so width, height and isFit are ignored.
        requestManager.load(resourceId).apply(requestOptions).into(imageView);
    }

    private void init() {
        // Because the options start from automatic disk caching, diskCacheStrategy only needs
        // calling to pick a different strategy.
        requestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC);
    }
}
