/*
 * Tracks which order filter is selected and rebuilds the list loader whenever it changes. Each tab
 * method stores its status and calls requestData. requestData releases the old ListManager, asks
 * the view for a new one and loads it with the status as the select parameter. onPaySuccess
 * reloads the current loader without changing the filter.
 */
package com.belveren.student.ui.activity.order;

import com.belveren.student.manager.ListManager;
import com.belveren.student.util.MyRequestParams;

public class OrderListPresenter implements OrderListContract.Presenter {

    /**
     * These values are sent as the select request parameter; for example, tabPaidClick sends
     * select=1 and tabCancelClick sends select=3.
     */
    private static final int ORDER_STATUS_ALL = 0; //全部
    private static final int ORDER_STATUS_PAID = 1; //已支付
    private static final int ORDER_STATUS_WAIT_PAY = 2; //待付款
    private static final int ORDER_STATUS_CANCEL = 3; //取消

    //当前选择的列表标签
    private int mStatus = ORDER_STATUS_ALL;
    /**
     * Loader of the current tab; null until the first requestData.
     */
    private ListManager mListManager;

    private OrderListContract.View view;

    @Override
    public void setView(OrderListContract.View view) {
        this.view = view;
    }

    @Override
    public void removeView() {
        this.view = null;
    }

    @Override
    public void tabAllClick() {
        mStatus = ORDER_STATUS_ALL;
        requestData();
    }

    @Override
    public void tabPaidClick() {
        mStatus = ORDER_STATUS_PAID;
        requestData();
    }

    @Override
    public void tabWaitPayClick() {
        mStatus = ORDER_STATUS_WAIT_PAY;
        requestData();
    }

    @Override
    public void tabCancelClick() {
        mStatus = ORDER_STATUS_CANCEL;
        requestData();
    }

    @Override
    public void onPaySuccess() {
        if (mListManager != null) {
            // Reloads with the parameters already set on this loader, so the list stays on the tab
            // that was open when the payment finished.
            mListManager.loadRefresh();
        }
    }

    private void requestData() {

        if (mListManager != null) {
            // The previous loader is released and dropped before a new one is built for the same
            // recycler view.
            mListManager.release();
            mListManager = null;
        }

        // Precondition: setView has been called and removeView has not, since the view builds the
        // loader.
        mListManager = view.createListManager();
        if (mListManager != null) {
            MyRequestParams params = new MyRequestParams();
            params.add("select", String.valueOf(mStatus));
            mListManager.params(params).loadRefresh();
        }
    }
}
