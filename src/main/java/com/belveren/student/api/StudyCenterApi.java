/*
 * Study-centre requests: the recent course, a page of all courses of a type, and pinning or
 * unpinning a course. Reads are GETs and the pin pair POSTs with the same number parameter. Each
 * calls configSignature last and answers only through the listener.
 */
package com.belveren.student.api;

import com.valravia.student.common.ServiceApi;
import com.common.lib.http.HttpListener;
import com.common.lib.http.RequestParams;
import com.belveren.student.common.UrlConstant;
import com.belveren.student.util.MyRequestParams;

/**
 * Requests of the study centre.
 */
public class StudyCenterApi {

    /**
     * Answers the RecentCourseModel (the address of UrlConstant.getClazzRoomRecentCourse).
     */
    public static void getRecentCourse(HttpListener listener) {
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        // The whole address comes from UrlConstant.getClazzRoomRecentCourse, not getApiHost plus a
        // path as in the other calls.
        params.setUrl(UrlConstant.getClazzRoomRecentCourse());
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * Answers an AllCourseModel page of courses of a type.
     */
    public static void getAllCourse(int type, int page, int pageSize, HttpListener listener) {
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstant.getApiHost() + "/study-center/all-courses");
        // type, page and pageSize travel as decimal strings.
        params.put("type", String.valueOf(type));
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * Pins a course to the top.
     */
    public static void clazzRoomSetTop(String number, HttpListener listener) {
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstant.getApiHost() + "/study-center/set-top");
        // Same parameter as clazzRoomCancelTop, so the two calls differ only in path.
        params.put("number", number);
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * Unpins a course.
     */
    public static void clazzRoomCancelTop(String number, HttpListener listener) {
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstant.getApiHost() + "/study-center/cancel-top");
        params.put("number", number);
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }
}
