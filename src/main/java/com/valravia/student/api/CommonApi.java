/*
 * Static helpers fetch home-screen data and update info. Each builds a GET request and hands it,
 * with a listener, to the ServiceApi singleton. The banner and course-index calls use
 * MyRequestParams and call configSignature after the URL and every parameter are set. The home
 * page and update calls use plain RequestParams without that step.
 */
package com.valravia.student.api;

import com.valravia.student.common.ServiceApi;
import com.valravia.student.common.UrlContainer;
import com.common.lib.http.HttpListener;
import com.common.lib.http.RequestParams;
import com.belveren.student.util.MyRequestParams;

public class CommonApi {

    public static void getHomePage(HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.HOMEPAGE_URL);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 获取首页轮播banner
     * @param listener
     */
    public static void getHomeBanner(HttpListener listener) {
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.HOMEPAGE_BANNER_URL);
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 获取首页各类课程信息
     * @param categoryId
     * @param lis
     */
    public static void getHomePageIndex(int categoryId, HttpListener lis) {
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.HOMEPAGE_INDEX_URL);
        params.put("minor_category_id", String.valueOf(categoryId));
        // configSignature runs after the put, so minor_category_id is already present when it is
        // called; a categoryId of 12 is sent as the string "12".
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, lis);
    }

    /**
     * 获取升级信息
     * @param lis
     */
    public static void getUpdate(HttpListener lis) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.GET_UPDATE);
        ServiceApi.getInstance().doHttpRequest(params, lis);
    }

}
