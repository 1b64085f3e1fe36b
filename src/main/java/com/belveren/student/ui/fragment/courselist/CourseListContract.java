/*
 * Pairs the course list screen with its presenter. The presenter loads pages of courses for a
 * subject and registers free courses, and the view is told of each success or failure, with
 * loadMore saying whether the result belongs to a next-page request.
 */
package com.belveren.student.ui.fragment.courselist;

import com.belveren.student.model.CourseListModel;
import com.belveren.student.ui.base.StudentBasePresenter;
import com.belveren.student.ui.base.StudentBaseView;

import java.util.List;

public class CourseListContract {
    interface View extends StudentBaseView<Presenter> {

        void getCourseListSuccess(List<CourseListModel.Course> data, boolean loadMore, boolean hasMorePage) throws Exception;

        void getCourseListFailed(int errCode, boolean loadMore);

        void onFreeRegisterSuccess(int position) throws Exception;

        void onFreeRegisterFailed(String msg);
    }

    interface Presenter extends StudentBasePresenter<View> {
        void getCourseList(long subjectId, boolean loadMore);

        List<CourseListModel.Course> getCourseData();

        void freeRegister(long courseId, int position);

    }
}
