/*
 * Implements the course center presenter. Most request methods call a CourseCenterApi endpoint,
 * parse the response into a model inside the HTTP callback, then post the view callback to the
 * main thread through a Handler. getCommentClickEnable and getCanBeComment call the same endpoint
 * but report to different view callbacks, and both ignore failures. Methods returning String pass
 * on whatever the API call returns. removeView sets the view and handler to null, so responses
 * arriving after that are dropped.
 */
package com.belveren.student.ui.activity.coursecenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.belveren.student.api.CourseCenterApi;
import com.belveren.student.model.AssistantInfoModel;
import com.belveren.student.model.CanBeCommentModel;
import com.belveren.student.model.CourseCenterModel;
import com.belveren.student.model.LessonResult;
import com.belveren.student.model.ShareData;
import com.belveren.student.util.ErrMsgUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Note：课程中心 Presenter 实现
 */

public class CourseCenterPresenter implements CourseCenterContract.Presenter {

  private CourseCenterContract.View view;
  public List<MultiItemEntity> list = new ArrayList<>();

  public LessonResult.Pager pager;
  public int courseMode;
  public String orderNumber;//购买课程时返回的唯一标识
  public String lessonModeChapterNumber;//课程回放时所需的标识
  public String cellClazzNumber;//播放课程所需的标识
  public String assistantNumber;//助手所需的标识
  public boolean commentEnable;
  public CourseCenterModel.Chapter addtionalCourse;

  /**
   * Main-thread poster for every HTTP callback; becomes null after removeView.
   */
  private Handler handler = new Handler(Looper.getMainLooper());

  @Override
  public void setView(CourseCenterContract.View view) {
    this.view = view;
  }

  @Override
  public void removeView() {
    this.view = null;
    // Removing pending posts and then nulling the handler makes every callback's handler check
    // skip posting from then on.
    if (null != handler) {
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
  }

  @Override
  public void getCourseData(final Context context, String orderNumber) {
    CourseCenterApi.getCourseCenterData(context, orderNumber, new HttpListener() {
      @Override
      public void onSucceed(HttpResponse response, RequestParams params) {
        // The model is parsed before posting, so only the view call runs inside the Runnable.
        final CourseCenterModel course = response.getResult(CourseCenterModel.class);
        if (handler != null) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              if (view != null) {
                try {
                  view.onGetCourseSuccess(course);
                } catch (Exception e) {
                  view.onGetCourseFail(ErrMsgUtil.getErrMsg(context, -1002));
                  CrashReport.postCatchedException(e);
                }
              }
            }
          });
        }
      }

