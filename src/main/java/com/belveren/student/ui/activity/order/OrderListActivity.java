/*
 * Shows the user's orders under four filter tabs and has the presenter rebuild the list each time
 * a tab is chosen. Tab clicks and the first load go to OrderListPresenter. The presenter calls
 * back into createListManager to get a new ListManager bound to the recycler view, the shared
 * adapter and an empty view, then starts the request. tabViewStyleChange highlights the chosen
 * tab. A broadcast with the order-list action and a matching flag asks the presenter to reload the
 * current tab.
 */
package com.belveren.student.ui.activity.order;

import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.valravia.student.application.AppConfig;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.viewsupport.EmptyView;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;
import com.belveren.student.common.UrlConstant;
import com.belveren.student.manager.ListManager;
import com.belveren.student.model.OrderListModel;
import com.belveren.student.ui.adapter.OrderListAdapter;
import com.belveren.student.ui.view.RefreshRecyclerView;
import com.belveren.student.util.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:我的订单列表
 */

public class OrderListActivity extends BaseActivity implements OrderListContract.View {

    /**
     * Filled by findViewById in the order all, paid, wait-pay, cancel; tabViewStyleChange walks it
     * to restyle every tab.
     */
    private List<TextView> mTabViewList;

    private OrderListContract.Presenter presenter;

    private OrderListAdapter mAdapter;

    /**
     * Replaced with a new instance each time createListManager runs, so it refers to the loader of
     * the most recently chosen tab; tab clicks read it to check loading state.
     */
    private ListManager mListManager;

    private View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // While a load is running, the click is dropped before the presenter call and before
            // tabViewStyleChange, so neither the request nor the highlighted tab changes.
            if (mListManager.isLoading()) {
                return;
            }

            switch (v.getId()) {
                case R.id.student_activity_order_list_tab_all:
                    presenter.tabAllClick();
                    break;
                case R.id.student_activity_order_list_tab_paid:
                    presenter.tabPaidClick();
                    break;
                case R.id.student_activity_order_list_tab_wait_pay:
                    presenter.tabWaitPayClick();
                    break;
                case R.id.student_activity_order_list_tab_cancel:
                    presenter.tabCancelClick();
                    break;
                default:
                    break;
            }
            tabViewStyleChange(v.getId());
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.student_activity_order_list;
    }

    @Override
    protected void initBundleExtra() {

    }

    @Override
    protected void findViewById() {
        mTabViewList = new ArrayList<>();
        TextView tabTv = (TextView) findViewById(R.id.student_activity_order_list_tab_all);
        tabTv.setOnClickListener(mTabClickListener);
        mTabViewList.add(tabTv);

        tabTv = (TextView) findViewById(R.id.student_activity_order_list_tab_paid);
        tabTv.setOnClickListener(mTabClickListener);
        mTabViewList.add(tabTv);

        tabTv = (TextView) findViewById(R.id.student_activity_order_list_tab_wait_pay);
        tabTv.setOnClickListener(mTabClickListener);
        mTabViewList.add(tabTv);

        tabTv = (TextView) findViewById(R.id.student_activity_order_list_tab_cancel);
        tabTv.setOnClickListener(mTabClickListener);
        mTabViewList.add(tabTv);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.order_my);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //创建Presenter
        setPresenter(new OrderListPresenter());
        // The adapter must exist before tabAllClick, because that call reaches createListManager
        // directly through the presenter and hands mAdapter to the new ListManager.
        mAdapter = new OrderListAdapter();
        presenter.tabAllClick();
        // Marks the All tab as selected to match the first request, which uses the presenter's
        // starting status of all.
        tabViewStyleChange(R.id.student_activity_order_list_tab_all);
    }

    @Override
    public ListManager createListManager() {

        // A fresh EmptyView is built for every loader; its button leads to course selection when
        // the chosen tab has no orders.
        EmptyView emptyView = new EmptyView(this);
        emptyView.setEmptyLayoutInstructionText(R.string.order_empty);
        emptyView.setEmptyLayoutButtonText(R.string.go_to_select_course);
        emptyView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putInt("index", 0);
                // Opens the main activity with the arguments 1, the public-course switch-page
                // action and an index of 0 in the bundle.
                ActivityController.goToMainActivity(1, "ACTION_PUBLIC_COURSE_SWITCH_PAGE", args);
            }
        });

        // Every tab reuses the same RefreshRecyclerView and adapter; only the loader object and
        // its request parameters change, and the presenter releases the previous loader before
        // calling here.
        mListManager = ListManager.with((RefreshRecyclerView) findViewById(R.id.student_activity_order_list_recycler));
        // Only the URL, adapter, model class and empty view are set here; the presenter adds the
        // select parameter and starts the load after this returns.
        mListManager.url(UrlConstant.getOrderListUrl())
                .adapter(mAdapter)
                .dataClass(OrderListModel.class)
                .emptyView(emptyView);

        return mListManager;
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        // Registers the action that onReceive checks, so the payment broadcast reaches this
        // screen.
        intentFilter.addAction("ACTION_ORDER_LIST");
    }

    @Override
    public void onReceive(String action, int flag, Bundle args) {
        super.onReceive(action, flag, args);
        //由付款转回的action接收支付成功的消息
        if ("ACTION_ORDER_LIST".equals(action) && 1048580 == flag) {
            //支付成功后刷新当前列表
            presenter.onPaySuccess();
        }
    }

    /**
     * Matching is by view id, so only one of the four tab ids makes a tab look selected. Example:
     * after tapping Paid, that tab becomes 16sp bold in the app theme colour, and All, Wait-pay
     * and Cancel are reset to 14sp normal in the grey resource colour.
     */
    private void tabViewStyleChange(int viewId) {

        for (int i = 0, size = mTabViewList.size(); i < size; i++) {
            TextView tabTv = mTabViewList.get(i);
            if (tabTv.getId() == viewId) {
                tabTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                tabTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabTv.setTextColor(AppConfig.appThemeTextColor);
            } else {
                tabTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                tabTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tabTv.setTextColor(getResources().getColor(R.color.resource_library_3D3D3E));
            }
        }
    }

    @Override
    public void setPresenter(OrderListContract.Presenter presenter) {
        this.presenter = presenter;
        // Gives the presenter its view, which it needs before any tab method because requestData
        // calls view.createListManager.
        this.presenter.setView(this);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // Detaches the view so the presenter stops calling back into a destroyed activity.
            presenter.removeView();
        }
        super.onDestroy();
    }
}
