/*
 * Makes an expandable list report the height of all its visible group and child rows, so a
 * surrounding scroll view scrolls it as part of its content.
 */
package com.valravia.student.ui.viewsupport;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An expandable list inside a scrolling container: it is as high as all its open rows.
 */
public class FixedHeightExpandableListView extends ExpandableListView {

    public FixedHeightExpandableListView(Context context) {
        super(context);
    }

    public FixedHeightExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's spec is replaced by AT_MOST with the largest size a spec can hold, so the
        // list sums its rows rather than filling the parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
