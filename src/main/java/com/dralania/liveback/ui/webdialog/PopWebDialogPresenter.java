/*
 * Holds the fragment and a router. exit forwards to the router's iframeExit, and it does nothing
 * before setRouter or after destroy, which drops both references.
 */
package com.dralania.liveback.ui.webdialog;

import com.dralania.liveback.ui.activity.PBRoomRouterListener;
import com.dralania.liveback.ui.base.BasePresenter;

/**
 * Presenter of the replay's in-video interaction page: closing it resumes the replay.
 */
public class PopWebDialogPresenter implements BasePresenter {
    private PopWebDialogFragment view;
    private PBRoomRouterListener router;

    public PopWebDialogPresenter(PopWebDialogFragment view) {
        this.view = view;
    }

    @Override
    public void setRouter(PBRoomRouterListener routeProxy) {
        this.router = routeProxy;
    }

    public void exit() {
        if (router != null) {
            router.iframeExit();
        }
    }

    @Override
    public void destroy() {
        router = null;
        view = null;
    }
}
