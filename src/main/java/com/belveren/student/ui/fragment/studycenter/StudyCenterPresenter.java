/*
 * Loads the study-center rows off the main thread and reports them on it. Each of the two list
 * loads starts a worker thread that blocks on a CountDownLatch, then fires one or two HTTP
 * requests. Their listeners store the parsed models and count the latch down. The worker then
 * assembles or merges rows and posts the result through a main-looper Handler. signal tracks
 * failures across the requests, errCode holds the last failure and pager keeps the paging state
 * for load-more. setView must come before loading, because without a Handler no result is posted,
 * and removeView cancels pending posts.
 */
package com.belveren.student.ui.fragment.studycenter;

import android.os.Handler;
import android.os.Looper;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.belveren.student.api.StudyCenterApi;
import com.belveren.student.model.AllCourseModel;
import com.belveren.student.model.PagerModel;
import com.belveren.student.model.RecentCourseModel;
import com.belveren.student.util.ErrMsgUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class StudyCenterPresenter implements StudyCenterContract.Presenter {
    /**
     * Page size sent until a server pager is known; after that the pager's own pageSize is used.
     */
    private final static int PAGE_SIZE = 20;
    /**
     * signal starts at 1 for a whole-page load and at 2 for a course load, and each failed request
     * doubles it. It reaches 4 when both page requests fail or when the single course request
     * fails.
     */
    private final static int REQUEST_FAILED = 4;
    private StudyCenterContract.View view;
    private RecentCourseModel recentCourseModel;
    private AllCourseModel allCourseModel;
    private PagerModel pager;
    private Handler handler;
    /**
     * Shared with the adapter; the presenter changes it only inside runnables posted to the main
     * handler.
     */
    private List<MultiItemEntity> data = new ArrayList<>();
    /**
     * Written by request listeners and read by both the worker and main threads, hence volatile.
     */
    private volatile int signal = 1;
    private int errCode;
    /**
     * Last selected course type; a full reload through getStudyCenterData reuses it.
     */
    private int allCourseType = 1;

    @Override
    public void setView(StudyCenterContract.View view) {
        this.view = view;
        // Results are posted through this handler so view methods run on the main thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void removeView() {
        if (handler != null) {
            // Passing null removes every pending post, and the null handler stops worker threads
            // from posting new ones.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        view = null;
    }

    @Override
    public void getStudyCenterData() {
        // Reset before the requests. One failure gives 2 and the page is still built from the
        // other model; two failures give 4 and the failure path runs.
        signal = 1;
        // One count per request; the worker is started first and waits until both listeners have
        // reported.
        final CountDownLatch countDownLatch = new CountDownLatch(2);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    CrashReport.postCatchedException(e);
                }
                boolean needInsertEmptyView = true;
                final List<MultiItemEntity> newData = new ArrayList<>();
                if (StudyCenterPresenter.this.signal != REQUEST_FAILED) {
                    // The rows are collected here and copied into the list in place on the main
                    // thread, because the adapter holds this same instance.
                    if (recentCourseModel != null && recentCourseModel.courseList != null && recentCourseModel.courseList.size() > 0) {
                        needInsertEmptyView = false;
                        //添加header，共享一个RecyclerView
                        newData.add(new RecentCourseModel.RecentCourseHeaderModel());
                        for (int i = 0; i < recentCourseModel.courseList.size(); i++) {
                            // Only the first three recent courses are shown; for example, five
                            // returned give the header plus three rows.
                            if (i >= 3) {
                                break;
                            }
                            newData.add(recentCourseModel.courseList.get(i));
                        }
                    }
                    if (allCourseModel != null && allCourseModel.items != null && allCourseModel.items.size() > 0) {
                        // Course items follow their own header in the order the server returned
                        // them.
                        newData.add(new AllCourseModel.AllCourseHeaderModel());
                        for (int i = 0; i < allCourseModel.items.size(); i++) {
                            newData.add(allCourseModel.items.get(i));
                        }
                    }
                    //添加空近期学习
                    if (needInsertEmptyView && newData.size() > 0) {
                        // Inserted at index 0 in reverse order, so the final order is recent
                        // header, empty placeholder, then the course section. For example, no
                        // recent courses and two items give five rows.
                        newData.add(0, new RecentCourseModel.RecentCourseEmptyModel());
                        newData.add(0, new RecentCourseModel.RecentCourseHeaderModel());
                    }
                }
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (StudyCenterPresenter.this.signal != REQUEST_FAILED) {
                                data.clear();
                                data.addAll(newData);
                                if (view != null) {
                                    try {
                                        // An empty newData still takes the success path, where the
                                        // fragment shows its empty layout; load-more is offered
                                        // only when a pager reports hasMore.
                                        StudyCenterPresenter.this.view.onGetStudyCenterDataSuccess(data, pager != null && pager.hasMore);
                                    } catch (Exception e) {
                                        // An exception thrown by the view is reported to it as a
                                        // failure with a generic error resource.
                                        view.onGetStudyCenterDataFailed(ErrMsgUtil.getErrMsgRes(-1002));
                                        CrashReport.postCatchedException(e);
                                    }
                                }
                            } else {
                                if (StudyCenterPresenter.this.view != null) {
                                    StudyCenterPresenter.this.view.onGetStudyCenterDataFailed(ErrMsgUtil.getErrMsgRes(errCode));
                                }
                            }
                        }
                    });
                }
            }
        }).start();
        getRecentCourseList(countDownLatch);
        getAllCourseData(allCourseType, false, countDownLatch);
    }

    @Override
    public void getAllCourse(int allCourseType, boolean loadMore) {
        this.allCourseType = allCourseType;
        // Only one request here, so a single failure shifts 2 to 4 and selects the failure path.
        signal = 2;
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    CrashReport.postCatchedException(e);
                }
                // Read once after the latch opens; the posted runnable works on this snapshot.
                final AllCourseModel courseModel = allCourseModel;
                if (view != null && handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (StudyCenterPresenter.this.signal != REQUEST_FAILED) {
                                // Load-more appends the new page after the existing rows. A reload
                                // removes only AllCourseModel.Course rows and appends the new
                                // ones, keeping headers and recent-course rows.
                                if (loadMore) {
                                    if (courseModel != null && courseModel.items != null) {
                                        for (int i = 0; i < courseModel.items.size(); i++) {
                                            data.add(courseModel.items.get(i));
                                        }
                                    }
                                } else {
                                    if (data != null) {
                                        Iterator<MultiItemEntity> iterator = data.iterator();
                                        while (iterator.hasNext()) {
                                            MultiItemEntity multiItemEntity = iterator.next();
                                            if (multiItemEntity instanceof AllCourseModel.Course) {
                                                iterator.remove();
                                            }
                                        }
                                        if (courseModel != null && courseModel.items != null) {
                                            for (int i = 0; i < courseModel.items.size(); i++) {
                                                data.add(courseModel.items.get(i));
                                            }
                                        }
                                    }
                                }
                                if (StudyCenterPresenter.this.view != null) {
                                    try {
                                        StudyCenterPresenter.this.view.onGetAllCourseSuccess(data, loadMore, pager.hasMore);
                                    } catch (Exception e) {
                                        view.onGetAllCourseFailed(ErrMsgUtil.getErrMsgRes(-1002), loadMore);
                                        CrashReport.postCatchedException(e);
                                    }
                                }
                            } else {
                                if (StudyCenterPresenter.this.view != null) {
                                    StudyCenterPresenter.this.view.onGetAllCourseFailed(ErrMsgUtil.getErrMsgRes(errCode), loadMore);
                                }
                            }
                        }
                    });
                }
            }
        }).start();
        getAllCourseData(allCourseType, loadMore, countDownLatch);
    }

    @Override
    public void clazzRoomSetTopChanged(String clazzRoomId, boolean isPinnedToTop) {
        // Pin and unpin use different endpoints but share onTopChangedListener for reporting.
        if (isPinnedToTop) {
            StudyCenterApi.clazzRoomSetTop(clazzRoomId, onTopChangedListener);
        } else {
            StudyCenterApi.clazzRoomCancelTop(clazzRoomId, onTopChangedListener);
        }
    }

    @Override
    public List<MultiItemEntity> getData() {
        return data;
    }

    //获取近期学习
    private void getRecentCourseList(final CountDownLatch countDownLatch) {
        StudyCenterApi.getRecentCourse(new HttpListener() {
            @Override
            public void onSucceed(HttpResponse response, RequestParams requestParams) {
                recentCourseModel = response.getResult(RecentCourseModel.class);
                // Counting down on both success and failure keeps the waiting worker from blocking
                // forever.
                countDownLatch.countDown();
            }

            @Override
            public void onFailure(int errCode, String message, RequestParams requestParams) {
                // Each failure doubles signal and overwrites errCode, so the last failure's code
                // is the one shown.
                signal = signal << 1;
                StudyCenterPresenter.this.errCode = errCode;
                countDownLatch.countDown();
            }
        });
    }

    private void getAllCourseData(int type, boolean loadMore, final CountDownLatch countDownLatch) {
        // Page 1 unless loading more with a known pager; for example, pager.page 2 requests page
        // 3.
        int page = 1;
        if (loadMore && pager != null) {
            page = pager.page + 1;
        }
        StudyCenterApi.getAllCourse(type, page, pager == null ? PAGE_SIZE : pager.pageSize, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse response, RequestParams requestParams) {
                allCourseModel = response.getResult(AllCourseModel.class);
                if (allCourseModel != null) {
                    // The pager is replaced only by a non-null parsed result, so a failure or null
                    // result keeps the previous paging state.
                    pager = allCourseModel.pager;
                }
                countDownLatch.countDown();
            }

            @Override
            public void onFailure(int errCode, String message, RequestParams requestParams) {
                signal = signal << 1;
                StudyCenterPresenter.this.errCode = errCode;
                countDownLatch.countDown();
            }
        });
    }

    /**
     * Posts pin results to the main thread; a null response passes a null message, and the
     * fragment then shows its default text.
     */
    private HttpListener onTopChangedListener = new HttpListener() {

        @Override
        public void onSucceed(final HttpResponse result, RequestParams requestParams) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            try {
                                view.onClazzRoomTopChangedSuccess(result != null ? result.message : null);
                            } catch (Exception e) {
                                // If the view throws, it is told of a failure with this fixed text
                                // and the exception is reported.
                                view.onClazzRoomTopChangedFailed("\u7cfb\u7edf\u51fa\u73b0\u9519\u8bef\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5");
                                CrashReport.postCatchedException(e);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onFailure(int errCode, final String message, RequestParams requestParams) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.onClazzRoomTopChangedFailed(message);
                        }
                    }
                });
            }
        }
    };
}
