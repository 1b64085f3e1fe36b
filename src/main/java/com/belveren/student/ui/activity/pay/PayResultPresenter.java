/*
 * Fetches an order's purchase details and delivers the result to the view on the main thread.
 * requestData starts OrderApi.fetchOrderDetail. Both callbacks post a Runnable to a main-looper
 * Handler, which calls refresh with the parsed PurchaseSuccessModel or requestError with the
 * message. removeView clears the view and the handler together, so responses that arrive later are
 * dropped.
 */
package com.belveren.student.ui.activity.pay;

import android.os.Handler;
import android.os.Looper;

import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.belveren.student.api.OrderApi;
import com.belveren.student.model.PurchaseSuccessModel;
import com.belveren.student.util.ErrMsgUtil;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 支付完成页面 Presenter
 */

public class PayResultPresenter implements PayResultContract.Presenter {

    private static final String TAG = PayResultPresenter.class.getSimpleName();
    private PayResultContract.View view;
    /**
     * Bound to the main looper so view updates run on the UI thread, whatever thread the HTTP
     * callback uses; set to null by removeView.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void setView(PayResultContract.View view) {
        this.view = view;
    }

    @Override
    public void removeView() {
        this.view = null;
        if (handler != null) {
            // Passing null removes every pending post, so a response already queued is not
            // delivered to a destroyed screen; the handler is then dropped, and this presenter
            // posts nothing afterwards.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void requestData(String orderCard) {
        // The view's context is read at call time, so the view must be attached when this runs.
        OrderApi.fetchOrderDetail(view.getContext(), orderCard, new HttpListener() {
            @Override
            public void onSucceed(final HttpResponse result, RequestParams request) {
                // Both checks are needed: the handler check skips posting after removeView, and
                // the view check covers removeView running between the post and the Runnable.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                try {
                                    //解析数据
                                    view.refresh(result.getResult(PurchaseSuccessModel.class));
                                } catch (Exception e) {
                                    // Parsing failures and exceptions thrown by refresh both land
                                    // here; the view gets the message for error code -1002, and
                                    // the exception is reported through CrashReport.
                                    view.requestError(ErrMsgUtil.getErrMsg(view.getContext(), -1002));
                                    //bugly上报
                                    CrashReport.postCatchedException(e);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errCode, final String errMsg, RequestParams request) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                // The server's message is forwarded unchanged; errCode is not
                                // used.
                                view.requestError(errMsg);
                            }
                        }
                    });
                }
            }
        });
    }
}
