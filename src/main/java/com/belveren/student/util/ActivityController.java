/*
 * Keeps a static, ordered registry of activities so any code can ask for the count or the top,
 * finish everything, or go back to the main screen. Activities are appended by add and dropped by
 * remove, so the last element acts as the stack top. finishProgram and goToMainActivity both walk
 * this same process-wide list.
 */
package com.belveren.student.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.MainActivity;
import com.valravia.student.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 activity的一些操作类
 */
public class ActivityController {

    private final static String TAG = ActivityController.class.getSimpleName();
    /**
     * Insertion order is the stack order: index 0 is the first activity added and the last index
     * is the top. add does not reject duplicates, and remove drops only the first matching entry.
     */
    private static List<Activity> activityList = new ArrayList<Activity>();

    public static void remove(Activity activity) {
        activityList.remove(activity);
        MyLog.i(TAG , "remove activity, also have: " + activityList.size() );
    }

    /**
     *栈内的activity个数
     * @return
     */
    public static int getCount() {
        return activityList.size();
    }

    /**
     *返回栈顶的activity
     * @return stack top
     */
    public static Activity getTop() {
        // Returns null when the list is empty rather than throwing, so callers must check for
        // null.
        if (activityList.size() > 0) {
            return activityList.get(activityList.size() - 1);
        }else {
            return null;
        }
    }

    public static void add(Activity activity) {
        activityList.add(activity);
        MyLog.i(TAG , "add activity, already have: " + activityList.size() );
    }

    /**
     *判断activityList里是否已经有这个activity
     * @param activity
     * @return
     */
    public static boolean contains(Activity activity) {
        return activityList.contains(activity);
    }

    /**
     * 结束程序
     */
    public static void finishProgram() {
        for (Activity activity : activityList) {
            if (activity != null) {
                activity.finish();
            }
        }
        // Clearing after finishing keeps getCount at 0. The process is then killed, so any logout
        // or exit work must run before this point.
        activityList.clear();
        //结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void goToMainActivity(){
        goToMainActivity(0);
    }

    public static void goToMainActivity(final int page){
        goToMainActivity(page, null, null);
    }

    public static void goToMainActivity(final int page, final String action, final Bundle bundle){
        for (Activity activity : activityList) {
            if (activity == null) {
                continue;
            }
            // MainActivity instances are kept and switched to the requested page, and every other
            // non-null entry is finished. For example, goToMainActivity() shows page 0.
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showPage(page);
            }else {
                activity.finish();
            }
        }

        // The broadcast is sent only when both a non-empty action and a bundle are given, so the
        // zero- and one-argument overloads never broadcast. 1 << 20 is passed through as the
        // second argument.
        if (!TextUtils.isEmpty(action) && bundle != null){
          AppContext.getBroadcast().sendBroadcast(action, 1 << 20, bundle);
        }
    }

}
