package com.common.lib.widgets.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a picture with a crop box over it. Dragging inside the box moves it, dragging a corner
 * resizes it (keeping the aspect ratio when it is fixed), and getCroppedImage cuts the boxed part
 * out of the picture.
 */
public class CropImageView extends ImageView {
    private static final int MIN_BOX_DP = 40;
    private static final int TOUCH_DP = 24;

    private Bitmap mBitmap;
    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;
    private boolean mFixAspectRatio;
    private final RectF mBox = new RectF();
    private final Paint mShadePaint = new Paint();
    private final Paint mBorderPaint = new Paint();
    // The corner being dragged: 0 none, 1 left-top, 2 right-top, 3 left-bottom, 4 right-bottom;
    // -1 while the whole box moves.
    private int mDragging;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mShadePaint.setColor(0x99000000);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(dp(2));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmap = bm;
        super.setImageBitmap(bm);
        post(new Runnable() {
            @Override
            public void run() {
                resetBox();
            }
        });
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
        resetBox();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        mFixAspectRatio = fixAspectRatio;
        resetBox();
    }

    /**
     * Turns the picture clockwise by the given degrees; the box starts over.
     */
    public void rotateImage(int degrees) {
        if (mBitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        setImageBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true));
    }

    /**
     * The part of the picture under the box, at the picture's own resolution.
     */
    public Bitmap getCroppedImage() {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        RectF box = new RectF(mBox);
        box.offset(-getPaddingLeft(), -getPaddingTop());
        inverse.mapRect(box);
        int left = Math.max(0, Math.round(box.left));
        int top = Math.max(0, Math.round(box.top));
        int width = Math.min(mBitmap.getWidth() - left, Math.round(box.width()));
        int height = Math.min(mBitmap.getHeight() - top, Math.round(box.height()));
        return Bitmap.createBitmap(mBitmap, left, top, Math.max(1, width), Math.max(1, height));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                resetBox();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mBox.isEmpty()) {
            return;
        }
        canvas.drawRect(0, 0, getWidth(), mBox.top, mShadePaint);
        canvas.drawRect(0, mBox.bottom, getWidth(), getHeight(), mShadePaint);
        canvas.drawRect(0, mBox.top, mBox.left, mBox.bottom, mShadePaint);
        canvas.drawRect(mBox.right, mBox.top, getWidth(), mBox.bottom, mShadePaint);
        canvas.drawRect(mBox, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = cornerAt(x, y);
                if (mDragging == 0 && mBox.contains(x, y)) {
                    mDragging = -1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == -1) {
                    moveBox(x - mLastX, y - mLastY);
                } else if (mDragging > 0) {
                    dragCorner(x, y);
                }
                invalidate();
                break;
            default:
                mDragging = 0;
                break;
        }
        mLastX = x;
        mLastY = y;
        return true;
    }

    /**
     * The shown picture's bounds in this view.
     */
    private RectF imageBounds() {
        RectF bounds = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        getImageMatrix().mapRect(bounds);
        bounds.offset(getPaddingLeft(), getPaddingTop());
        return bounds;
    }

    /**
     * The largest box of the ratio (or the whole picture when the ratio is free), centred.
     */
    private void resetBox() {
        if (mBitmap == null || getWidth() == 0) {
            mBox.setEmpty();
            return;
        }
        RectF bounds = imageBounds();
        float width = bounds.width();
        float height = bounds.height();
        if (mFixAspectRatio) {
            float ratio = (float) mAspectRatioX / mAspectRatioY;
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        mBox.set(bounds.centerX() - width / 2, bounds.centerY() - height / 2,
                bounds.centerX() + width / 2, bounds.centerY() + height / 2);
        invalidate();
    }

    private int cornerAt(float x, float y) {
        float reach = dp(TOUCH_DP);
        boolean left = Math.abs(x - mBox.left) < reach;
        boolean right = Math.abs(x - mBox.right) < reach;
        boolean top = Math.abs(y - mBox.top) < reach;
        boolean bottom = Math.abs(y - mBox.bottom) < reach;
        if (left && top) return 1;
        if (right && top) return 2;
        if (left && bottom) return 3;
        if (right && bottom) return 4;
        return 0;
    }

    private void moveBox(float dx, float dy) {
        RectF bounds = imageBounds();
        dx = Math.max(bounds.left - mBox.left, Math.min(bounds.right - mBox.right, dx));
        dy = Math.max(bounds.top - mBox.top, Math.min(bounds.bottom - mBox.bottom, dy));
        mBox.offset(dx, dy);
    }

    /**
     * Moves the dragged corner to the touch point inside the picture while the opposite corner
     * stays; a fixed ratio takes the new width and sets the height from it.
     */
    private void dragCorner(float x, float y) {
        RectF bounds = imageBounds();
        float min = dp(MIN_BOX_DP);
        boolean leftSide = mDragging == 1 || mDragging == 3;
        boolean topSide = mDragging == 1 || mDragging == 2;
        float anchorX = leftSide ? mBox.right : mBox.left;
        float anchorY = topSide ? mBox.bottom : mBox.top;
        x = Math.max(bounds.left, Math.min(bounds.right, x));
        y = Math.max(bounds.top, Math.min(bounds.bottom, y));
        float width = Math.max(min, Math.abs(anchorX - x));
        float height = Math.max(min, Math.abs(anchorY - y));
        if (mFixAspectRatio) {
            float ratio = (float) mAspectRatioX / mAspectRatioY;
            float maxHeight = topSide ? anchorY - bounds.top : bounds.bottom - anchorY;
            float maxWidth = leftSide ? anchorX - bounds.left : bounds.right - anchorX;
            width = Math.min(width, Math.min(maxWidth, maxHeight * ratio));
            height = width / ratio;
        }
        mBox.set(leftSide ? anchorX - width : anchorX, topSide ? anchorY - height : anchorY,
                leftSide ? anchorX : anchorX + width, topSide ? anchorY : anchorY + height);
    }

    private float dp(int value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
