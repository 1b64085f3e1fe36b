/*
 * Drives the app the way a user would: it opens the order list from the "me" tab, filters it to
 * unpaid orders and pays the only unpaid one at the pay SDK's cashier desk. The test walks from
 * MainActivity to OrderListActivity, then PayOrderSdkActivity, then CashierDeskActivity, then
 * AlipayActivity. Each screen is taken from the previous one in the order it was started. Results
 * are handed back by hand with returnResult, so every activity started for a result must be
 * returned to its starter before the starter is checked.
 */
package com.belveren.student.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.baijiahulian.pay.sdk.activity.CashierDeskActivity;
import com.baijiahulian.pay.sdk.third.alipay.AlipayActivity;
import com.belveren.student.model.OrderListModel;
import com.belveren.student.ui.activity.pay.PayResultActivity;
import com.belveren.student.ui.activity.order.OrderListActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valravia.student.ui.activities.AppJobsTestBase;
import com.valravia.student.ui.activities.MainActivity;
import com.valravia.student.ui.activities.pay.PayOrderSdkActivity;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Orders from the "me" tab, by state, and paying an unpaid one at the cashier desk, which ends not paid
 * (cancelled, then failed): the desk keeps the user with a message, and leaving it opens no pay-result page.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobTest extends CourseJobsBase {

    @Test
    public void listsOrdersByStateAndPaysAnUnpaidOneAtTheCashierDesk() throws Exception {
        // setup() runs the create, start and resume steps, and visible() attaches the window, so
        // clicks and layout work on real views.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.showPage(MainActivity.PAGE_MY);
        tap(main.findViewById(R.id.fragment_my_order_layout));
        // The tap on the order entry is expected to start OrderListActivity next; the remaining
        // steps read that instance.
        OrderListActivity orders = next(null, OrderListActivity.class);
        RecyclerView list = recycler(orders.findViewById(R.id.student_activity_order_list_recycler));
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The default tab lists both of the user's orders; the filter below must narrow this to
        // one.
        waitFor(() -> adapter.getData().size() == 2);

        // The adapter's data is replaced by the unpaid-tab load, so the wait watches its size drop
        // from 2 to 1.
        tap(orders.findViewById(R.id.student_activity_order_list_tab_wait_pay));
        waitFor(() -> adapter.getData().size() == 1);
        OrderListModel.OrderItem unpaid = (OrderListModel.OrderItem) adapter.getData().get(0);
        // These are the order number and status the pay screen and the final check depend on; the
        // status must still be the same at the end.
        assertEquals("20210408000001", unpaid.orderBase.number);
        assertEquals(1, unpaid.orderBase.status);
        // Row views exist only after the RecyclerView has laid out its children, so findByText
        // would find nothing without this step.
        layout(list);
        // a good-course order waiting for payment shows its price and counts down to its expiry
        assertTrue(findByText(list, "¥199") != null);
        assertTrue(findByText(list, "剩余支付时间 14:") != null);

        // The "go pay" button of the single unpaid row starts the pay screen.
        tap(findByText(list, orders.getString(R.string.order_btn_txt_go_pay)));
        // The pay screen is started after some delay, so the test waits until an intent is
        // recorded before it asks for the next activity.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PayOrderSdkActivity paying = next(null, PayOrderSdkActivity.class);
        // The desk is started for a result by the pay screen, so the pay screen sees nothing until
        // returnResult hands the desk's result back.
        CashierDeskActivity desk = nextForResult(paying, CashierDeskActivity.class);
        TextView name = (TextView) desk.findViewById(com.baijiahulian.pay.sdk.R.id.cashier_desk_order_name_tv);
        // The order name is filled in after the desk loads, so the wait gives that load time
        // before the asserts below.
        waitFor(() -> name.length() > 0);
        // the desk charges the order's course and price that the list offered
        assertEquals("申论冲刺班", name.getText().toString());
        TextView money = (TextView) desk.findViewById(com.baijiahulian.pay.sdk.R.id.cashier_desk_pay_order_money_tv);
        assertEquals("199.00", money.getText().toString());
        ListView ways = (ListView) desk.findViewById(com.baijiahulian.pay.sdk.R.id.cashier_desk_pay_way_lv);
        waitFor(() -> ways.getChildCount() == 2); // the rows as the desk's window lays them out
        // Index 1 of each array is the y coordinate in the window. For example, a header at y=100
        // with height 40 needs the first row at y≥140.
        int[] header = new int[2], row = new int[2];
        money.getLocationInWindow(header);
        ways.getChildAt(0).getLocationInWindow(row);
        assertTrue(row[1] >= header[1] + money.getHeight()); // the pay ways stand below the order header
        // The second pay way is chosen; it is the row that leads the desk to start AlipayActivity
        // below.
        AppJobsTestBase.touch(ways.getChildAt(1));
        AppJobsTestBase.touch(desk.findViewById(com.baijiahulian.pay.sdk.R.id.layout_pay_sdk_pay_ok));
        AlipayActivity alipay = nextForResult(desk, AlipayActivity.class);
        // AlipayActivity finishes on its own once the payment call answers, and only then does it
        // have a result to return.
        waitFor(alipay::isFinishing);
        // No answer was queued for this first attempt, so the desk reports a cancel and stays
        // open.
        returnResult(alipay, desk);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        // a failed payment (the test's own call) keeps the user at the desk too, with Alipay's message:
        // the desk takes the channel's error result (RESULT_FIRST_USER) as a cancel with a message
        PayTask.answerNext("4000");
        // The pay button is touched again on the same desk, which starts a new AlipayActivity that
        // takes the queued answer.
        AppJobsTestBase.touch(desk.findViewById(com.baijiahulian.pay.sdk.R.id.layout_pay_sdk_pay_ok));
        AlipayActivity failing = nextForResult(desk, AlipayActivity.class);
        waitFor(failing::isFinishing);
        returnResult(failing, desk);
        assertEquals("订单支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(desk.isFinishing());

        // the user leaves the desk: not paid, the pay screen closes, no result page opens
        desk.onBackPressed();
        // The back press finishes the desk with its result, and handing that result to the pay
        // screen makes the pay screen finish too.
        returnResult(desk, paying);
        assertTrue(paying.isFinishing());
        // Every started intent still recorded is drained, and none may be the pay-result page; an
        // empty queue ends the loop at once.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(PayResultActivity.class.getName(), i.getComponent().getClassName());
        }
        // The adapter was not reloaded, so the unpaid row keeps the status it had before paying.
        assertEquals(1, ((OrderListModel.OrderItem) adapter.getData().get(0)).orderBase.status);
    }
}
