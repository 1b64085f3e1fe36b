/*
 * Checks that each ActivityJumper route starts its activity through ARouter. After ARouter is
 * initialised on a plain Application, every jumper call is followed at once by popping the next
 * started intent and comparing its class. The routes that take arguments are then checked for
 * their extras, and homeworkDetail is shown to start nothing here.
 */
package com.belveren.student.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belveren.student.ui.activity.coupon.CouponHelpActivity;
import com.belveren.student.ui.activity.coupon.CouponListActivity;
import com.belveren.student.ui.activity.coursecenter.CourseCenterActivity;
import com.belveren.student.ui.activity.download.DownloadListActivity;
import com.belveren.student.ui.activity.download.MyDownloadActivity;
import com.belveren.student.ui.activity.order.OrderListActivity;
import com.belveren.student.ui.activity.pay.PayResultActivity;
import com.belveren.student.ui.activity.recent.RecentCourseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A plain Application is used, so no app-wide startup runs before the routes are tried.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActivityJumperTest {

    @Test
    public void eachRouteStartsItsActivityWithItsExtras() {
        Application app = RuntimeEnvironment.getApplication();
        // ARouter must be initialised before any jumper call can resolve a route.
        ARouter.init(app);

        // Each route is checked right after its call so the started-activity queue stays in step.
        // A route that started nothing would leave assertStarted reading the wrong intent or a
        // null one.
        ActivityJumper.orderList();
        assertStarted(app, OrderListActivity.class);
        ActivityJumper.couponList();
        assertStarted(app, CouponListActivity.class);
        ActivityJumper.couponHelp();
        assertStarted(app, CouponHelpActivity.class);
        ActivityJumper.recentCourse();
        assertStarted(app, RecentCourseActivity.class);
        ActivityJumper.myDownloadPage();
        assertStarted(app, MyDownloadActivity.class);
        ActivityJumper.downloadList();
        assertStarted(app, DownloadListActivity.class);

        ActivityJumper.courseCenter("cc-1");
        assertEquals("cc-1", assertStarted(app, CourseCenterActivity.class).getStringExtra("cellClazzNumber"));
        // The three arguments arrive as the extras is_success, number and type.
        ActivityJumper.payResult(true, "net-7", 15);
        Intent pay = assertStarted(app, PayResultActivity.class);
        assertEquals(true, pay.getBooleanExtra("is_success", false));
        assertEquals("net-7", pay.getStringExtra("number"));
        assertEquals(15, pay.getIntExtra("type", 0));

        ActivityJumper.homeworkDetail("hw-1");
        // homeworkDetail leaves the queue empty, so getNextStartedActivity returns null.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Pops the next started intent, checks its target class and returns it so callers can read its
     * extras. It throws NullPointerException when nothing was started.
     */
    private static Intent assertStarted(Application app, Class<?> activity) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
