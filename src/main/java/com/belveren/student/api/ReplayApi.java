/*
 * Sends one GET for the replay video info of a lesson by sectionId. VideoApi sends the same
 * parameter to a different path for the live video.
 */
package com.belveren.student.api;

import android.content.Context;

import com.valravia.student.common.ServiceApi;
import com.common.lib.http.HttpListener;
import com.common.lib.http.RequestParams;
import com.belveren.student.common.UrlConstant;
import com.belveren.student.util.MyRequestParams;

/**
 * Replays of live lessons.
 */
public class ReplayApi {

    /**
     * Answers the LiveReplayInfo of a lesson's replay.
     */
    public static void requestLiveReplayVideoInfo(Context context, String sectionId, HttpListener listener) {
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstant.getApiHost() + "/courses/replay/video-info");
        params.put("sectionId", sectionId);
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }
}
