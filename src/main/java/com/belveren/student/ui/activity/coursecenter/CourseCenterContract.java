/*
 * Declares how the course center screen and its presenter talk. The presenter starts requests for
 * course data, lesson pages, assistant info, share info and comment permission, and the view gets
 * a success or failure callback for each. Success callbacks may throw. For all but the
 * comment-permission callback, the presenter turns a thrown exception into the matching failure
 * callback; for that one it only reports the exception.
 */
package com.belveren.student.ui.activity.coursecenter;

import android.content.Context;

import com.belveren.student.model.AssistantInfoModel;
import com.belveren.student.model.CourseCenterModel;
import com.belveren.student.model.LessonResult;
import com.belveren.student.model.ShareData;
import com.belveren.student.ui.base.StudentBasePresenter;
import com.belveren.student.ui.base.StudentBaseView;

import java.util.List;

/**
 * Note：CourseCenterContract 课程中心 Contract
 */

public class CourseCenterContract {

  interface View extends StudentBaseView<Presenter> {

    /**
     * 返回主页数据
     */
    void onGetCourseSuccess(CourseCenterModel course) throws Exception;

    /**
     * 获取课程数据失败
     */
    void onGetCourseFail(String errorMessage);

    /**
     * 返回课时列表数据
     */
    void onGetLessonListSuccess(LessonResult lessonResult) throws Exception;

    /**
     * 获取课时列表失败
     */
    void onGetLessonListFail();

    void onGetShareInfoSuccess(ShareData shareData) throws Exception;

    void onGetShareInfoFail();

    void onGetAssistantInfoSuccess(AssistantInfoModel assistantInfoModel) throws Exception;
    /**
     * 获取小助手信息失败
     */
    void onGetAssistantInfoFail();

    //返回评论按钮
    void onCommentClickEnable(boolean canBe);

    //是否可以评论
    void onGetCanBeCommentSuccess(boolean canBe) throws Exception;

    /**
     * Receives the chapter after the presenter has appended the numbered additional items to it as
     * sub-items.
     */
    void onHandleAdditionalCourseSuccess(CourseCenterModel.Chapter additalCourse);
  }

  interface Presenter extends StudentBasePresenter<View> {

    void getCourseData(Context context, String orderNumber);

    String getLessonList(Context context, String orderNumber, String cellClassNumber, int sortBy, int pageOffset);

    String getAssistantInfo(Context context, String token);

    String getShareInfo(Context context, String orderNumber);

    /**
     * 点击评论时判断是否可以评论
     */
    void getCommentClickEnable(Context context, String orderNumber);

    /**
     * 获取是否允许评论
     */
    String getCanBeComment(Context context, String orderNumber);

    /**
     * Runs without a network call; the items in list are numbered and added to parent before the
     * view is told.
     */
    void handleAdditionalCourse(CourseCenterModel.Chapter parent, List<CourseCenterModel.Additional>
            list);
  }
}
