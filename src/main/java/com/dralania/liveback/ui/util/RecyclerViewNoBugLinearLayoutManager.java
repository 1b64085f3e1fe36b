/*
 * A linear layout manager that inherits all behaviour from LinearLayoutWrapManager except
 * predictive item animations, which it always turns off.
 */
package com.dralania.liveback.ui.util;

import android.content.Context;

/**
 * The same guarded layout manager, without predictive animations, for the mark list.
 */
public class RecyclerViewNoBugLinearLayoutManager extends LinearLayoutWrapManager {

    public RecyclerViewNoBugLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
