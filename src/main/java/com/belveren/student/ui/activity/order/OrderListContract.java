/*
 * Pairs the order-list screen with its presenter: the presenter receives tab and payment events
 * and asks the view to build each list loader.
 */
package com.belveren.student.ui.activity.order;

import com.belveren.student.manager.ListManager;
import com.belveren.student.ui.base.StudentBasePresenter;
import com.belveren.student.ui.base.StudentBaseView;

public class OrderListContract {

    interface View extends StudentBaseView<Presenter> {

        /**
         * Called by the presenter on every tab change; returning null makes the presenter skip the
         * request.
         */
        ListManager createListManager();
    }

    interface Presenter extends StudentBasePresenter<View> {

        void tabAllClick();

        void tabPaidClick();

        void tabWaitPayClick();

        void tabCancelClick();

        void onPaySuccess();
    }
}
