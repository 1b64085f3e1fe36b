/*
 * Lifecycle contract for presenters: attach a router, then destroy to release subscriptions.
 */
package com.dralania.liveback.ui.presenter;

import com.dralania.liveback.ui.activity.PBRoomRouterListener;

public interface PBBasePresenter {
  public void setRouter(PBRoomRouterListener router);
  public void destroy();//销毁所有订阅
}
