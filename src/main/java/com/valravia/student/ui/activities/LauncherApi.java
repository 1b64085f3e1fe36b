/*
 * Builds the request parameters for start-screen calls and passes them to the shared ServiceApi,
 * together with the caller's listener.
 */
package com.valravia.student.ui.activities;

import com.common.lib.http.HttpListener;
import com.common.lib.http.RequestParams;
import com.valravia.student.common.ServiceApi;
import com.valravia.student.common.UrlContainer;

/**
 * Requests of the start screens.
 */
public class LauncherApi {

    /** The guide pictures (LaunchGuideModel). */
    public static void getGuidePicture(HttpListener listener) {
        // A GET with no added parameters; only the method and the URL are set before sending.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.GET_GUIDE_PAGE);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }
}
