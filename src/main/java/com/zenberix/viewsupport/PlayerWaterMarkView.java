/*
 * An AppCompatImageView subclass whose only addition is a stored parent size, set through
 * setParentSize. Layout and drawing go straight to the base image view.
 */
package com.zenberix.viewsupport;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class PlayerWaterMarkView extends AppCompatImageView {

    /**
     * Parent width and height in whatever units the caller passes. Both stay 0 until setParentSize
     * is called.
     */
    private int parentWidth = 0;
    private int parentHeight = 0;

    public PlayerWaterMarkView(Context context) {
        super(context);
    }

    public PlayerWaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerWaterMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setParentSize(int width, int height) {
        this.parentWidth = width;
        this.parentHeight = height;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
