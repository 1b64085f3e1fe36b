/*
 * Checks the failure path of a payment whose time has run out, logged in as the second test user.
 * The order is located by its number, and paying it makes the cashier desk show its time-out
 * dialog. The dialog's button finishes the desk with an error, after which the pay screen opens
 * the result page with its failure layout. The failure page's "pay again" is checked by the intent
 * it records, and "cancel" by the page finishing.
 */
package com.belveren.student.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baijiahulian.pay.sdk.activity.CashierDeskActivity;
import com.belveren.student.model.OrderListModel;
import com.belveren.student.ui.activity.order.OrderListActivity;
import com.belveren.student.ui.activity.pay.PayResultActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valravia.student.ui.activities.MainActivity;
import com.valravia.student.ui.activities.pay.PayOrderSdkActivity;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An order whose pay time has run out at the cashier desk (user 1002's order 20210408000004): the desk's
 * time-out dialog "pay again" ends the payment in error, and the pay-result page shows the failure with "pay again"
 * (the order's pay screen for its purchase) and "cancel".
 */
@RunWith(RobolectricTestRunner.class)
public class PayTimeOutJobTest extends CourseJobsBase {
    {
        // The instance initializer runs before the base class's test setup, which this test
        // expects to read these credentials when it logs in.
        mobile = "13900001002";
        password = "xyz98765";
    }

    @Test
    public void aPaymentWhoseTimeRunsOutShowsTheFailurePage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.showPage(MainActivity.PAGE_MY);
        tap(main.findViewById(R.id.fragment_my_order_layout));
        OrderListActivity orders = next(null, OrderListActivity.class);
        RecyclerView list = recycler(orders.findViewById(R.id.student_activity_order_list_recycler));
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // This user also has two orders, and the one to pay is found by number, not by position.
        waitFor(() -> adapter.getData().size() == 2);
        int row = 0;
        while (!"20210408000004".equals(((OrderListModel.OrderItem) adapter.getData().get(row)).orderBase.number)) row++;
        layout(list);
        // The view holder exists only for laid-out rows, so the layout call above must come first.
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        tap(findByText(item, orders.getString(R.string.order_btn_txt_go_pay)));
        // The go-pay tap starts the pay screen after a delay, so the wait comes before next()
        // reads it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PayOrderSdkActivity paying = next(null, PayOrderSdkActivity.class);
        CashierDeskActivity desk = nextForResult(paying, CashierDeskActivity.class);

        // The desk shows the time-out dialog as a fragment once it learns the order has expired,
        // so the test waits until that tag is in the fragment manager.
        waitFor(() -> desk.getSupportFragmentManager().findFragmentByTag("payOutTimeDialog") != null);
        Fragment dialog = desk.getSupportFragmentManager().findFragmentByTag("payOutTimeDialog");
        // The dialog's view belongs to the fragment, so the button is looked up there rather than
        // on the desk.
        dialog.getView().findViewById(com.baijiahulian.pay.sdk.R.id.dialog_pay_sdk_out_time_repay).performClick();
        // The "pay again" button on the time-out dialog finishes the desk at once; the result it
        // sets is the error the pay screen reads next.
        assertTrue(desk.isFinishing());
        // The pay screen opens the result page only after it gets this error result.
        returnResult(desk, paying);

        PayResultActivity result = next(null, PayResultActivity.class);
        // The failure container is visible, which is how the page shows the error case.
        assertEquals(View.VISIBLE, result.findViewById(R.id.student_activity_pay_result_ll_pay_failed_container).getVisibility());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        tap(result.findViewById(R.id.student_activity_pay_result_tv_pay_again));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayOrderSdkActivity.class.getName(), again.getComponent().getClassName());
        // "Pay again" reopens the pay screen for the order's purchase id, passed as the "id"
        // extra.
        assertEquals("900004", again.getStringExtra("id"));
        tap(result.findViewById(R.id.student_activity_pay_result_tv_pay_cancel));
        // "Cancel" closes the result page without starting anything else.
        assertTrue(result.isFinishing());
    }
}
