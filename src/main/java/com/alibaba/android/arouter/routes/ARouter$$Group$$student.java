/*
 * Maps eight student route paths to the activity classes they open, so code that holds only a path
 * string can find the screen to start. loadInto only adds entries to the map it is handed; the
 * caller owns that map and chooses when the group is loaded.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.belveren.student.ui.activity.coupon.CouponHelpActivity;
import com.belveren.student.ui.activity.coupon.CouponListActivity;
import com.belveren.student.ui.activity.coursecenter.CourseCenterActivity;
import com.belveren.student.ui.activity.download.DownloadListActivity;
import com.belveren.student.ui.activity.download.MyDownloadActivity;
import com.belveren.student.ui.activity.order.OrderListActivity;
import com.belveren.student.ui.activity.pay.PayResultActivity;
import com.belveren.student.ui.activity.recent.RecentCourseActivity;

import java.util.Map;

/**
 * The routes of the group "student" (what ARouter's compiler generates from @Route).
 */
public class ARouter$$Group$$student implements IRouteGroup {
    @Override
    public void loadInto(Map<String, Class<?>> atlas) {
        // Keys must be matched exactly, case included: 'downloadlist' is lower case while
        // 'recentCourse' and 'myDownloadPage' are not. Putting a path that is already present
        // replaces its class.
        atlas.put("/student/order/list", OrderListActivity.class);
        atlas.put("/student/pay/result", PayResultActivity.class);
        atlas.put("/student/coupon/list", CouponListActivity.class);
        atlas.put("/student/coupon/help", CouponHelpActivity.class);
        atlas.put("/student/study/recentCourse", RecentCourseActivity.class);
        atlas.put("/student/study/courseCenter", CourseCenterActivity.class);
        atlas.put("/student/download/myDownloadPage", MyDownloadActivity.class);
        atlas.put("/student/download/downloadlist", DownloadListActivity.class);
    }
}
