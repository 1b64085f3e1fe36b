/*
 * Center-crops a bitmap to the requested size with Glide, then rounds its corners by the set
 * radius when that radius is positive. The radius is hashed into the disk cache key and compared
 * in equals, so results for different radii stay apart.
 */
package com.belveren.student.util.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.BitmapTransformation;

public class RoundedCropTransformation extends BitmapTransformation {

    private static final String ID = "com.belveren.student.uitl.transformations.RoundedCropTransformation.1";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    /**
     * Corner radius in pixels. The default constructor leaves it at zero, which gives square
     * corners.
     */
    private int radius;

    private static final int VERSION = 1;

    public RoundedCropTransformation() {
    }

    public RoundedCropTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(Context context, BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // For example, a radius of 0 returns the center-cropped bitmap with no rounding.
        if (radius <= 0){
            return result;
        }else {
            return TransformationUtils.roundedCorners(pool, result, radius);
        }
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The radius is part of the cache key, so cached results for different radii have distinct
        // keys.
        messageDigest.update((ID + radius).getBytes(CHARSET));
    }

    @Override public boolean equals(Object o) {
        // Equality includes radius, matching the cache key above.
        return o instanceof RoundedCropTransformation && ((RoundedCropTransformation) o).radius == radius;
    }

    /**
     * All radii share this hash, and equals distinguishes them.
     */
    @Override public int hashCode() {
        return ID.hashCode();
    }
}
