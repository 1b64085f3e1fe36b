/*
 * Draws the picture through three matrices: baseMatrix fits it into the view, zoomMatrix holds the
 * user's zoom and pan, and drawMatrix, their product, is handed to the ImageView. Touches go to a
 * ScaleGestureDetector and, while no pinch is in progress, to a GestureDetector whose callbacks
 * change zoomMatrix. Every change goes through applyMatrix, which also pulls zoomMatrix back so
 * the picture stays in bounds. Flings run as a frame-by-frame Animation posted on the view, and
 * any new touch stops them.
 */
package com.valravia.student.ui.activities.picture.gestureimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view for looking at a picture: the picture fits the view, pinching zooms it (up to
 * MAX_SCALE times), dragging and flinging move the zoomed picture, a double tap fits it again.
 * A tap and a long press reach the view's click and long-click listeners.
 */
public class GestureImageView extends ImageView {
    /**
     * Upper bound of zoomMatrix's scale relative to the fitted picture; the lower bound is 1, the
     * fitted size.
     */
    private static final float MAX_SCALE = 5f;
    /**
     * Delay between animation frames, about 60 frames a second.
     */
    private static final long FRAME_MS = 16;
    private final Matrix baseMatrix = new Matrix();
    /**
     * It is only reset, scaled uniformly and translated, so its MSCALE_X value is the current zoom
     * (see getZoom).
     */
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private final FlingAnimation flingAnimation = new FlingAnimation();
    /**
     * The running animation, or null; a new touch or another animate call replaces it, and the
     * frame runnable notices and stops.
     */
    private Animation animation;
    private long lastFrameTime;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the ImageView draw with setImageMatrix, which all the zoom
        // and pan logic relies on.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the requested zoom to 1..MAX_SCALE and turns it into a relative factor:
                // at zoom 4, a detector factor of 1.5 asks for 6, which is clamped to 5, so the
                // factor is 5/4 = 1.25.
                float scale = getZoom() * detector.getScaleFactor();
                float factor = Math.max(1f, Math.min(MAX_SCALE, scale)) / getZoom();
                // Scaling about the pinch focus keeps the point under the fingers in place;
                // applyMatrix then corrects the bounds.
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Any new touch cancels a running fling; the pending frame sees null and stops.
                animation = null;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the previous position minus the current one, so they
                // are negated to move the picture with the finger.
                move(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The same FlingAnimation instance is reused: its velocities are set again and it
                // is restarted.
                flingAnimation.setVelocityX(velocityX);
                flingAnimation.setVelocityY(velocityY);
                animate(flingAnimation);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once a double tap is ruled out, so a double tap does not also count
                // as a click.
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Resetting zoomMatrix returns to the fitted view, whatever the zoom and pan were.
                zoomMatrix.reset();
                applyMatrix();
                return true;
            }
        });
        // Fling steps are applied as moves, so each goes through the same bounds correction as a
        // drag.
        flingAnimation.setListener(new FlingAnimationListener() {
            @Override
            public void onMove(float x, float y) {
                move(x, y);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /** Runs an animation, one update a frame, until it ends or the next touch. */
    public void animate(Animation animation) {
        this.animation = animation;
        // Marks the start so the first frame's elapsed time is measured from now.
        lastFrameTime = SystemClock.uptimeMillis();
        postDelayed(frame, FRAME_MS);
    }

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // Read once, so a replacement made during update is caught by comparing with animation
            // afterwards.
            Animation current = animation;
            if (current == null) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            boolean running = current.update(GestureImageView.this, now - lastFrameTime);
            lastFrameTime = now;
            // Reschedules only while update reports running and no other animation took over; the
            // field is cleared only if it still points at this one, so a newer animation is not
            // cancelled.
            if (running && animation == current) {
                postDelayed(this, FRAME_MS);
            } else if (animation == current) {
                animation = null;
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event; the gesture detector is skipped during a pinch, so
        // finger movement is not also taken as a drag or fling.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always consumes the event, so this view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoomMatrix == null) {
            return; // called by ImageView's constructor, before this view is set up
        }
        // A new picture starts unzoomed and fitted to the view.
        zoomMatrix.reset();
        fitBase();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes the fit, so the base matrix is recomputed while the zoom is kept.
        fitBase();
    }

    /**
     * Reads the zoom as the x scale, which holds because zoomMatrix is only scaled uniformly from
     * identity.
     */
    private float getZoom() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void move(float dx, float dy) {
        zoomMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    /** The base matrix fits the picture into the view, centred. */
    private void fitBase() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        // With no picture, no size yet, or a picture without an intrinsic size, the base stays
        // identity until onSizeChanged or setImageDrawable fits it.
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // CENTER fits the picture inside while keeping its aspect ratio: a 200x100 picture in
            // a 400x400 view is scaled by 2 to 400x200 and moved 100 down.
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Keeps the zoomed picture covering the view where it is larger, and centred where smaller. */
    private void applyMatrix() {
        // Base first, then zoom: the picture is fitted, and zoom and pan then act in view
        // coordinates.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Maps the picture's bounds into the view to measure how far out of place it sits.
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float dx = correction(rect.left, rect.right, getWidth());
            float dy = correction(rect.top, rect.bottom, getHeight());
            // The correction goes into zoomMatrix as well, so the next gesture starts from the
            // corrected position instead of drifting out again.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }

    private static float correction(float start, float end, float size) {
        // Not larger than the view on this axis, so centre it: a 200 wide picture at left 50 in a
        // 400 wide view moves by (400-200)/2-50 = 50.
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        // Larger than the view: close a gap at either end so no empty band shows. At left 30 it
        // moves by -30; with its right edge at 370 in a 400 wide view it moves by +30.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
