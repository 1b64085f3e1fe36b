/*
 * Zooms by pinch through view scaling. Each scale step multiplies the running factor, clamps it to
 * between 1 and 4, and applies it to scaleX and scaleY around the view's pivot, so the view's
 * layout size never changes.
 */
package com.dralania.liveback.ui.view.gestureimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A photo that can be pinched between its own size and four times it.
 */
public class GestureImageView extends ImageView {
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // For example, a running scale of 3.5 and a step factor of 1.2 give 4.2, which is
                // clamped to 4.
                scale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While a pinch is in progress the event is consumed here; otherwise ImageView gets it, so
        // that clicks still work.
        return scaleDetector.isInProgress() || super.onTouchEvent(event);
    }
}
