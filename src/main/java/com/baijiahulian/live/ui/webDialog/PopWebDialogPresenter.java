/*
 * Passes the web popup's requests to the live room router. getPublicParams asks the router for
 * iframe parameters using the view's current width and height, and the other methods pass on exit,
 * room-number saving and data callbacks. Before setRouter, or after destroy clears the router,
 * every call does nothing, and getPublicParams returns an empty string.
 */
package com.baijiahulian.live.ui.webDialog;

import com.baijiahulian.live.ui.activity.LiveRoomRouterListener;
import com.google.gson.JsonObject;

public class PopWebDialogPresenter implements PopWebDialogContract.Presenter {

    private PopWebDialogContract.View view;
    private LiveRoomRouterListener liveRoomRouterListener;

    public PopWebDialogPresenter(PopWebDialogContract.View view) {
        this.view = view;
    }

    @Override
    public void setRouter(LiveRoomRouterListener router) {
        this.liveRoomRouterListener = router;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void destroy() {
        // Clears both references so later calls do nothing.
        liveRoomRouterListener = null;
        view = null;
    }

    @Override
    public String getPublicParams() {
        String params = "";
        // The view is read only when a router is set; after destroy both are null and this returns
        // "".
        if (liveRoomRouterListener != null) {
            params = liveRoomRouterListener.getIFramePublicParams(String.valueOf(view.getIFrameWidth()), String.valueOf(view.getIFrameHeight()));
        }
        return params;
    }

    @Override
    public void showExit() {
        if (liveRoomRouterListener != null) {
            liveRoomRouterListener.showExit();
        }
    }

    @Override
    public void saveRoomNumber() {
        if (liveRoomRouterListener != null) {
            liveRoomRouterListener.saveRoomNumber();
        }
    }

    @Override
    public void commonDataCallBack(JsonObject jsonObject) {
        if (liveRoomRouterListener != null) {
            liveRoomRouterListener.commonDataCallBack(jsonObject);
        }
    }
}
