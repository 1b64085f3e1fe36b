/*
 * Shows a refreshable list of the user's recent courses, with an empty state whose button sends
 * the user to the main activity. The base activity's hooks set up the list and empty view first;
 * initData then creates the presenter, binds this activity to it, attaches the adapter and hands
 * the list, adapter and empty view to the presenter, which runs the paged loading itself. Load
 * failures come back as a string resource id and are shown as a short toast, while the success
 * callback does nothing here.
 */
package com.belveren.student.ui.activity.recent;

import android.os.Bundle;
import android.view.View;

import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.viewsupport.EmptyView;
import com.valravia.student.utils.DipToPx;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.common.VerticalItemDecoration;
import com.belveren.student.ui.adapter.RecentCourseAdapter;
import com.belveren.student.ui.view.RefreshRecyclerView;
import com.belveren.student.util.ActivityController;

public class RecentCourseActivity extends BaseActivity implements RecentCourseContract.View {
    private static final String TAG = RecentCourseActivity.class.getSimpleName();

    private RefreshRecyclerView recyclerView;
    private RecentCourseContract.Presenter presenter;
    private RecentCourseAdapter adapter;
    private EmptyView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recent_course;
    }

    @Override
    protected void findViewById() {
        recyclerView = (RefreshRecyclerView) findViewById(R.id.activity_recent_course_rv);
        // Adds 10 dip of spacing, converted to pixels for this device, between list items.
        recyclerView.getRecycler().addItemDecoration(new VerticalItemDecoration(DipToPx.dip2px(this, 10f)));

        // The empty view is only built here and passed to the presenter, which hands it to the
        // list manager to show when the list has no data.
        emptyView = new EmptyView(this);
        emptyView.setEmptyLayoutInstructionText(R.string.no_course_go_to_select);
        emptyView.setEmptyLayoutButtonText(R.string.select_course);
        emptyView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The main activity receives action "ACTION_PUBLIC_COURSE_SWITCH_PAGE" with index
                // 0 in the bundle; how 1 and the index are read is decided by ActivityController.
                Bundle bundle = new Bundle();
                bundle.putInt("index", 0);
                ActivityController.goToMainActivity(1, "ACTION_PUBLIC_COURSE_SWITCH_PAGE", bundle);
            }
        });
    }

    @Override
    protected void initTitle(NavBarLayout navBar) {
        navBar.setHomeAsUp(this);
        navBar.setTitle(R.string.study_center_recent_course_title);
    }

    @Override
    protected void initBundleExtra() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // setPresenter has to come before getRecentCourse so the presenter is non-null and already
        // holds this view when failure callbacks arrive; recyclerView and emptyView must have been
        // set by findViewById.
        setPresenter(new RecentCoursePresenter());
        adapter = new RecentCourseAdapter();
        recyclerView.setAdapter(adapter);
        presenter.getRecentCourse(recyclerView, adapter, emptyView);
    }

    @Override
    public void setPresenter(RecentCourseContract.Presenter presenter) {
        this.presenter = presenter;
        this.presenter.setView(this);
    }

    @Override
    public void onGetRecentCourseSuccess() {

    }

    @Override
    public void onGetRecentCourseFailed(int errorCode) {
        // errorCode is a string resource id produced by ErrMsgUtil.getErrMsgRes in the presenter,
        // not the raw server code, so it can go straight to getString.
        ToastUtils.showShortToast(this, getString(errorCode));
    }
}
