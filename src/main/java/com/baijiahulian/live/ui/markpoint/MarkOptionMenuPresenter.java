/*
 * Handles the mark-point menu. markPoint sends types 1 and 2 to setLiveDotInfo with the given
 * text, and opens the custom dot input screen for type 0. For every type it then reports a
 * dot-type event to the live room. setLiveDotInfo builds an LPDotInfo from the live room's
 * partner, room and current user and subscribes to the save request. On success it notifies the
 * view and the router; after three failed attempts in a row it reports failure to the view. The
 * shared saveCount field carries the retry state between those attempts.
 */
package com.baijiahulian.live.ui.markpoint;

import com.baijiahulian.live.ui.activity.LiveRoomRouterListener;
import com.zenberix.livecore.models.LPDotInfo;
import com.zenberix.livecore.models.LPShortResult;
import com.zenberix.livecore.utils.LPErrorPrintSubscriber;

public class MarkOptionMenuPresenter implements MarkOptionContract.Presenter{
    private MarkOptionContract.View view;
    private LiveRoomRouterListener routerListener;
    /**
     * Counts failed attempts of the save in progress; it goes back to 0 after a success or after
     * the third failure.
     */
    private int saveCount = 0;
    public MarkOptionMenuPresenter(MarkOptionContract.View view) {
        this.view = view;
    }
    @Override
    public void setRouter(LiveRoomRouterListener router) {
        this.routerListener = router;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void destroy() {
        // Once the router is null, markPoint and setLiveDotInfo skip every live-room call; the
        // view reference stays set.
        routerListener = null;
    }

    @Override
    public void markPoint(int type, String dotMsg) {
        // Any type other than 0, 1 or 2 matches no case and does nothing here, but still reaches
        // the event report below.
        switch (type){
            case 1:
            case 2:
                //保存打点
                setLiveDotInfo(dotMsg, type);
                break;
            case 0:
                if (routerListener != null){
                    //打开自定义打点输入界面
                    routerListener.navigateToCustomDot();
                }
                break;
        }
        // Runs for every type, after the save request has been sent or the input screen opened.
        if (routerListener != null){
            //打点事件
            routerListener.getLiveRoom().markDotTypeEvent(type);
        }
    }

    /**
     * 打点保存
     * @param dotMsg 打点文案
     * @param type 打点类型
     */
    private void setLiveDotInfo(final String dotMsg, final int type){
        // Without a router no request is sent, so the view gets neither a success nor a failure
        // callback.
        if (routerListener != null){
            LPDotInfo lpDotInfo = new LPDotInfo();
            lpDotInfo.partnerId = routerListener.getLiveRoom().getPartnerId();
            lpDotInfo.roomId = routerListener.getLiveRoom().getRoomId();
            lpDotInfo.title = dotMsg;
            lpDotInfo.userNumber = routerListener.getLiveRoom().getCurrentUser().getNumber();
            // The numeric type is sent as text, so type 2 becomes "2".
            lpDotInfo.titleType = String.valueOf(type);
            // The result arrives asynchronously in this subscriber. It captures dotMsg and type,
            // so each retry rebuilds the request with the same text and re-reads the room data.
            routerListener.getLiveRoom()
                    .setLiveDotInfo(lpDotInfo)
                    .subscribe(new LPErrorPrintSubscriber<LPShortResult>() {
                        @Override
                        public void call(LPShortResult lpShortResult) {
                            if (lpShortResult.errNo == 0){
                                saveCount = 0;
                                if (view != null){
                                    view.saveCustomDotSuss();
                                }
                                if (routerListener != null){
                                    routerListener.markDotSuccess();
                                }
                            }else {
                                //接口连续请求3次（接口返回错误或访问失败）打点失败
                                if (saveCount < 3){
                                    // Trace: the first failure sets the count to 1 and resends,
                                    // and the second sets it to 2 and resends. The third sets it
                                    // to 3, passes the server's errNo and message to the view and
                                    // resets to 0, so at most three requests go out.
                                    saveCount ++;
                                    if (saveCount == 3){
                                        if (view != null){
                                            view.saveCustomDotFail(lpShortResult.errNo,lpShortResult.message);
                                        }
                                        saveCount = 0;
                                    } else {
                                        setLiveDotInfo(dotMsg,type);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            //接口连续请求3次（接口返回错误或访问失败）打点失败
                            if (saveCount < 3){
                                saveCount ++;
                                if (saveCount == 3){
                                    if (view != null){
                                        // Thrown errors share the counter with error results; 0
                                        // stands in the code slot because there is no server errNo
                                        // here.
                                        view.saveCustomDotFail(0,throwable.toString());
                                    }
                                    saveCount = 0;
                                } else {
                                    setLiveDotInfo(dotMsg,type);
                                }
                            }
                        }
                    });

        }
    }
}
