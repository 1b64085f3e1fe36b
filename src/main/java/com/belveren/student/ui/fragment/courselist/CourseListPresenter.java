/*
 * Loads course pages for a subject and registers free courses through PublicCourseApi, keeping all
 * loaded courses in one list that getCourseData exposes. Network results are posted to a
 * main-looper Handler created in setView, so the view is called on the main thread. removeView
 * clears pending posts and the handler, and results that arrive after that are dropped. setView
 * must therefore come before any request.
 */
package com.belveren.student.ui.fragment.courselist;

import android.os.Handler;
import android.os.Looper;

import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.belveren.student.api.PublicCourseApi;
import com.belveren.student.model.CourseListModel;
import com.belveren.student.model.PagerModel;
import com.belveren.student.util.ErrMsgUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class CourseListPresenter implements CourseListContract.Presenter {

    private final String TAG = CourseListPresenter.class.getSimpleName();

    private final int PAGE_SIZE = 20;
    private CourseListContract.View view;
    /**
     * Paging state from the latest response that had a body. Its nextPage drives load-more, and
     * its hasMore is passed to the view.
     */
    private PagerModel pager;
    private Handler handler;
    /**
     * Null until the first successful response is handled, then reused across pages. The view
     * receives and reads this same list.
     */
    private List<CourseListModel.Course> data;

    @Override
    public void setView(CourseListContract.View view) {
        this.view = view;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void removeView() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        view = null;
    }

    @Override
    public void getCourseList(long subjectId, final boolean loadMore) {
        // A first-page request, or load-more before any response, asks for page 1; otherwise
        // pager.nextPage is used.
        int page = 1;
        if (loadMore) {
            if (pager != null) {
                page = pager.nextPage;
            }
        }

        PublicCourseApi.getCourseList(subjectId, page, PAGE_SIZE, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse response, RequestParams params) {
                final CourseListModel result = (CourseListModel) response.getResult(CourseListModel.class);
                if (result != null) {
                    // pager is replaced inside the HttpListener callback, before the post. A
                    // response without a body leaves the previous pager in place.
                    pager = result.pager;
                }

                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (data == null) {
                                data = new ArrayList<>();
                            }
                            // A first-page load clears earlier pages so a refresh starts over,
                            // while load-more appends. For example, page 1 with 20 courses
                            // followed by load-more with 5 leaves 25 in data.
                            if (!loadMore) {
                                data.clear();
                            }
                            if (result != null && result.courses != null) {
                                data.addAll(result.courses);
                            }
                            if (view != null) {
                                try {
                                    // hasMorePage is false when no pager has been received yet.
                                    view.getCourseListSuccess(data, loadMore, pager != null && pager.hasMore);
                                } catch (Exception e) {
                                    // If the view throws while applying the result, the failure
                                    // callback is used with the fixed code -1002, and the
                                    // exception is sent to Bugly's crash report.
                                    view.getCourseListFailed(ErrMsgUtil.getErrMsgRes(-1002), loadMore);
                                    CrashReport.postCatchedException(e);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(final int code, final String message, RequestParams params) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                // ErrMsgUtil turns the HTTP code into a string resource id, which
                                // the view shows as a toast.
                                view.getCourseListFailed(ErrMsgUtil.getErrMsgRes(code), loadMore);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public List<CourseListModel.Course> getCourseData() {
        return data;
    }

    @Override
    public void freeRegister(long courseId, final int position) {
        PublicCourseApi.courseRegistration(courseId, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse response, RequestParams params) {
                // The result goes to the view with the row position the caller passed in, so the
                // view can mark that course as bought.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                try {
                                    view.onFreeRegisterSuccess(position);
                                } catch (Exception e) {
                                    // An exception in the view's success handler falls back to a
                                    // fixed message and is reported to Bugly.
                                    view.onFreeRegisterFailed("系统出现错误，请稍候重试");
                                    CrashReport.postCatchedException(e);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, final String message, RequestParams params) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                // On failure, the server's message is passed to the view as given.
                                view.onFreeRegisterFailed(message);
                            }
                        }
                    });
                }
            }
        });
    }


}
