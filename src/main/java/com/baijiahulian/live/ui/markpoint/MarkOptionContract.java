/*
 * Defines the mark-option menu contract: the presenter marks a point with a numeric type and a
 * title, and the view is told whether the save worked.
 */
package com.baijiahulian.live.ui.markpoint;

import com.baijiahulian.live.ui.base.BasePresenter;
import com.baijiahulian.live.ui.base.BaseView;

public class MarkOptionContract {

    interface Presenter extends BasePresenter {
        void markPoint(int type, String title);
    }

    public interface  View extends BaseView<Presenter> {
        void saveCustomDotSuss();

        void saveCustomDotFail(int errNo, String msg);
    }

}
