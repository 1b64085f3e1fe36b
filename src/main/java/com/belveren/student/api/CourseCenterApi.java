/*
 * Course-centre requests all built the same way: a MyRequestParams with GET, the api host plus a
 * clazz-room path, and string parameters. configSignature runs next, then ServiceApi.doHttpRequest
 * with the caller's listener. All but getCourseCenterData return the Logger-Id read from the
 * params just sent, so the caller can tie logs to that request.
 */
package com.belveren.student.api;

import android.content.Context;

import com.valravia.student.common.ServiceApi;
import com.common.lib.http.HttpListener;
import com.common.lib.http.RequestParams;
import com.belveren.student.common.UrlConstant;
import com.belveren.student.util.MyRequestParams;

/**
 * Requests of the course centre; each returns the request's Logger-Id where its caller reports it.
 */
public class CourseCenterApi {

    /**
     * Answers the CourseCenterModel of a class.
     */
    public static void getCourseCenterData(Context context, String cellClazzNumber, HttpListener listener) {
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstant.getApiHost() + "/clazz-room/course-center");
        params.put("cellClazzNumber", cellClazzNumber);
        params.configSignature();
        // Unlike the others here this returns nothing, so its caller has no Logger-Id for it.
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * Answers a LessonResult page of a chapter (or of the class when the chapter is empty).
     */
    public static String getLessonList(Context context, String cellChapterNumber, String cellClazzNumber, int cursor, int size, HttpListener listener) {
        // Paging here uses cursor and size, not page and pageSize as in the other list requests.
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstant.getApiHost() + "/clazz-room/lessons");
        params.put("cellChapterNumber", cellChapterNumber);
        params.put("cellClazzNumber", cellClazzNumber);
        // The ints become decimal strings because put takes strings, e.g. cursor 0 and size 20 go
        // as "0" and "20".
        params.put("cursor", String.valueOf(cursor));
        params.put("size", String.valueOf(size));
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
        // Read after doHttpRequest, from the same params object that was sent.
        return params.getLoggerId();
    }

    /**
     * Answers the AssistantInfoModel of an assistant.
     */
    public static String getAssistantInfo(Context context, String assistantNumber, HttpListener listener) {
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstant.getApiHost() + "/clazz-room/assistant");
        // Only the assistant number is sent; no class number goes with it.
        params.put("assistantNumber", assistantNumber);
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
        return params.getLoggerId();
    }

    /**
     * Answers the ShareData of a class.
     */
    public static String getShareInfo(Context context, String cellClazzNumber, HttpListener listener) {
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstant.getApiHost() + "/clazz-room/share-info");
        // The class number alone selects the share data.
        params.put("cellClazzNumber", cellClazzNumber);
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
        return params.getLoggerId();
    }

    /**
     * Answers {canBeComment}.
     */
    public static String getCanBeComment(Context context, String orderNumber, HttpListener listener) {
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstant.getApiHost() + "/clazz-room/can-be-comment");
        // Keyed by order number, unlike the class and lesson numbers of the other requests here.
        params.put("orderNumber", orderNumber);
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
        return params.getLoggerId();
    }
}