      @Override
      public void onFailure(int i, final String message, RequestParams params) {
        if (handler != null) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              if (view != null) {
                view.onGetCourseFail(message);
              }
            }
          });
        }
      }
    });
  }

  @Override
  public void handleAdditionalCourse(final CourseCenterModel.Chapter chapter, final List<CourseCenterModel.Additional> list) {
    //list为原数据
    for (int i = 0; i < list.size(); i++) {
      if (null != list.get(i)) {
        list.get(i).idx = i + 1;
        chapter.addSubItem(list.get(i));
      }
    }
    // Calls the view directly, not through the handler, so the callback runs on the caller's
    // thread.
    if (null != view) {
      view.onHandleAdditionalCourseSuccess(chapter);
    }
  }

  @Override
  public String getLessonList(final Context context, String orderNumber, String cellClazzNumber, int pageLimit, final int pageOffset) {
    return CourseCenterApi.getLessonList(context, orderNumber, cellClazzNumber, pageLimit, pageOffset, new HttpListener() {
      @Override
      public void onSucceed(HttpResponse response, RequestParams params) {
        final LessonResult lessonResult = response.getResult(LessonResult.class);

        if (handler != null) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              if (view != null) {
                try {
                  view.onGetLessonListSuccess(lessonResult);
                } catch (Exception e) {
                  // A view exception ends in the same failure callback as a network failure, so
                  // the view cannot tell the two apart.
                  view.onGetLessonListFail();
                  CrashReport.postCatchedException(e);
                }
              }
            }
          });
        }
      }

      @Override
      public void onFailure(int i, String message, RequestParams params) {
        if (handler != null) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              if (view != null) {
                view.onGetLessonListFail();
              }
            }
          });
        }
      }
    });
  }

  @Override
  public String getAssistantInfo(Context context, String orderNumber) {
    return CourseCenterApi.getAssistantInfo(context, orderNumber, new HttpListener() {
      @Override
      public void onSucceed(HttpResponse response, RequestParams params) {
        final AssistantInfoModel assistantInfoModel = response.getResult(AssistantInfoModel.class);
        if (handler != null) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              if (view != null) {
                try {
                  view.onGetAssistantInfoSuccess(assistantInfoModel);
                } catch (Exception e) {
                  // Same fallback pattern: a view exception during success becomes the failure
                  // callback plus a Bugly report.
                  view.onGetAssistantInfoFail();
                  CrashReport.postCatchedException(e);
                }
              }
            }
          });
        }
      }

      @Override
      public void onFailure(int i, String message, RequestParams params) {
        if (handler != null) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              if (view != null) {
                view.onGetAssistantInfoFail();
              }
            }
          });
        }
      }
    });
  }

  @Override
  public String getShareInfo(Context context, String orderNumber) {
    return CourseCenterApi.getShareInfo(context, orderNumber, new HttpListener() {
      @Override
      public void onSucceed(HttpResponse response, RequestParams params) {
        final ShareData shareData = response.getResult(ShareData.class);
        if (handler != null) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              if (view != null) {
                try {
                  view.onGetShareInfoSuccess(shareData);
                } catch (Exception e) {
                  // A view exception while handling share data becomes onGetShareInfoFail and is
                  // reported to Bugly.
                  view.onGetShareInfoFail();
                  CrashReport.postCatchedException(e);
                }
              }
            }
          });
        }
      }

      @Override
      public void onFailure(int i, String message, RequestParams params) {
        if (handler != null) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              if (view != null) {
                view.onGetShareInfoFail();
              }
            }
          });
        }
      }
    });
  }

  @Override
  public void getCommentClickEnable(Context context, String orderNumber) {
    CourseCenterApi.getCanBeComment(context, orderNumber, new HttpListener() {
      @Override
      public void onSucceed(HttpResponse response, RequestParams params) {
        final CanBeCommentModel canBeCommentModel = response.getResult(CanBeCommentModel.class);
        if (handler != null) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              if (view != null) {
                // Passes the canBeComment flag from the parsed model straight to the click-enable
                // callback.
                view.onCommentClickEnable(canBeCommentModel.canBeComment);
              }
            }
          });
        }
      }

      @Override
      public void onFailure(int i, String message, RequestParams params) {
      }
    });
  }

  @Override
  public String getCanBeComment(Context context, String orderNumber) {
    // Same endpoint as getCommentClickEnable, but the result goes to onGetCanBeCommentSuccess and
    // the API's return value is passed back.
    return CourseCenterApi.getCanBeComment(context, orderNumber, new HttpListener() {
      @Override
      public void onSucceed(HttpResponse response, RequestParams params) {
        final CanBeCommentModel canBeCommentModel = response.getResult(CanBeCommentModel.class);
        if (handler != null) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              if (view != null) {
                try {
                  view.onGetCanBeCommentSuccess(canBeCommentModel.canBeComment);
                } catch (Exception e) {
                  // The exception is only reported, since this request has no failure callback in
                  // the contract.
                  CrashReport.postCatchedException(e);
                }
              }
            }
          });
        }
      }

      @Override
      public void onFailure(int i, String message, RequestParams params) {
      }
    });
  }

}
