/*
 * Stacks a swipeable pager with a dot row drawn over its bottom center. setPages installs an
 * adapter and rebuilds the dots if icons were given, and the pager's page-selected callback keeps
 * the dots in step before it passes the event on. Auto-turning posts a Runnable to this view's
 * queue; the Runnable advances one page and posts itself again while turning is true. stopTurning
 * clears the flag and any pending post, and touches reach an optional listener before normal
 * dispatch.
 */
package com.valravia.student.ui.viewsupport.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: pages (setPages) in a pager with a row of page dots, turning by itself every
 * autoTurningTime ms from startTurning until stopTurning, from the last page back to the first.
 */
public class ConvenientBanner<T> extends FrameLayout {
    private final CBLoopViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final List<ImageView> indicators = new ArrayList<>();
    /**
     * Kept so that setPages can rebuild the dots with the same icons when the page count changes.
     */
    private int[] indicatorIds;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTouchListener pageTouchListener;
    /**
     * Delay in milliseconds between automatic steps, reused by every repost.
     */
    private long autoTurningTime;
    /**
     * Read by the Runnable before it moves the pager or posts itself again.
     */
    private boolean turning;

    public enum Transformer {
        DefaultTransformer
    }

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new CBLoopViewPager(context);
        addView(viewPager, new LayoutParams(-1, -1));
        indicatorLayout = new LinearLayout(context);
        // -2 is WRAP_CONTENT, so the dot row is only as wide as its dots and sits at the bottom
        // center over the pager.
        addView(indicatorLayout, new LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Registered once, so every page change, whether from a swipe, the auto-turn or code,
        // updates the dots before the outside listener hears of it.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }
        });
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        viewPager.setAdapter(new CBPageAdapter<T>(holderCreator, datas));
        // Dots exist only for the adapter that was present when setPageIndicator ran, so they are
        // rebuilt for the new page count.
        if (indicatorIds != null) {
            setPageIndicator(indicatorIds);
        }
        return this;
    }

    /** The dots: page_indicatorId[0] for other pages, [1] for the page shown. */
    public ConvenientBanner setPageIndicator(int[] page_indicatorId) {
        indicatorIds = page_indicatorId;
        // The old dots are dropped so that calling this again never doubles the row.
        indicatorLayout.removeAllViews();
        indicators.clear();
        // Before setPages there is no adapter, so no dots are made; setPages rebuilds them later.
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            // Padding is in pixels: 5 on each side and 10 below.
            dot.setPadding(5, 0, 5, 10);
            indicators.add(dot);
            indicatorLayout.addView(dot);
        }
        // Marks the current page straight away, since no page-selected event arrives for the page
        // already showing.
        showIndicator(viewPager.getCurrentItem());
        return this;
    }

    public ConvenientBanner setPageTransformer(Transformer transformer) {
        return this;
    }

    public void setIndicatorVisable(boolean visible) {
        indicatorLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setManualPageable(boolean manualPageable) {
        viewPager.setCanScroll(manualPageable);
    }

    public CBLoopViewPager getViewPager() {
        return viewPager;
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setPageTouchListener(OnTouchListener listener) {
        pageTouchListener = listener;
    }

    public ConvenientBanner startTurning(long autoTurningTime) {
        // Cancels any earlier schedule first, so two posted Runnables never both step the pager.
        stopTurning();
        this.autoTurningTime = autoTurningTime;
        turning = true;
        // The first step comes after one full interval, not at once.
        postDelayed(turn, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turn);
    }

    /**
     * Runs on the UI thread through this view's handler. For example, with 3 pages and page 2
     * showing, the next page is (2 + 1) % 3 = 0, which wraps back to the first page.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            // With one page or none nothing moves, but the Runnable still posts itself again, so
            // pages set later start turning without another startTurning call.
            if (turning && count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            if (turning) {
                postDelayed(this, autoTurningTime);
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener sees every touch, including those handed on to the pager; its return value
        // is ignored, so it cannot block them.
        if (pageTouchListener != null) {
            pageTouchListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showIndicator(int position) {
        // Without both icon ids, the dots are left without images.
        if (indicatorIds == null || indicatorIds.length < 2) {
            return;
        }
        for (int i = 0; i < indicators.size(); i++) {
            // For example, with 4 dots and position 2, dot 2 gets indicatorIds[1] and dots 0, 1
            // and 3 get indicatorIds[0].
            indicators.get(i).setImageResource(indicatorIds[i == position ? 1 : 0]);
        }
    }
}
