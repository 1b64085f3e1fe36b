/*
 * Intercepts every gesture at its first event, so the children never receive touches and only this
 * layout's own touch handling, or a touch listener set on it, sees them.
 */
package com.dralania.liveback.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The small window (teacher video or PPT); the activity drags and swaps its content, so the
 * window takes every touch for itself rather than leaving it to the content.
 */
public class VideoContainerLayout extends RelativeLayout {
    public VideoContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
