package com.baijiahulian.live.ui.base;

import com.baijiahulian.live.ui.activity.LiveRoomRouterListener;

/**
 * A room piece's presenter: it reaches the room screen through the router, starts its work on
 * subscribe and lets go of the screen on destroy.
 */
public interface BasePresenter {

    void setRouter(LiveRoomRouterListener router);

    void subscribe();

    void unSubscribe();

    void destroy();
}
