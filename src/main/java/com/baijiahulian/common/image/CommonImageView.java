/*
 * A SimpleDraweeView that also stores one ControllerListener, which other code fetches with
 * getListener and attaches to the controllers it builds; nothing in this class attaches or calls
 * it.
 */
package com.baijiahulian.common.image;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The image view of the image library: a drawee view whose controllers report to its listener.
 */
public class CommonImageView extends SimpleDraweeView {
    /**
     * Null until setListener runs; a later call replaces the earlier listener.
     */
    private ControllerListener<Object> listener;

    public CommonImageView(Context context) {
        super(context);
    }

    public CommonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ControllerListener<Object> getListener() {
        return listener;
    }

    public void setListener(ControllerListener<Object> listener) {
        this.listener = listener;
    }
}
