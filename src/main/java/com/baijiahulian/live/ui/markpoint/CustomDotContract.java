/*
 * Defines the custom-mark contract: the presenter saves a titled mark, and the view hears back
 * success, or failure with an error number and message.
 */
package com.baijiahulian.live.ui.markpoint;

import com.baijiahulian.live.ui.base.BasePresenter;
import com.baijiahulian.live.ui.base.BaseView;

public class CustomDotContract {

    interface Presenter extends BasePresenter {
        void saveCustomDot(String title);
    }

    public interface View extends BaseView<Presenter> {

        void saveCustomDotSuss();

        void saveCustomDotFail(int errNo, String msg);
    }
}
