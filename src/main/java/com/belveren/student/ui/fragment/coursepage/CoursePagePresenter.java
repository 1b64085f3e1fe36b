/*
 * Fetches the subject list through PublicCourseApi and hands the outcome to the attached view on
 * the main thread. setView must come before getSubjectList, because it creates the main-looper
 * handler that both callbacks post through. removeView drops pending posts and clears the view and
 * handler, after which late responses are discarded.
 */
package com.belveren.student.ui.fragment.coursepage;

import android.os.Handler;
import android.os.Looper;

import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.belveren.student.api.PublicCourseApi;
import com.belveren.student.model.SubjectModel;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class CoursePagePresenter implements CoursePageContract.Presenter {

    private final String TAG = CoursePagePresenter.class.getSimpleName();

    private CoursePageContract.View view;
    private Handler handler;

    @Override
    public void setView(CoursePageContract.View view) {
        this.view = view;
        // Results are posted to the main looper so the view is touched only on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void removeView() {
        if (handler != null) {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        view = null;
    }

    @Override
    public void getSubjectList() {
        PublicCourseApi.getCourseSubjectList(new HttpListener() {
            @Override
            public void onSucceed(HttpResponse response, RequestParams params) {
                // Parsed on the callback's thread before posting, so the posted runnable only
                // delivers the list.
                final List<SubjectModel> subjectModels = response.parseArray(response.result, SubjectModel.class);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The view is checked again inside the runnable because removeView may
                            // run between posting and execution.
                            if (view != null) {
                                try {
                                    view.getSubjectListSuccess(subjectModels);
                                } catch (Exception e) {
                                    // An exception thrown by the view becomes the failure callback
                                    // and is reported to Bugly instead of propagating.
                                    view.getSubjectListFailed();
                                    CrashReport.postCatchedException(e);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, String response, RequestParams params) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.getSubjectListFailed();
                            }
                        }
                    });
                }
            }
        });
    }
}
