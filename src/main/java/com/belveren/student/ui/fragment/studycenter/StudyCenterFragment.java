/*
 * Shows the study-center list and passes user actions to the presenter. init builds an adapter
 * over the presenter's own list and starts the first load. Pull-to-refresh and the refresh
 * broadcast reload the whole page, while load-more and the adapter's type and pin events reload or
 * page the course section. Each callback hides the loading indicator, ends any refresh or
 * load-more animation, updates the empty layout and toasts errors. Pull-to-refresh is enabled only
 * while the host PublicCourseFragment reports its offset at the bottom.
 */
package com.belveren.student.ui.fragment.studycenter;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valravia.student.ui.activities.BaseFragment;
import com.valravia.student.ui.activities.tab.PublicCourseFragment;
import com.valravia.zhikaotong.R;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.ui.adapter.StudyCenterAdapter;
import com.belveren.student.ui.view.RefreshRecyclerView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 学习中心页面
 */
public class StudyCenterFragment extends BaseFragment implements StudyCenterContract.View, OnRefreshListener, OnLoadMoreListener {
    private final String TAG = StudyCenterFragment.class.getSimpleName();
    private StudyCenterContract.Presenter presenter;
    private RefreshRecyclerView recyclerView;
    private RelativeLayout emptyRl;
    private StudyCenterAdapter adapter;
    /**
     * A type switch reloads the course list from its first page; a pin change calls the server
     * and, on success, triggers that same reload in onClazzRoomTopChangedSuccess.
     */
    private StudyCenterAdapter.AdapterEventListener adapterEventListener = new StudyCenterAdapter.AdapterEventListener() {
        @Override
        public void onTypeChanged(int type) {
            if (presenter != null) {
                showLoading();
                presenter.getAllCourse(type, false);
            }
        }

        @Override
        public void onTopChangedClick(String roomId, boolean isPinnedToTop) {
            if (presenter != null) {
                showLoading();
                presenter.clazzRoomSetTopChanged(roomId, isPinnedToTop);
            }
        }
    };

