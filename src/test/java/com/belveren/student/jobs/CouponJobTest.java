/*
 * Opens the coupon list from the "me" page of the main screen, checks the three tab counts and the
 * first unused coupon's name and amounts, switches to the expired tab and waits for its own
 * coupon, then opens help from the nav bar. Each step waits for the server's reply through
 * waitFor() before reading views.
 */
package com.belveren.student.jobs;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belveren.student.model.CouponListResult;
import com.belveren.student.ui.activity.coupon.CouponHelpActivity;
import com.belveren.student.ui.activity.coupon.CouponListActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valravia.student.ui.activities.MainActivity;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Coupons from the "me" tab: tab counts, lists by state, the help page. */
@RunWith(RobolectricTestRunner.class)
public class CouponJobTest extends CourseJobsBase {

    @Test
    public void tabsCountAndListCouponsByStateAndHelpOpens() throws Exception {
        // The main screen is built directly; the coupon list it then starts is taken from the
        // application's queue by next(null, ...).
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.showPage(MainActivity.PAGE_MY);
        tap(main.findViewById(R.id.fragment_my_coupon_layout));
        CouponListActivity coupons = next(null, CouponListActivity.class);
        TextView unused = coupons.findViewById(R.id.student_activity_coupon_list_tab_no_use);
        // The counts arrive with the server's reply, so the first tab's text is waited for before
        // the others are read.
        waitFor(() -> unused.getText().toString().equals("未使用(1)"));
        assertEquals("已使用(1)", ((TextView) coupons.findViewById(R.id.student_activity_coupon_list_tab_already_use)).getText().toString());
        assertEquals("已过期(1)", ((TextView) coupons.findViewById(R.id.student_activity_coupon_list_tab_expired)).getText().toString());
        RecyclerView list = recycler(coupons.findViewById(R.id.student_activity_coupon_list_recycler));
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitFor(() -> adapter.getData().size() == 1);
        assertEquals("新人立减券", ((CouponListResult.CouponItem) adapter.getData().get(0)).name);
        // 20 off from 100: the amounts the row shows
        layout(list);
        // Row 0 has a bound view holder only because layout() above laid the list out.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("¥20", ((TextView) row.findViewById(R.id.student_recycler_item_coupon_list_price)).getText().toString());
        assertEquals("满100元可用", ((TextView) row.findViewById(R.id.student_recycler_item_coupon_list_use_tip)).getText().toString());

        tap(coupons.findViewById(R.id.student_activity_coupon_list_tab_expired));
        // The name is checked too: the size alone is already 1 with the unused tab's data, so it
        // would pass before the expired list arrives.
        waitFor(() -> adapter.getData().size() == 1 && "春季券".equals(((CouponListResult.CouponItem) adapter.getData().get(0)).name));

        // The first child of the nav bar's action area opens the help page.
        tap(((android.view.ViewGroup) coupons.findViewById(com.common.lib.nav_bar.R.id.layout_nav_bar_action)).getChildAt(0));
        next(null, CouponHelpActivity.class);
    }
}
