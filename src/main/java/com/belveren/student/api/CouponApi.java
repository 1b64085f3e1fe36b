/*
 * Sends one GET, with no parameters of its own, for the three coupon totals. configSignature runs
 * last, and the answer goes only to the listener.
 */
package com.belveren.student.api;

import android.content.Context;

import com.valravia.student.common.ServiceApi;
import com.common.lib.http.HttpListener;
import com.common.lib.http.RequestParams;
import com.belveren.student.common.UrlConstant;
import com.belveren.student.util.MyRequestParams;

/**
 * Coupon requests besides the list.
 */
public class CouponApi {

    /**
     * Answers {unuseTotal, usedTotal, pastTotal}.
     */
    public static void fetchCategoryCount(Context context, HttpListener listener) {
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstant.getApiHost() + "/coupon/category-count");
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }
}
