/*
 * Makes a RecyclerView size itself to its content by measuring every adapter item during
 * onMeasure. Sizes add up along the scroll orientation, while the cross-axis size comes from the
 * first item alone. An EXACTLY spec overrides the computed size on that axis, and each measured
 * view is handed back to the recycler afterwards.
 */
package com.zenberix.player.playerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class WrappingRecyclerViewLayoutManager extends LinearLayoutManager {

    @SuppressWarnings("unused")
    public WrappingRecyclerViewLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    public WrappingRecyclerViewLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    // mMeasuredDimension[0] = width, mMeasuredDimension[1] = height
    private int[] mMeasuredDimension = new int[2];

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;

        // Every item is bound and measured on each pass, so measuring cost grows with item count;
        // with no items both sizes stay 0 unless a spec is EXACTLY.
        for (int i = 0; i < getItemCount(); i++) {
            measureScrapChild(recycler, i,
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    mMeasuredDimension);

            // For a vertical list with item heights 40, 60 and 50, height becomes 150 and width is
            // the first item's width.
            if (getOrientation() == HORIZONTAL) {
                width = width + mMeasuredDimension[0];
                if (i == 0) {
                    height = mMeasuredDimension[1];
                }
            } else {
                height = height + mMeasuredDimension[1];
                if (i == 0) {
                    width = mMeasuredDimension[0];
                }
            }
        }
        // EXACTLY falls through to the parent's size; AT_MOST and UNSPECIFIED keep the content
        // size, even when it exceeds an AT_MOST limit.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);
    }


    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                   int heightSpec, int[] measuredDimension) {
        // Binds a view for the position purely for measuring; it is recycled at the end so real
        // layout can reuse it.
        View view = recycler.getViewForPosition(position);

        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

            // Padding is subtracted, and the item's own width and height params decide the child
            // spec.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(), p.height);

            view.measure(childWidthSpec, childHeightSpec);
            Rect decorRect = new Rect();
            // Insets from item decorations are added to the reported size.
            calculateItemDecorationsForChild(view, decorRect);

            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin +
                    decorRect.left + decorRect.right;
            // Decoration insets are added on both axes, along with the margins.
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin +
                    decorRect.bottom + decorRect.top;

            // Returns the scrap view to the pool so later layout passes can reuse it.
            recycler.recycleView(view);
        }
    }
}
