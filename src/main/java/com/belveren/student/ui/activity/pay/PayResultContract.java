/*
 * Defines how the pay-result screen and its presenter talk: the presenter fetches purchase details
 * by order number and answers through refresh or requestError.
 */
package com.belveren.student.ui.activity.pay;

import android.content.Context;

import com.belveren.student.model.PurchaseSuccessModel;
import com.belveren.student.ui.base.StudentBasePresenter;
import com.belveren.student.ui.base.StudentBaseView;

/**
 * 支付完成页面的 契约类
 */

public class PayResultContract {

    interface View extends StudentBaseView<Presenter> {

        Context getContext();

        /**
         * Declared to throw, so the presenter calls it inside a try and turns any failure into
         * requestError.
         */
        void refresh(PurchaseSuccessModel data) throws Exception;

        void requestError(String msg);
    }

    interface Presenter extends StudentBasePresenter<View> {

        void requestData(String orderCard);
    }
}
