/*
 * Makes a ListView measure every row and report their total height, so that an enclosing scroller
 * does the scrolling.
 */
package com.valravia.student.ui.activities.question.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that takes the full height of its rows, for use inside a scrolling parent.
 */
public class AutoFitListView extends ListView {
    public AutoFitListView(Context context) {
        super(context);
    }

    public AutoFitListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The offered height spec is replaced by AT_MOST with 536870911 (Integer.MAX_VALUE >> 2),
        // which fits the spec's size bits, so the list measures all its rows and sums their
        // heights.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
