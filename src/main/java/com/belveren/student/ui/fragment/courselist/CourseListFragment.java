/*
 * Lists the courses of one subject in a refreshable, pageable list and lets the user register for
 * free courses. init reads the subject from the arguments, attaches a CourseListPresenter and
 * loads the first page. Pull-to-refresh and load-more ask the presenter for the first or next
 * page, and its callbacks update the list, its empty state and the paging footer. An offset
 * listener registered with PublicCourseFragment switches pull-to-refresh on and off, and both that
 * listener and the presenter link are removed in onDestroyView.
 */
package com.belveren.student.ui.fragment.courselist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valravia.student.ui.activities.BaseFragment;
import com.valravia.student.ui.activities.tab.PublicCourseFragment;
import com.valravia.student.ui.viewsupport.EmptyView;
import com.valravia.zhikaotong.R;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.model.CourseListModel;
import com.belveren.student.model.SubjectModel;
import com.belveren.student.ui.adapter.CourseListAdapter;
import com.belveren.student.ui.view.RefreshRecyclerView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class CourseListFragment extends BaseFragment implements CourseListContract.View, OnRefreshListener, OnLoadMoreListener {

    private final String TAG = CourseListFragment.class.getSimpleName();

    private CourseListContract.Presenter presenter;
    private SubjectModel subjectModel;

    private RefreshRecyclerView recyclerView;
    private CourseListAdapter adapter;
    private EmptyView emptyView;

    /**
     * Registration shows the loading indicator first, and onFreeRegisterSuccess or
     * onFreeRegisterFailed hides it again. Taps are ignored while no presenter is attached.
     */
    private CourseListAdapter.AdapterEventListener adapterEventListener = new CourseListAdapter.AdapterEventListener() {
        @Override
        public void onRegisterClick(long courseId, int position) {
            if (presenter != null) {
                showLoading();
                presenter.freeRegister(courseId, position);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_list;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container,
                              View view, Bundle savedInstanceState) {
        recyclerView = (RefreshRecyclerView) view.findViewById(R.id.fragment_course_list_refresh_rv);
        // The built-in empty view is hidden here, and init later installs the EmptyView built
        // below through setEmptyView.
        recyclerView.hideEmptyView();
        emptyView = new EmptyView(getContext());
        emptyView.setEmptyLayoutInstructionText(R.string.study_center_recent_course_empty);
        emptyView.setEmptyLayoutIcon(R.drawable.bg_study_center_empty);
        emptyView.setEmptyLayoutIconSize(150, 150);
        emptyView.setBackgroundColor(getResources().getColor(R.color.white));

        registerListener();
    }

    private void registerListener() {
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        // Both gestures start disabled. The offset listener enables refresh, and load-more is
        // enabled only after a first-page load returns courses.
        recyclerView.setEnableLoadMore(false);
        recyclerView.setEnableRefresh(false);
        // When getIns returns null, no offset listener is added and refresh stays disabled.
        if (PublicCourseFragment.getIns() != null) {
            PublicCourseFragment.getIns().addOffsetCompleteListener(offsetCompleteListener);
        }
    }

    /**
     * Receives from PublicCourseFragment whether pull-to-refresh may be used. Updates are ignored
     * while recyclerView is null.
     */
    private PublicCourseFragment.OffsetCompleteListener offsetCompleteListener = new PublicCourseFragment.OffsetCompleteListener() {
        @Override
        public void onOffsetComplete(final boolean enable) {
            if (recyclerView != null) {
                if (enable) {
                    recyclerView.setEnableRefresh(true);
                } else {
                    recyclerView.setEnableRefresh(false);
                }
            }
        }
    };

    @Override
    public void init(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            subjectModel = bundle.getParcelable("model");
        }
        setPresenter(new CourseListPresenter());
        // Without a model, the adapter gets an empty subject name and requests use subject id 0.
        adapter = new CourseListAdapter(subjectModel != null ? subjectModel.subjectName : "", adapterEventListener);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
        initData(true);
    }

    /**
     * Only the first load from init shows the loading indicator, because pull-to-refresh passes
     * false. Both paths request the first page.
     */
    private void initData(boolean showLoading) {
        if (showLoading) {
            showLoading();
        }
        if (presenter != null) {
            presenter.getCourseList(subjectModel != null ? subjectModel.subjectId : 0, false);
        }
    }

    @Override
    public void setPresenter(CourseListContract.Presenter presenter) {
        this.presenter = presenter;
        this.presenter.setView(this);
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached first so its pending results no longer reach this view after
        // it is torn down.
        if (presenter != null) {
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
        if (presenter != null) {
            presenter.getCourseList(subjectModel != null ? subjectModel.subjectId : 0, true);
        }
    }

    private void stopRefresh() {
        if (recyclerView.isRefreshing()) {
            recyclerView.finishRefresh();
        }
    }

    @Override
    public void getCourseListSuccess(List<CourseListModel.Course> data, boolean loadMore, boolean hasMorePage) {
        hideLoading();
        // data is the presenter's full accumulated list, so the whole list is replaced even after
        // a next-page load.
        adapter.replaceData(data);
        if (loadMore) {
            if (hasMorePage) {
                recyclerView.finishLoadMore(true);
            } else {
                recyclerView.finishLoadMoreWithNoMoreData();
            }
        } else {
            stopRefresh();
            // For a first-page load with no courses, the empty view shows and load-more is turned
            // off. With, say, 20 courses and hasMorePage true, the list shows, load-more is
            // enabled and no-more-data is cleared so the footer can request the next page.
            if (data.size() == 0) {
                recyclerView.showEmpty();
                recyclerView.setEnableLoadMore(false);
            } else {
                recyclerView.hideEmptyView();
                recyclerView.showList();
                recyclerView.setEnableLoadMore(true);
                if (hasMorePage) {
                    recyclerView.setNoMoreData(false);
                } else {
                    recyclerView.setNoMoreData(true);
                }
            }
        }
    }

    @Override
    public void getCourseListFailed(int errCode, boolean loadMore) {
        hideLoading();
        if (loadMore) {
            recyclerView.finishLoadMore(false);
        } else {
            stopRefresh();
            // getCourseData stays null until a first successful response, so a failed refresh
            // after that keeps the list already shown.
            if (presenter != null && presenter.getCourseData() == null) {
                recyclerView.showEmpty();
                recyclerView.setEnableLoadMore(false);
            }
        }
        // errCode is a string resource id, as produced by ErrMsgUtil.getErrMsgRes in the
        // presenter.
        ToastUtils.showShortToast(getContext(), getString(errCode));
    }

    @Override
    public void onFreeRegisterSuccess(final int position) {
        hideLoading();
        // The position is checked against the presenter's list before the course is marked as
        // bought. The success toast shows either way.
        if (presenter != null && presenter.getCourseData() != null && presenter.getCourseData().size() > position) {
            presenter.getCourseData().get(position).isBuy = true;
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The row is redrawn 100 ms later with a non-null payload, which RecyclerView
                    // hands to the adapter's partial bind instead of a full rebind.
                    adapter.notifyItemChanged(position, 0);
                }
            }, 100);
        }
        ToastUtils.showShortToast(getContext(), R.string.course_page_register_success);
    }

    @Override
    public void onFreeRegisterFailed(String msg) {
        hideLoading();
        ToastUtils.showShortToast(getContext(), msg);
    }

}
