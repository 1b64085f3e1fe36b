/*
 * Turns a custom title into a dot record for the current room and user, sends it through the live
 * room, and reports the outcome to the view. An errNo of zero counts as success and also fires the
 * room's custom-save event and the router's markDotSuccess. Any other errNo, or a stream error,
 * goes to saveCustomDotFail. Without a router nothing is sent.
 */
package com.baijiahulian.live.ui.markpoint;

import com.baijiahulian.live.ui.activity.LiveRoomRouterListener;
import com.zenberix.livecore.models.LPDotInfo;
import com.zenberix.livecore.models.LPShortResult;
import com.zenberix.livecore.utils.LPErrorPrintSubscriber;

public class CustomDotPresenter implements CustomDotContract.Presenter{

    private LiveRoomRouterListener routerListener;
    private CustomDotContract.View view;

    @Override
    public void setRouter(LiveRoomRouterListener mRouter) {
        this.routerListener = mRouter;
    }

    public CustomDotPresenter(CustomDotContract.View view) {
        this.view = view;
    }

    @Override
    public void saveCustomDot(String title) {
        if (routerListener != null) {
            LPDotInfo dotInfo = new LPDotInfo();
            dotInfo.partnerId = routerListener.getLiveRoom().getPartnerId();
            dotInfo.roomId = routerListener.getLiveRoom().getRoomId();
            dotInfo.title = title;
            dotInfo.userNumber = routerListener.getLiveRoom().getCurrentUser().getNumber();
            // Custom marks use title type 0, matching the 0 the option menu passes for its custom
            // entry.
            dotInfo.titleType = String.valueOf(0);
            routerListener.getLiveRoom().setLiveDotInfo(dotInfo).subscribe(new LPErrorPrintSubscriber<LPShortResult>() {
                @Override
                public void call(LPShortResult result) {
                    if(result.errNo == 0) {
                        if (view != null) {
                            view.saveCustomDotSuss();
                        }
                        // Checked again because destroy may have cleared the router while the
                        // request was in flight.
                        if (routerListener != null) {
                            routerListener.getLiveRoom().customSaveEvent();
                            routerListener.markDotSuccess();
                        }
                    } else {
                        if (view != null) {
                            view.saveCustomDotFail(result.errNo,result.message);
                        }
                    }
                }

                // A stream error is passed on as errNo 0 with message "0", so the dialog's retry
                // logic handles it like a rejected save.
                @Override
                public void onError(Throwable e) {
                    if (view != null) {
                        view.saveCustomDotFail(0, "0");
                    }
                }
            });
        }
    }


    @Override
    public void destroy() {
        routerListener = null;
        view = null;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }
}
