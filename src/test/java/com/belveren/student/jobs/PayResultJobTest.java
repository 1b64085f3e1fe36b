/*
 * Runs the successful counterpart of the order-pay path: the unpaid order is paid through Alipay,
 * and the checks cover the pay-result page, its links and the order list refreshed after payment.
 * The test first makes the pay server approve the purchase and queues a success answer for the
 * next Alipay call. It then walks the same chain of activities as the failed case. The pay-result
 * page's buttons are checked through the intents they record, which are read in the order the
 * buttons were tapped.
 */
package com.belveren.student.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.baijiahulian.pay.sdk.activity.CashierDeskActivity;
import com.baijiahulian.pay.sdk.third.alipay.AlipayActivity;
import com.belveren.student.model.OrderListModel;
import com.belveren.student.ui.activity.order.OrderListActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valravia.student.ui.activities.AppJobsTestBase;
import com.valravia.student.ui.activities.MainActivity;
import com.belveren.student.ui.activity.pay.PayResultActivity;
import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.pay.PayOrderSdkActivity;
import com.valravia.student.ui.activities.web.WebViewActivity;
import com.valravia.student.ui.viewsupport.EmptyView;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pay-result page as PayOrderSdkActivity opens it after a good-course payment that succeeds (an Alipay
 * payment the test's own calls let through): the paid order's detail with its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class PayResultJobTest extends CourseJobsBase {

    /**
     * Waits for a recorded start and then takes it off the queue, so each call returns the next
     * intent; the two calls below therefore see the order-detail link first and then the
     * study-centre link.
     */
    private static Intent started() throws Exception {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void alipayPaymentTheTestApprovesShowsTheOrderDetailAndRefreshesTheOrderList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.showPage(MainActivity.PAGE_MY);
        tap(main.findViewById(R.id.fragment_my_order_layout));
        OrderListActivity orders = next(null, OrderListActivity.class);
        // The adapter is held so that later checks read the same list instance the success
        // broadcast reloads.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) recycler(orders.findViewById(R.id.student_activity_order_list_recycler)).getAdapter();
        waitFor(() -> adapter.getData().size() == 2);
        tap(orders.findViewById(R.id.student_activity_order_list_tab_wait_pay));
        waitFor(() -> adapter.getData().size() == 1);
        // The list is laid out so that the unpaid row's button exists before findByText looks for
        // it.
        layout(orders.findViewById(R.id.student_activity_order_list_recycler));
        tap(findByText(orders.findViewById(R.id.student_activity_order_list_recycler), orders.getString(R.string.order_btn_txt_go_pay)));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PayOrderSdkActivity paying = next(null, PayOrderSdkActivity.class);
        CashierDeskActivity desk = nextForResult(paying, CashierDeskActivity.class);
        waitFor(() -> ((TextView) desk.findViewById(com.baijiahulian.pay.sdk.R.id.cashier_desk_order_name_tv)).length() > 0);
        ListView ways = (ListView) desk.findViewById(com.baijiahulian.pay.sdk.R.id.cashier_desk_pay_way_lv);
        // The wait matters because touching a pay-way row works only once the ListView has made
        // its child views.
        waitFor(() -> ways.getChildCount() == 2); // the rows as the desk's window lays them out
        AppJobsTestBase.touch(ways.getChildAt(1));
        // the test's own calls: the pay server and the Alipay stand-in let this one payment go through
        payServer.approvePayment(900001);
        PayTask.answerNext("9000");
        AppJobsTestBase.touch(desk.findViewById(com.baijiahulian.pay.sdk.R.id.layout_pay_sdk_pay_ok));
        AlipayActivity alipay = nextForResult(desk, AlipayActivity.class);
        waitFor(alipay::isFinishing);
        returnResult(alipay, desk);
        // Unlike the cancel and failure cases, a success makes the desk finish itself.
        assertTrue(desk.isFinishing());
        returnResult(desk, paying);
        assertTrue(paying.isFinishing());

        // The pay screen opens the result page only after it gets the desk's success result, so
        // this has to follow the returnResult step above.
        PayResultActivity result = next(null, PayResultActivity.class);
        TextView price = (TextView) result.findViewById(R.id.student_activity_pay_result_tv_pay_success_header_price);
        // The price arrives with the order detail after the page opens, so the wait is for the
        // currency sign to show up.
        waitFor(() -> price.getText().toString().contains("¥"));
        assertEquals("实付款：¥199", price.getText().toString());
        // After a payment the app sets this user setting, which other screens read when they next
        // check pay status.
        assertTrue(AppContext.getInstance().userSetting.getNeedUpdatePayStatus());
        tap(result.findViewById(R.id.student_activity_pay_result_tv_pay_success_header_order_btn));
        Intent order = started();
        assertEquals(WebViewActivity.class.getName(), order.getComponent().getClassName());
        // The order button opens a web page whose url carries the paid order's number.
        assertTrue(order.getStringExtra("url").contains("orderDetail&orderNumber=20210408000001"));
        tap(result.findViewById(R.id.student_activity_pay_result_tv_pay_success_header_study_center_btn));
        // The study-centre button's url carries a cellClazzNumber parameter; only the parameter
        // name is checked here, not its value.
        assertTrue(started().getStringExtra("url").contains("classroomCellCourseDetail&cellClazzNumber="));

        // the success broadcast reloaded the unpaid tab: the order left it (the empty view shows, loaded)
        ViewGroup content = (ViewGroup) recycler(orders.findViewById(R.id.student_activity_order_list_recycler)).getParent();
        View empty = content.getChildAt(content.getChildCount() - 1);
        assertTrue(empty instanceof EmptyView);
        // The order list opened earlier is still the unpaid tab, so once it reloads, the paid
        // order leaves it empty.
        waitFor(() -> empty.isShown() && empty.isEnabled());
        // opened again from the "me" tab, the order list shows the order paid
        tap(main.findViewById(R.id.fragment_my_order_layout));
        // The new OrderListActivity opens on its default tab, which holds both orders again.
        BaseQuickAdapter<?, ?> again = (BaseQuickAdapter<?, ?>) recycler(next(null, OrderListActivity.class).findViewById(R.id.student_activity_order_list_recycler)).getAdapter();
        waitFor(() -> again.getData().size() == 2);
        // Every order now has status 2, the paid one included, while the unpaid tab showed it with
        // status 1.
        for (Object item : again.getData()) assertEquals(2, ((OrderListModel.OrderItem) item).orderBase.status);
    }
}
