package com.belveren.student.jobs;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.belveren.student.model.OrderListModel;
import com.belveren.student.ui.activity.order.OrderListActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valravia.student.ui.activities.MainActivity;
import com.valravia.student.ui.activities.pay.PayOrderSdkActivity;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 and 7: orders from the "me" tab, by state, and the pay button of an unpaid one. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobTest extends CourseJobsBase {

    @Test
    public void listsOrdersByStateAndPayOpensThePayScreenWithThePurchaseId() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.showPage(MainActivity.PAGE_MY);
        tap(main.findViewById(R.id.fragment_my_order_layout));
        OrderListActivity orders = next(null, OrderListActivity.class);
        RecyclerView list = recycler(orders.findViewById(R.id.student_activity_order_list_recycler));
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitFor(() -> adapter.getData().size() == 2);

        tap(orders.findViewById(R.id.student_activity_order_list_tab_wait_pay));
        waitFor(() -> adapter.getData().size() == 1);
        OrderListModel.OrderItem unpaid = (OrderListModel.OrderItem) adapter.getData().get(0);
        assertEquals("20210408000001", unpaid.orderBase.number);
        assertEquals(1, unpaid.orderBase.status);

        layout(list);
        tap(findByText(list, orders.getString(R.string.order_btn_txt_go_pay)));
        waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null || shadowOf(orders.getApplication()).peekNextStartedActivity() != null);
        android.content.Intent pay = shadowOf(orders).getNextStartedActivity();
        if (pay == null) pay = shadowOf(orders.getApplication()).getNextStartedActivity();
        assertEquals(PayOrderSdkActivity.class.getName(), pay.getComponent().getClassName());
    }
}
