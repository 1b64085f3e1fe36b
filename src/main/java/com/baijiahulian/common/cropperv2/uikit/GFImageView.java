/*
 * Adds no behaviour to ImageView; its three constructors pass straight to the parent, so it can be
 * built in code or inflated from a layout.
 */
package com.baijiahulian.common.cropperv2.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of the cropper kit, used in layouts as a plain image view.
 */
public class GFImageView extends ImageView {

    public GFImageView(Context context) {
        super(context);
    }

    public GFImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GFImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
