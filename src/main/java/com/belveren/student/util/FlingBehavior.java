/*
 * Extends the app bar behavior only to log each nested scroll and fling callback at info level
 * with its arguments. Each call is then passed unchanged to the base class. All return values come
 * from the base, so scrolling and flinging work just as in AppBarLayout.Behavior. The class adds
 * tracing, not different handling. Every scroll step is logged, so the log can grow quickly during
 * a gesture.
 */
package com.belveren.student.util;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;

public class FlingBehavior extends AppBarLayout.Behavior {
    private static final String TAG = FlingBehavior.class.getSimpleName();

    public FlingBehavior() {
        super();
    }

    /**
     * CoordinatorLayout uses this two-argument constructor when the behavior is named in a layout
     * attribute. The no-argument constructor is for creating the behavior in code.
     */
    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        Log.i(TAG, "onStartNestedScroll: nestedScrollAxes: " + nestedScrollAxes);
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        Log.i(TAG, "onNestedScrollAccepted: nestedScrollAxes: " + nestedScrollAxes);
        super.onNestedScrollAccepted(parent, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout parent, AppBarLayout child, View target) {
        Log.i(TAG, "onStopNestedScroll");
        super.onStopNestedScroll(parent, child, target);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // This is called after the scrolling child has used its share, so the unconsumed values
        // are what is left over for the app bar.
        Log.i(TAG, "onNestedScroll: dxConsumed: " + dxConsumed
                + ", dyConsumed: " + dyConsumed
                + ", dxUnconsumed " + dxUnconsumed
                + ", dyUnconsumed: " + dyUnconsumed);
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        // The consumed array is written as JSON so the log shows its values rather than an array
        // reference. It is logged before the base fills it in, so it shows the values as passed
        // in.
        Log.i(TAG, "onNestedPreScroll: dx: " + dx + ", dy: " + dy + "consumed: " + JSON.toJSONString(consumed));
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
        Log.i(TAG, "onNestedPreFling: velocityX: " + velocityX + ", velocityY: " + velocityY);
        // Returning the base result keeps the base's choice of whether to take the fling before
        // the scrolling child handles it.
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        Log.i(TAG, "onNestedFling: velocityX: " + velocityX + ", velocityY: " + velocityY + ", consumed: " + consumed);
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }
}
