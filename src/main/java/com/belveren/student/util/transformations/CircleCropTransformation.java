/*
 * Crops a bitmap to a circle with Glide's circleCrop and, when a positive stroke and a non-zero
 * colour are set, paints a ring of that colour over the circle's edge. The stroke settings go into
 * both the disk cache key and equals, so results with different strokes are cached apart.
 */
package com.belveren.student.util.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;
import java.util.concurrent.locks.Lock;

import jp.wasabeef.glide.transformations.BitmapTransformation;

public class CircleCropTransformation extends BitmapTransformation {

    private static final String ID = "com.belveren.student.uitl.transformations.CircleCropTransformation.1";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private int stroke;
    private int strokeColor;
    private static final int VERSION = 1;
    public CircleCropTransformation() {
    }
    public CircleCropTransformation(int stroke, int strokeColor){
        this.stroke = stroke;
        this.strokeColor = strokeColor;
    }



    @Override
    protected Bitmap transform(Context context, BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        // With no stroke or a zero colour, the plain circle crop is returned.
        if (stroke <= 0 || strokeColor == 0) {
            return result;
        }

        // A stroke is centred on its path, so the circle is inset by half the stroke to keep the
        // ring inside the bitmap.
        float strokeWidth = stroke / 2;

        // For a 100x60 target the radius is 30. With stroke 4, the circle is drawn at radius 28,
        // and the ring spans 26 to 30.
        float radius = Math.min(outWidth, outHeight) / 2f;

        // The Canvas work runs under Glide's shared bitmap-drawing lock. The lock is released in
        // finally even if drawing throws.
        Lock lock = TransformationUtils.getBitmapDrawableLock();
        lock.lock();
        try {
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.STROKE);
            p.setColor(strokeColor);
            p.setStrokeWidth(stroke);
            Canvas canvas = new Canvas(result);
            // The centre (radius, radius) is the middle of a square whose side is the smaller
            // output dimension.
            canvas.drawCircle(radius, radius, radius - strokeWidth, p);
            // Detaches the canvas from the bitmap once drawing is done.
            canvas.setBitmap(null);
        } finally {
            lock.unlock();
        }


        return result;
    }



    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The fixed ID is hashed together with the stroke width and colour.
        messageDigest.update((ID + "(stroke=" + stroke + ", color=" + strokeColor + ")").getBytes(CHARSET));
    }

    @Override public boolean equals(Object o) {
        // Two instances compare equal only when their stroke settings match.
        return o instanceof CircleCropTransformation
                && ((CircleCropTransformation) o).stroke == stroke
                && ((CircleCropTransformation) o).strokeColor == strokeColor;
    }

    /**
     * Every instance shares this hash, and equals tells them apart by stroke.
     */
    @Override public int hashCode() {
        return ID.hashCode();
    }
}
