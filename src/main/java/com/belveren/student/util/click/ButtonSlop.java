/*
 * Stores the time of the last accepted tap for each view id, and a rejected tap leaves that time
 * unchanged. Example: with taps at 0, 600 and 1000 ms, the second is dropped and the third passes.
 */
package com.belveren.student.util.click;

import android.util.SparseArray;

/**
 * Filters repeated taps: a tap on a view id passes only when the last passing tap on that id is
 * at least a second ago.
 */
public class ButtonSlop {
    private static final long SLOP_TIME = 1000;
    private static final SparseArray<Long> lastClickTimes = new SparseArray<>();

    public static synchronized boolean check(int id) {
        long now = System.currentTimeMillis();
        Long last = lastClickTimes.get(id);
        if (last != null && now - last < SLOP_TIME) {
            return false;
        }
        lastClickTimes.put(id, now);
        return true;
    }
}
