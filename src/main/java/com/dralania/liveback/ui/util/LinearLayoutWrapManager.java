/*
 * Keeps a RecyclerView from crashing when its adapter data falls out of step with the views during
 * layout.
 */
package com.dralania.liveback.ui.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * A LinearLayoutManager that survives a layout pass over data that changed under it (the chat list
 * is refreshed from another list while it scrolls).
 */
public class LinearLayoutWrapManager extends LinearLayoutManager {

    public LinearLayoutWrapManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // On IndexOutOfBoundsException the error is logged and this layout pass is dropped,
            // leaving the list as it was drawn until the next layout.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("LinearLayoutWrapManager", "inconsistent data", e);
        }
    }
}
