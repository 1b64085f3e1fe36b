/*
 * A TextView with the three standard constructors that logs the raw width and height specs of each
 * measure pass and then measures exactly as TextView does.
 */
package com.baijiahulian.live.ui.viewsupport;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class SelfAdaptionParentTextView extends TextView {
    public SelfAdaptionParentTextView(Context context) {
        super(context);
    }

    public SelfAdaptionParentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfAdaptionParentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The logged values are packed measure specs, with mode bits and size in one int, not
        // plain pixel sizes.
        Log.i("sss", "------------------->" + widthMeasureSpec + ":" + heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
