/*
 * Scales a dp length by the screen density into whole pixels.
 */
package com.valravia.student.utils;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels of the context's screen.
 */
public class DipToPx {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 is 5.0, which gives 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
