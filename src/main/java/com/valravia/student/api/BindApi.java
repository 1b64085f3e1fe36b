/*
 * Three static helpers manage the account's social-login bindings: one reads the current bindings,
 * one binds a provider and one unbinds a provider. Each fills a new RequestParams with a method, a
 * URL and form fields. It then passes that request and the caller's listener to the ServiceApi
 * singleton, so results reach the caller through the listener rather than a return value.
 */
package com.valravia.student.api;

import com.valravia.student.common.ServiceApi;
import com.valravia.student.common.UrlContainer;
import com.common.lib.http.HttpListener;
import com.common.lib.http.RequestParams;

public class BindApi {
    public static void getBindedInfo(HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.POST_BINDED_INFO);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    public static void bindSns(HttpListener listener, String openId, String token,
                               String socialiteType) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.POST_BIND_SNS);
        // open_id, access_token and socialite_type carry the caller's strings unchanged; unBindSns
        // sends only the socialite_type key to name the binding to drop.
        params.put("open_id", openId);
        params.put("access_token", token);
        params.put("socialite_type", socialiteType);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    public static void unBindSns(HttpListener listener, String socialiteType) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.POST_UNBIND);
        params.put("socialite_type", socialiteType);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }
}
