/*
 * Defines how the coupon list screen and its presenter talk. The presenter tracks the selected
 * tab's status and starts the requests. It calls back into the view to build a list manager and to
 * show the tab counts.
 */
package com.belveren.student.ui.activity.coupon;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.belveren.student.manager.ListManager;
import com.belveren.student.ui.base.StudentBasePresenter;
import com.belveren.student.ui.base.StudentBaseView;

/**
 * Note：CouponListContract 优惠卡券列表的 Contract
 */
class CouponListContract {

    interface View extends StudentBaseView<Presenter> {

        /**
         * 刷新卡券数量，两个参数赋其中一个值
         */
        void refreshTabCount(JSONObject jsonObject, String errorMsg) throws Exception;

        ListManager createListManager();

        Context getContext();
    }

    interface Presenter extends StudentBasePresenter<View> {

        /**
         * 未使用
         */
        void tabNoUseClick();

        /**
         * 已使用
         */
        void tabAlreadyUseClick();

        /**
         * 已过期
         */
        void tabExpiredClick();

        /**
         * 获取选项对应的优惠券的数量
         */
        void requestTabCount();

        /**
         * Returns the selected tab's status code, which the view copies into its adapter.
         */
        int getCurrentStatus();
    }
}
