/*
 * The base contract for presenters: they receive the room router and are released through destroy.
 */
package com.dralania.liveback.ui.base;

import com.dralania.liveback.ui.activity.PBRoomRouterListener;

/**
 * UI展示层
 */
public interface BasePresenter {

    void setRouter(PBRoomRouterListener routeProxy);

    void destroy();

}
