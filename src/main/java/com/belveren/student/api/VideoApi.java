/*
 * Sends one GET with a lesson's sectionId to the video-info path. The answer is a LiveReplayInfo,
 * as in ReplayApi's replay call, and goes to the listener.
 */
package com.belveren.student.api;

import android.content.Context;

import com.valravia.student.common.ServiceApi;
import com.common.lib.http.HttpListener;
import com.common.lib.http.RequestParams;
import com.belveren.student.common.UrlConstant;
import com.belveren.student.util.MyRequestParams;

/**
 * Videos of live lessons.
 */
public class VideoApi {

    /**
     * Answers the LiveReplayInfo of a lesson's video.
     */
    public static void getLiveVideoInfo(Context context, String sectionId, HttpListener listener) {
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstant.getApiHost() + "/courses/video/video-info");
        params.put("sectionId", sectionId);
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }
}
