/*
 * Gives every row except the first a top offset, so the gap sits only between neighbouring rows.
 */
package com.belveren.student.common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the given space in pixels between the rows of a vertical list.
 */
public class VerticalItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public VerticalItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 and views without an adapter position (NO_POSITION, -1) keep no top gap.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = space;
        }
    }
}
