/*
 * Measures a grid at its full content height so that an outer scrolling view, not the grid, does
 * the scrolling.
 */
package com.valravia.student.ui.viewsupport;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid inside a scrolling container: it is as high as all its rows, so it never scrolls itself.
 */
public class ContainerGridView extends GridView {

    public ContainerGridView(Context context) {
        super(context);
    }

    public ContainerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is ignored; Integer.MAX_VALUE >> 2 is the largest size a
        // MeasureSpec can hold, and AT_MOST with it lets the grid measure all rows instead of
        // fitting the parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
