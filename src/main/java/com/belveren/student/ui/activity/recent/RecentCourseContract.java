/*
 * Pairs the recent-course screen and its presenter: the view gets success and failure callbacks,
 * and the presenter is given the list, adapter and empty view to load into.
 */
package com.belveren.student.ui.activity.recent;

import com.belveren.student.ui.adapter.RecentCourseAdapter;
import com.belveren.student.ui.base.StudentBasePresenter;
import com.belveren.student.ui.base.StudentBaseView;
import com.belveren.student.ui.view.RefreshRecyclerView;

public class RecentCourseContract {
    interface View extends StudentBaseView<Presenter> {
        void onGetRecentCourseSuccess();

        void onGetRecentCourseFailed(int errorCode);
    }

    interface Presenter extends StudentBasePresenter<View> {
        /**
         * The presenter receives the widgets themselves rather than returning data, because the
         * list manager it builds drives them directly.
         */
        void getRecentCourse(RefreshRecyclerView recyclerView, RecentCourseAdapter adapter, android.view.View emptyView);
    }
}
