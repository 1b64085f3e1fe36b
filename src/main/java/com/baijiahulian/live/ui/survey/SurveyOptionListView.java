/*
 * A ListView that measures itself tall enough to show every row instead of scrolling internally.
 */
package com.baijiahulian.live.ui.survey;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SurveyOptionListView extends ListView {
    public SurveyOptionListView(Context context) {
        super(context);
    }

    public SurveyOptionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SurveyOptionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The shift keeps the size within the 30 bits a MeasureSpec reserves for size, because the top
     * two bits hold the mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with an unbounded height so the list shows all its items
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
