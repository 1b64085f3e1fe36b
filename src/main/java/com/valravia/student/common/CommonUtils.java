/*
 * Shared sex and role code constants plus small helpers: request cancellation on a dedicated
 * background thread, thumbnail URL building and sex labels.
 */
package com.valravia.student.common;

import android.os.Handler;
import android.os.HandlerThread;

import com.baijiahulian.common.networkv2.BJNetCall;
import com.tencent.bugly.crashreport.CrashReport;

public class CommonUtils {

    public static Handler handler;
    public static final int SEX_MALE = 1;
    public static final int SEX_FEMALE = 0;

    // 角色分类
    public static final int CATEGORY_TEACHER = 1;
    public static final int CATEGORY_STUDENT = 2;
    public static final int CATEGORY_OTHER = 3;

    public static String THUMBNAILS_SUFFIX_ = "@150w_150h_1e_1c";

    static {
        // The thread is started in the static initializer and never quit, so every cancelRequest
        // runs serially on this one looper.
        HandlerThread ht = new HandlerThread("common");
        ht.start();
        handler = new Handler(ht.getLooper());
    }


    /**
     * Returns at once; the cancel runs later on the background thread. It skips null or
     * already-canceled calls and reports any exception to crash reporting instead of throwing.
     */
    public static void cancelRequest(final BJNetCall call) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    if (call != null && !call.isCanceled()) {
                        call.cancel();
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
            }
        });
    }


    /**
     * Appends the suffix unchanged, so a null src yields a string starting with "null". The suffix
     * field is not final, so changing it affects all later calls.
     */
    public static String getThumbnailsUrl(String src) {
        String url = src + THUMBNAILS_SUFFIX_;
        return url;
    }

    /**
     * 0 maps to the female label, 1 to male, and any other value to unknown.
     */
    public static String getSexDisplay(int sex) {
        if (sex == SEX_FEMALE) {
            return "女";
        } else if (sex == SEX_MALE) {
            return "男";
        } else {
            return "未知";
        }
    }
}
