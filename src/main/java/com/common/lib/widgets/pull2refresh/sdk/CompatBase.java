/*
 * Fallback view helpers: animation callbacks run on the view's message queue after a fixed 10 ms
 * delay.
 */
package com.common.lib.widgets.pull2refresh.sdk;

import android.view.View;

class CompatBase {
    CompatBase() {
    }

    static void setAlpha(View view, float alpha) {
    }

    static void postOnAnimation(View view, Runnable runnable) {
        view.postDelayed(runnable, 10L);
    }
}
