/*
 * Forwards custom dot titles to the room router with type 0, the custom dot type. The view is
 * fixed at construction and the router is set through setRouter. destroy clears both, so any later
 * save is silently ignored.
 */
package com.dralania.liveback.ui.customdot;

import com.dralania.liveback.ui.activity.PBRoomRouterListener;

/**
 * 自定义打点的保存，交给路由处理
 */
public class PBCustomDotPresenter implements PBCustomDotContract.Presenter {

    private PBCustomDotContract.View view;

    private PBRoomRouterListener routerListener;

    @Override
    public void setRouter(PBRoomRouterListener proxy) {
        this.routerListener = proxy;
    }

    public PBCustomDotPresenter(PBCustomDotContract.View view) {
        this.view = view;
    }

    @Override
    public void destroy() {
        routerListener = null;
        view = null;
    }

    @Override
    public void saveCustomDot(String title) {
        if (null != routerListener) {
            this.routerListener.savePoint(title, 0);
        }
    }

}
