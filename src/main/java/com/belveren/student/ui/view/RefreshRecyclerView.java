/*
 * Wraps a RecyclerView in a SmartRefreshLayout that has a classic pull-down header and a load-more
 * footer. The list and an empty-state view are siblings in one inflated content layout. showList
 * and showEmpty show the given child and hide every other one. The empty-state setters act only
 * when the empty view has the matching type: PlaceholderView for image, tip and click, EmptyView
 * for the progress overlay. A header or footer can be replaced, but a null one is ignored.
 */
package com.belveren.student.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valravia.student.ui.viewsupport.EmptyView;
import com.valravia.zhikaotong.R;
import com.belveren.student.util.ViewUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class RefreshRecyclerView extends SmartRefreshLayout {

    private RefreshHeader header;
    private RefreshFooter footer;
    private RecyclerView recyclerView;
    private View emptyView;
    private ViewGroup contentLayout;

    public RefreshRecyclerView(Context context) {
        super(context);
        init();
    }

    public RefreshRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (null != recyclerView) {
            recyclerView.setAdapter(adapter);
        }
    }

    public void showList() {
        showContentView(recyclerView);
    }

    public void showEmpty() {
        showContentView(emptyView);
    }

    /**
     * Shows the empty view first. When that view is an EmptyView, it is also disabled and its
     * progress layout revealed, and it stays that way until hideLoading runs.
     */
    public void showLoading() {
        showEmpty();
        if (emptyView instanceof EmptyView) {
            ((EmptyView) this.emptyView).setEnabled(false);
            ((EmptyView) this.emptyView).getProgressLayout().setVisibility(VISIBLE);
        }
    }

    public void hideLoading() {
        if (emptyView instanceof EmptyView) {
            // Posting to the main looper lets callers end loading from any thread. The changes run
            // later on the UI thread and do not switch back to the list.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((EmptyView) RefreshRecyclerView.this.emptyView).getProgressLayout().setVisibility(GONE);
                    ((EmptyView) RefreshRecyclerView.this.emptyView).setEnabled(true);
                }
            });
        }
    }

    /**
     * Does nothing unless the empty view is a PlaceholderView. The same check guards the tip and
     * click setters below.
     */
    public void setEmptyImg(int resId) {
        if (emptyView != null && emptyView instanceof PlaceholderView) {
            ((PlaceholderView) emptyView).setImg(resId);
        }
    }

    public void setEmptyTip(@StringRes int tipId) {
        if (emptyView != null && emptyView instanceof PlaceholderView) {
            ((PlaceholderView) emptyView).setTip(tipId);
        }
    }

    public void setEmptyTip(String tip) {
        if (emptyView != null && emptyView instanceof PlaceholderView) {
            ((PlaceholderView) emptyView).setTip(tip);
        }
    }

    public void setEmptyView(View emptyView) {
        setEmptyView(emptyView, null);
    }

    public boolean isRefreshing() {
        // mState is inherited from SmartRefreshLayout, and only the Refreshing state counts here.
        return mState == RefreshState.Refreshing;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    /**
     * 空数据的时候显示的内容
     *
     * @param emptyView EmptyView
     * @param params    布局
     */
    public void setEmptyView(View emptyView, @Nullable FrameLayout.LayoutParams params) {
        // The swap happens only while a current empty view and the content layout both exist. The
        // new view starts out GONE, so showEmpty is needed to display it. Passing null removes the
        // current view and leaves the field null.
        if (this.emptyView != null && contentLayout != null) {
            contentLayout.removeView(this.emptyView);
            this.emptyView = emptyView;
            if (this.emptyView != null) {
                this.emptyView.setVisibility(View.GONE);
            }
            if (this.emptyView != null && params == null) {
                contentLayout.addView(this.emptyView);
            } else if (this.emptyView != null) {
                contentLayout.addView(this.emptyView, params);
            }
        }
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void setOnEmptyClickListener(OnClickListener listener) {
        if (emptyView != null && emptyView instanceof PlaceholderView) {
            ((PlaceholderView) emptyView).setOnPlaceholderClickListener(listener);
        }
    }

    public void setHeader(RefreshHeader header) {
        // A null header is ignored and the current one is kept; setFooter follows the same rule.
        if (header != null) {
            this.header = header;
            this.setRefreshHeader(header);
        }
    }

    public RefreshHeader getHeader() {
        return header;
    }

    public void setFooter(RefreshFooter footer) {
        if (footer != null) {
            this.footer = footer;
            this.setRefreshFooter(footer);
        }
    }

    public RefreshFooter getFooter() {
        return footer;
    }

    /**
     * 获取列表视图
     *
     * @return
     */
    public RecyclerView getRecycler() {
        return recyclerView;
    }

    private void init() {
        initView();

    }

    private void initView() {
        header = new ClassicsHeader(getContext());
        footer = new ClassicsFooter(getContext());
        this.setRefreshHeader(header);
        this.setRefreshFooter(footer);
        // Inflating with a null root drops the layout params of the XML root, so the content is
        // added with an explicit MATCH_PARENT size right after.
        contentLayout = (ViewGroup) LayoutInflater.from(this.getContext()).inflate(R.layout.layout_refresh_recycler_content, null);
        this.addView(contentLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The list gets a LinearLayoutManager here, so callers only need to call setAdapter.
        recyclerView = (RecyclerView) contentLayout.findViewById(R.id.layout_refresh_recycler_content_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // The default empty view from the layout is cast to PlaceholderView, so the
        // PlaceholderView setters work until setEmptyView replaces it.
        emptyView = (PlaceholderView) contentLayout.findViewById(R.id.layout_refresh_recycler_content_empty);
    }

    private void showContentView(View contentView) {
        int count = contentLayout.getChildCount();

        // A child is shown only if it equals the target. A view that is not a child, such as a
        // null empty view, hides every child.
        for (int i = 0; i < count; ++i) {
            View view = contentLayout.getChildAt(i);
            ViewUtil.setVisibility(view, view.equals(contentView) ? VISIBLE : GONE);
        }
    }
}
