/*
 * A pager whose swiping can be switched off: while canScroll is false it neither intercepts nor
 * handles touches, and programmatic page changes still work.
 */
package com.valravia.student.ui.viewsupport.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of a ConvenientBanner; swiping may be turned off (setCanScroll).
 */
public class CBLoopViewPager extends ViewPager {
    private boolean canScroll = true;

    public CBLoopViewPager(Context context) {
        super(context);
    }

    public CBLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false when disabled leaves the event unconsumed and skips the pager's own drag
        // handling.
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting lets the pages' own views get the touches while swiping is off.
        return canScroll && super.onInterceptTouchEvent(ev);
    }
}
