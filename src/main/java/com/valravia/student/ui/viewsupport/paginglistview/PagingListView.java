/*
 * Wraps a ListView in a pull-to-refresh layout and lays an EmptyView over both. Refresh gestures
 * and reaching the end of the list become DataListener calls. The owner loads the data, then calls
 * setRefreshing(false) and shows or hides the footer to say whether more pages exist. loadingCount
 * stores the item count at which a page was last requested, so repeated scroll events at the same
 * end ask only once until a request ends or the footer is shown again.
 */
package com.valravia.student.ui.viewsupport.paginglistview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.valravia.student.ui.viewsupport.EmptyView;

/**
 * A list loaded page by page: pulling it down asks the DataListener to refresh, scrolling to its
 * end while the "more" footer shows asks it for the next page. An EmptyView stands in for an
 * empty list.
 */
public class PagingListView extends FrameLayout {
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private EmptyView emptyView;
    private LinearLayout footerView;
    /**
     * True while more pages may exist; only then does reaching the end ask for one.
     */
    private boolean footerShown;
    /**
     * Item count, footer included, when the last page was requested; -1 means no request is being
     * guarded.
     */
    private int loadingCount = -1;
    private DataListener dataListener;

    public interface DataListener {
        void onRefresh();

        void onLoading();
    }

    public PagingListView(Context context) {
        this(context, null);
    }

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SwipeRefreshLayout(context);
        listView = new ListView(context);
        refreshLayout.addView(listView, new LayoutParams(-1, -1));
        addView(refreshLayout, new LayoutParams(-1, -1));
        // Anonymous subclass that filters every visibility change, both the ListView's own
        // toggling and calls from outside.
        emptyView = new EmptyView(context) {
            @Override
            public void setVisibility(int visibility) {
                // the list manager shows this page after each reply: over rows of the list it stays hidden
                boolean rows = listView.getAdapter() != null && !listView.getAdapter().isEmpty();
                super.setVisibility(rows ? GONE : visibility);
            }
        };
        emptyView.hide();
        addView(emptyView, new LayoutParams(-1, -1));
        // From here on the ListView shows or hides this page itself whenever its adapter's
        // emptiness changes.
        listView.setEmptyView(emptyView);

        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.addView(new ProgressBar(context));
        // Added before any adapter is set, so the list wraps its adapter to include it; since it
        // is not selectable, taps on it are not item clicks.
        listView.addFooterView(footerView, null, false);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (dataListener != null) {
                    dataListener.onRefresh();
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last item, the footer, is on screen. For example, 20 rows plus
                // the footer make totalItemCount 21; with first 15 and 6 visible, 21 >= 21, so
                // with loadingCount at -1 onLoading runs and loadingCount becomes 21, and later
                // scroll events at 21 are ignored.
                if (footerShown && dataListener != null && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != loadingCount) {
                    loadingCount = totalItemCount;
                    dataListener.onLoading();
                }
            }
        });
    }

    public ListView getListView() {
        return listView;
    }

    public EmptyView getEmptyView() {
        return emptyView;
    }

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
        // A finished request, a failed one too, lets the end of the list ask for a page again.
        if (!refreshing) {
            loadingCount = -1;
        }
    }

    public void showFooterView() {
        footerShown = true;
        // The footer being shown again means more pages exist; clearing the guard lets the end ask
        // again even at the same count.
        loadingCount = -1;
        // Only the spinner inside is shown or hidden; the footer row stays in the list and keeps
        // counting in totalItemCount.
        footerView.getChildAt(0).setVisibility(VISIBLE);
    }

    public void hiddenFooterView() {
        footerShown = false;
        // With footerShown false, onScroll stops asking for pages until showFooterView is called.
        footerView.getChildAt(0).setVisibility(GONE);
    }
}
