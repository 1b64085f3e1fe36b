/*
 * Two order GETs keyed by order number. One fetches the purchase id, re-order scheme and user key,
 * also sending the course type; the other fetches the order's details. Both call configSignature
 * last and report only through the listener.
 */
package com.belveren.student.api;

import android.content.Context;

import com.valravia.student.common.ServiceApi;
import com.common.lib.http.HttpListener;
import com.common.lib.http.RequestParams;
import com.belveren.student.common.UrlConstant;
import com.belveren.student.util.MyRequestParams;

/**
 * Order requests besides the list.
 */
public class OrderApi {

    /**
     * Answers {purchaseId, reOrderScheme, userKey}.
     */
    public static void fetchPurchaseId(Context context, String orderNumber, String courseType, HttpListener listener) {
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstant.getApiHost() + "/orders/purchase-id");
        params.put("orderNumber", orderNumber);
        // courseType is a String here and goes as given, while other requests convert an int
        // course type.
        params.put("courseType", courseType);
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * Answers the PurchaseSuccessModel of an order.
     */
    public static void fetchOrderDetail(Context context, String orderNumber, HttpListener listener) {
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstant.getApiHost() + "/orders/detail");
        params.put("orderNumber", orderNumber);
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }
}
