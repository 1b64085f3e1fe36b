/*
 * Declares the two interfaces that link the study-center screen to its presenter. The presenter
 * loads the combined page, pages the all-course list and toggles a classroom's pinned state. It
 * reports each outcome through the matching success or failure callback on the view.
 */
package com.belveren.student.ui.fragment.studycenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.belveren.student.ui.base.StudentBasePresenter;
import com.belveren.student.ui.base.StudentBaseView;

import java.util.List;

public class StudyCenterContract {

    interface View extends StudentBaseView<Presenter> {
        void onGetStudyCenterDataSuccess(List<MultiItemEntity> data, boolean canLoadMore) throws Exception;

        void onGetStudyCenterDataFailed(int errCode);

        void onGetAllCourseSuccess(List<MultiItemEntity> data, boolean loadMore, boolean canLoadMore) throws Exception;

        void onGetAllCourseFailed(int errCode, boolean loadMore);

        void onClazzRoomTopChangedSuccess(String message) throws Exception;

        void onClazzRoomTopChangedFailed(String message);
    }

    interface Presenter extends StudentBasePresenter<View> {
        void getStudyCenterData();

        void getAllCourse(int allCourseType, boolean loadMore);

        void clazzRoomSetTopChanged(String roomId, boolean top);

        /**
         * Returns the list the presenter fills; the view's adapter is built on this same instance.
         */
        List<MultiItemEntity> getData();
    }
}
