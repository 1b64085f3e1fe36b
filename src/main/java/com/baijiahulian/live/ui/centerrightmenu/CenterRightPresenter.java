/*
 * Answers the menu's queries and triggers its mark actions through the live room reached via the
 * router. Every query returns false and every action does nothing while no router is set or after
 * destroy clears it.
 */
package com.baijiahulian.live.ui.centerrightmenu;

import com.baijiahulian.live.ui.activity.LiveRoomRouterListener;

public class CenterRightPresenter implements CenterRightContract.Presenter {

    private CenterRightContract.View view;
    private LiveRoomRouterListener routerListener;

    public CenterRightPresenter(CenterRightContract.View view) {
        this.view = view;
    }

    @Override
    public void setRouter(LiveRoomRouterListener mRouter) {
        this.routerListener = mRouter;
    }

    @Override
    public void destroy() {
        routerListener = null;
    }

    /**
     * Opens the mark-option menu first, then reports a mark event to the live room.
     */
    @Override
    public void prepareMark() {
        if(routerListener != null) {
            routerListener.showMarkOption();
            routerListener.getLiveRoom().markDotEvent();
        }
    }

    @Override
    public boolean getCloudRecordStatus() {
        return routerListener != null && routerListener.getLiveRoom().getCloudRecordStatus();

    }

    @Override
    public boolean getIsClassStart() {
        return routerListener != null && routerListener.getLiveRoom().isClassStarted();
    }

    /**
     * Tells the live room that a mark was attempted during the cooldown.
     */
    @Override
    public void repeatDotAction() {
        if(routerListener != null) {
            routerListener.getLiveRoom().markDotTypeRepeatEvent();
        }
    }

    @Override
    public boolean isParentRoom() {
        return routerListener != null && routerListener.getLiveRoom().isParentRoom();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }
}
