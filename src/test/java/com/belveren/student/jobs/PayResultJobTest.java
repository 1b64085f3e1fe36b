package com.belveren.student.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belveren.student.ui.activity.pay.PayResultActivity;
import com.belveren.student.util.ActivityJumper;
import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.pay.PayOrderSdkActivity;
import com.valravia.student.ui.activities.web.WebViewActivity;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 8 (and the end of job 7): the pay-result page as PayOrderSdkActivity opens it after a
 * good-course payment: on success the paid order's detail with its buttons, on failure "pay again"
 * (the order's pay screen for its purchase) and "cancel".
 */
@RunWith(RobolectricTestRunner.class)
public class PayResultJobTest extends CourseJobsBase {

    private static Intent started() throws Exception {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void successShowsTheOrderDetailAndItsButtons() throws Exception {
        ActivityJumper.payResult(true, "20210301000005", 15);
        PayResultActivity result = next(null, PayResultActivity.class);
        TextView price = (TextView) result.findViewById(R.id.student_activity_pay_result_tv_pay_success_header_price);
        waitFor(() -> price.getText().toString().contains("¥"));
        assertEquals("实付款：¥0", price.getText().toString());
        assertTrue(AppContext.getInstance().userSetting.getNeedUpdatePayStatus());

        tap(result.findViewById(R.id.student_activity_pay_result_tv_pay_success_header_order_btn));
        Intent order = started();
        assertEquals(WebViewActivity.class.getName(), order.getComponent().getClassName());
        assertTrue(order.getStringExtra("url").contains("orderDetail"));
        tap(result.findViewById(R.id.student_activity_pay_result_tv_pay_success_header_study_center_btn));
        assertTrue(started().getStringExtra("url").contains("classroomCellCourseDetail&cellClazzNumber=K2001"));
    }

    @Test
    public void failureOffersPayAgainForTheOrderAndCancel() throws Exception {
        ActivityJumper.payResult(false, "20210408000001", 15);
        PayResultActivity result = next(null, PayResultActivity.class);
        assertEquals(View.VISIBLE, result.findViewById(R.id.student_activity_pay_result_ll_pay_failed_container).getVisibility());
        tap(result.findViewById(R.id.student_activity_pay_result_tv_pay_again));
        Intent again = started();
        assertEquals(PayOrderSdkActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("900001", again.getStringExtra("id"));
        assertEquals(15, again.getIntExtra("order_type", 0));
        tap(result.findViewById(R.id.student_activity_pay_result_tv_pay_cancel));
        assertTrue(result.isFinishing());
    }
}
