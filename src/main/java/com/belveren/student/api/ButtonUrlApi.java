/*
 * Builds one GET to the button-url path with the lesson number, button type and course type as
 * string parameters. configSignature runs after every parameter, the request goes out through
 * ServiceApi, and the Logger-Id read from the same params object is returned.
 */
package com.belveren.student.api;

import android.content.Context;

import com.valravia.student.common.ServiceApi;
import com.common.lib.http.HttpListener;
import com.common.lib.http.RequestParams;
import com.belveren.student.common.UrlConstant;
import com.belveren.student.util.MyRequestParams;

/**
 * The address a lesson button leads to.
 */
public class ButtonUrlApi {

    /**
     * Answers {url:{app, liveInfo, extraData}}; returns the request's Logger-Id.
     */
    public static String getButtonUrl(Context context, String cellClazzLessonNumber, int buttonType, int courseType, HttpListener listener) {
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstant.getApiHost() + "/clazz-room/button-url");
        params.put("cellClazzLessonNumber", cellClazzLessonNumber);
        params.put("buttonType", String.valueOf(buttonType));
        params.put("courseType", String.valueOf(courseType));
        // In every request here configSignature follows every put, so a new parameter goes above
        // it.
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
        return params.getLoggerId();
    }
}
