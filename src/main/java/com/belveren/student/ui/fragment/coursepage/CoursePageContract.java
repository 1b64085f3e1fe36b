/*
 * Pairs the course home page view with its presenter: the presenter fetches the subject list and
 * reports either the list or a failure back to the view.
 */
package com.belveren.student.ui.fragment.coursepage;

import com.belveren.student.model.SubjectModel;
import com.belveren.student.ui.base.StudentBasePresenter;
import com.belveren.student.ui.base.StudentBaseView;

import java.util.List;

/**
 * 公开课学员端首页
 */
public class CoursePageContract {

    interface View extends StudentBaseView<Presenter> {
        void getSubjectListSuccess(List<SubjectModel> subjectModels) throws Exception;
        void getSubjectListFailed();
    }

    interface Presenter extends StudentBasePresenter<View> {
        void getSubjectList();
    }

}
