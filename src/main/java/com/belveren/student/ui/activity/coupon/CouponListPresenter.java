/*
 * Drives the coupon list. Each tab method stores a status code and rebuilds the list: it releases
 * the old ListManager, asks the view for a new one and loads it with that code as couponStatus.
 * requestTabCount fetches the per-tab counts. Network callbacks post through a main-looper Handler
 * and check the view again when they run. removeView clears both the view and the pending posts,
 * after which late callbacks are dropped.
 */
package com.belveren.student.ui.activity.coupon;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.api.CouponApi;
import com.belveren.student.manager.ListManager;
import com.belveren.student.util.ErrMsgUtil;
import com.belveren.student.util.MyRequestParams;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Note：CouponListPresenter
 */
public class CouponListPresenter implements CouponListContract.Presenter {

    // 0：待使用 1：已使用 2:已过期
    public static final int COUPON_STATUS_UN_USE = 0;
    public static final int COUPON_STATUS_ALREADY_USE = 1;
    public static final int COUPON_STATUS_EXPIRED = 2;

    /**
     * Starts on the not-used tab; only the three tab methods change it.
     */
    private int mStatus = COUPON_STATUS_UN_USE;
    /**
     * Owned here once created: it is released and replaced on every requestData call.
     */
    private ListManager mListManager;
    private CouponListContract.View mView;
    /**
     * Moves network results onto the main thread. removeView sets it to null, which is how
     * callbacks detect that the presenter was detached.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void setView(CouponListContract.View view) {
        this.mView = view;
    }

    @Override
    public void removeView() {
        mView = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void tabNoUseClick() {
        mStatus = COUPON_STATUS_UN_USE;
        requestData();
    }

    @Override
    public void tabAlreadyUseClick() {
        mStatus = COUPON_STATUS_ALREADY_USE;
        requestData();
    }

    @Override
    public void tabExpiredClick() {
        mStatus = COUPON_STATUS_EXPIRED;
        requestData();
    }

    @Override
    public void requestTabCount() {
        if (mView != null) {
            CouponApi.fetchCategoryCount(mView.getContext(), new HttpListener() {
                @Override
                public void onSucceed(final HttpResponse result, RequestParams requestParams) {
                    // Skips posting once removeView has run. mView is checked again inside the
                    // Runnable because the view can be removed between post and run.
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mView != null) {
                                    try {
                                        // The raw response text is parsed here. A parse failure,
                                        // or an exception from refreshTabCount, shows the message
                                        // ErrMsgUtil gives for code -1002 and reports the
                                        // exception to Bugly.
                                        JSONObject jsonObject = JSONObject.parseObject(result.result);
                                        mView.refreshTabCount(jsonObject, null);
                                    } catch (Exception e) {
                                        ToastUtils.showShortToast(mView.getContext(),ErrMsgUtil.getErrMsg(mView.getContext(), -1002));
                                        CrashReport.postCatchedException(e);
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(final int code, final String message, RequestParams requestParams) {
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mView != null) {
                                    // The failure toast shows the message passed to onFailure as
                                    // is.
                                    ToastUtils.showShortToast(mView.getContext(), message);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public int getCurrentStatus() {
        return mStatus;
    }

    /**
     * Releases the old manager before checking the view, so a detached presenter holds no stale
     * manager. Example: tapping the used tab sets mStatus to 1, releases the old manager, creates
     * a new one, adds couponStatus "1" and calls loadRefresh.
     */
    private void requestData() {
        if (mListManager != null) {
            mListManager.release();
            mListManager = null;
        }
        if (mView == null) {
            return;
        }
        mListManager = mView.createListManager();
        // If the view returns no manager, nothing is loaded.
        if (mListManager != null) {
            MyRequestParams requestParams = new MyRequestParams();
            requestParams.add("couponStatus", String.valueOf(mStatus));
            mListManager.params(requestParams).loadRefresh();
        }

    }

}