    /**
     * Enables pull-to-refresh only when the reported offset is at the bottom, and disables it
     * otherwise.
     */
    private PublicCourseFragment.OffsetCompleteListener offsetCompleteListener = new PublicCourseFragment.OffsetCompleteListener() {
        @Override
        public void onOffsetComplete(boolean isScrollBottom) {
            if (recyclerView != null) {
                if (isScrollBottom) {
                    recyclerView.setEnableRefresh(true);
                } else {
                    recyclerView.setEnableRefresh(false);
                }
            }
        }
    };

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.fragment_study_center_rv);
        emptyRl = view.findViewById(R.id.fragment_study_center_empty_rl);

        recyclerView.hideEmptyView();
        registerListener();
    }

    private void registerListener() {
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        // Both gestures start disabled; load-more is turned on once a non-empty page arrives, and
        // refresh by the offset listener.
        recyclerView.setEnableLoadMore(false);
        recyclerView.setEnableRefresh(false);
        // Registered on the shared PublicCourseFragment instance; onDestroyView removes it so that
        // instance keeps no reference to this fragment.
        PublicCourseFragment.getIns().addOffsetCompleteListener(offsetCompleteListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_study_center;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The presenter must be set before the adapter, which is built on presenter.getData() so
        // both share one list; recyclerView must already be set by createView.
        setPresenter(new StudyCenterPresenter());
        adapter = new StudyCenterAdapter(presenter.getData(), adapterEventListener);
        recyclerView.setAdapter(adapter);
        initData(true);
    }

    private void initData(boolean showLoading) {
        if (showLoading) {
            showLoading();
        }
        if (presenter != null) {
            presenter.getStudyCenterData();
        }
    }

    @Override
    public void setPresenter(StudyCenterContract.Presenter presenter) {
        this.presenter = presenter;
        presenter.setView(this);
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        // onReceive reloads the whole page, with the loading indicator, when this action arrives.
        intentFilter.addAction("ACTION_STUDY_CENTER_REFRESH");
    }

    @Override
    public void onReceive(String action, int value, Bundle bundle) {
        super.onReceive(action, value, bundle);
        if ("ACTION_STUDY_CENTER_REFRESH".equals(action)) {
            initData(true);
        }
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            // Detaching makes the presenter drop its pending main-thread posts, so no callback
            // reaches this fragment after its views are gone.
            presenter.removeView();
        }
        if (PublicCourseFragment.getIns() != null) {
            PublicCourseFragment.getIns().removeOffsetCompleteListener(offsetCompleteListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        initData(false);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Asks for the next page of the currently selected course type; the presenter appends it
        // to the shared list.
        presenter.getAllCourse(adapter.getCurrSelectType(), true);
    }

    private void stopRefresh() {
        if (recyclerView.isRefreshing()) {
            recyclerView.finishRefresh();
        }
    }

    @Override
    public void onGetStudyCenterDataSuccess(List<MultiItemEntity> data, boolean canLoadMore) {
        hideLoading();
        stopRefresh();

        adapter.replaceData(data);
        // An empty list shows the empty layout and keeps load-more off; otherwise canLoadMore
        // decides whether the footer starts in its no-more-data state.
        if (data.size() == 0) {
            emptyRl.setVisibility(View.VISIBLE);
            recyclerView.setEnableLoadMore(false);
        } else {
            emptyRl.setVisibility(View.GONE);
            recyclerView.setEnableLoadMore(true);
            if (canLoadMore) {
                recyclerView.setNoMoreData(false);
            } else {
                recyclerView.setNoMoreData(true);
            }
        }
    }

    @Override
    public void onGetStudyCenterDataFailed(int errCode) {
        hideLoading();
        stopRefresh();
        // On failure the previous rows stay, so the empty layout depends on whether the shared
        // list still holds anything.
        if (presenter.getData() == null || presenter.getData().size() == 0) {
            emptyRl.setVisibility(View.VISIBLE);
            recyclerView.setEnableLoadMore(false);
        } else {
            emptyRl.setVisibility(View.GONE);
            recyclerView.setEnableLoadMore(true);
        }
        // errCode here is a string resource id produced by the presenter, not a raw server code.
        ToastUtils.showShortToast(getContext(), getString(errCode));
    }

    @Override
    public void onGetAllCourseSuccess(List<MultiItemEntity> data, boolean loadMore, boolean canLoadMore) {
        hideLoading();
        adapter.replaceData(data);
        // Only a load-more request has a footer to finish; a type switch or post-pin reload just
        // hides the loading dialog.
        if (loadMore) {
            if (canLoadMore) {
                recyclerView.finishLoadMore(true);
            } else {
                recyclerView.finishLoadMoreWithNoMoreData();
            }
        }
    }

    @Override
    public void onGetAllCourseFailed(int errCode, boolean loadMore) {
        hideLoading();
        // A failed page is finished as unsuccessful so the footer stops loading; a failed reload
        // only ends any pull-to-refresh.
        if (loadMore) {
            recyclerView.finishLoadMore(false);
        } else {
            stopRefresh();
        }
        ToastUtils.showShortToast(getContext(), getString(errCode));
    }

    @Override
    public void onClazzRoomTopChangedSuccess(String message) {
        hideLoading();
        // An empty server message falls back to a local default text.
        if (TextUtils.isEmpty(message)) {
            ToastUtils.showShortToast(getContext(), getString(R.string.study_center_set_top_auto_feedback));
        } else {
            ToastUtils.showShortToast(getContext(), message);
        }
        // After a successful pin change, the course section of the current type is reloaded from
        // page 1 with the loading indicator shown again.
        showLoading();
        presenter.getAllCourse(adapter.getCurrSelectType(), false);
    }

    @Override
    public void onClazzRoomTopChangedFailed(String message) {
        hideLoading();
        ToastUtils.showShortToast(getContext(), message);
    }
}
