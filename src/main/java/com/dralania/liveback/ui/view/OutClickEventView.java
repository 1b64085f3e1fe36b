/*
 * A RelativeLayout that consumes every touch reaching its own onTouchEvent, which means every
 * touch that no child consumed, and fires the listener once on each release.
 */
package com.dralania.liveback.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.dralania.liveback.ui.listener.ChildOutSideClickListener;

/**
 * A layout that reports a tap that none of its children took (outside the popup it holds).
 */
public class OutClickEventView extends RelativeLayout {
    private ChildOutSideClickListener outSideClickListener;

    public OutClickEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOutSideClickListener(ChildOutSideClickListener listener) {
        this.outSideClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && outSideClickListener != null) {
            outSideClickListener.outSideClick();
        }
        // Returning true even for DOWN is what lets this view receive the later UP; it also means
        // touches never pass through to the views behind it.
        return true;
    }
}
