/*
 * Pairs the web popup dialog view with its presenter. The view reports the iframe size, and the
 * presenter builds the shared URL query parameters from that size and passes exit, room-number and
 * data callbacks outward.
 */
package com.baijiahulian.live.ui.webDialog;

import com.baijiahulian.live.ui.base.BasePresenter;
import com.baijiahulian.live.ui.base.BaseView;
import com.google.gson.JsonObject;

public interface PopWebDialogContract {
    interface Presenter extends BasePresenter {

        String getPublicParams();

        void showExit();

        void saveRoomNumber();

        void commonDataCallBack(JsonObject jsonObject);
    }

    interface View extends BaseView<Presenter> {
        int getIFrameWidth();

        int getIFrameHeight();
    }
}
