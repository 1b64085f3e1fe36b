/*
 * A RelativeLayout whose touch dispatch can be switched off. isIntercept starts as true, so the
 * view acts as a normal layout until it is told otherwise.
 */
package com.dralania.liveback.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The replay's control layer over the player and PPT. While it does not intercept (a pure replay
 * with the controls hidden) touches pass through to the views beneath it.
 */
public class LiveBackControlView extends RelativeLayout {
    private boolean isIntercept = true;

    public LiveBackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsIntercept(boolean isIntercept) {
        this.isIntercept = isIntercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the flag is false, the event is neither dispatched to the children nor consumed,
        // and the false return lets the views beneath receive it.
        return isIntercept && super.dispatchTouchEvent(ev);
    }
}
