/*
 * Loads the recent-course list by configuring a ListManager on the given list with the adapter,
 * empty view, model class and endpoint, then starting a refresh. The manager fills the adapter and
 * handles the empty state itself, so the presenter only reacts to failures, reporting them to the
 * view as string resource ids. The view reference is set by setView and cleared by removeView, and
 * each callback checks it before use.
 */
package com.belveren.student.ui.activity.recent;

import android.view.View;

import com.common.lib.model.ListData;
import com.belveren.student.common.UrlConstant;
import com.belveren.student.interfaces.OnRequestListener;
import com.belveren.student.manager.ListManager;
import com.belveren.student.model.RecentCourseModel;
import com.belveren.student.ui.adapter.RecentCourseAdapter;
import com.belveren.student.ui.view.RefreshRecyclerView;
import com.belveren.student.util.ErrMsgUtil;
import com.belveren.student.util.MyRequestParams;

public class RecentCoursePresenter implements RecentCourseContract.Presenter {
    private static final String TAG = RecentCoursePresenter.class.getSimpleName();

    private RecentCourseContract.View view;
    private ListManager listManager;

    @Override
    public void setView(RecentCourseContract.View view) {
        this.view = view;
    }

    @Override
    public void removeView() {
        this.view = null;
    }

    @Override
    public void getRecentCourse(RefreshRecyclerView recyclerView, RecentCourseAdapter adapter, View emptyView) {
        // Releases the manager from an earlier call before building a new one, so repeated loads
        // do not leave an old manager bound to the same list.
        if (listManager != null) listManager.release();

        listManager = ListManager.with(recyclerView).adapter(adapter).requestListener(new OnRequestListener() {
            @Override
            public void onLoadBefore(MyRequestParams params, int page) {

            }

            @Override
            public void onSuccess(ListData listData, String path, String msg) {

            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                // The view is null after removeView, so a request finishing after the screen is
                // gone is dropped.
                if (view == null) return;
                // An error code of 0 produces no toast; any other code is mapped to a message
                // resource first.
                if (errCode != 0)
                    view.onGetRecentCourseFailed(ErrMsgUtil.getErrMsgRes(errCode));
            }
        }).emptyView(emptyView).dataClass(RecentCourseModel.class).url(UrlConstant.getClazzRoomRecentCourse());
        // Starts loading from the first page; results and the empty state go through the manager,
        // not through this presenter.
        listManager.loadRefresh();
    }
}
