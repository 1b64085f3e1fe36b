/*
 * Three GETs for offline downloads: the download list of a class, the status of several courses in
 * one call, and the size and address of a lesson's material. Each puts its parameters, calls
 * configSignature and sends through ServiceApi. Answers go only to the listener, and nothing is
 * returned.
 */
package com.belveren.student.api;

import android.content.Context;

import com.valravia.student.common.ServiceApi;
import com.common.lib.http.HttpListener;
import com.common.lib.http.RequestParams;
import com.belveren.student.common.UrlConstant;
import com.belveren.student.util.MyRequestParams;

/**
 * Requests of the offline downloads.
 */
public class DownloadApi {

    /**
     * Answers the DownloadCourseListModel of a class.
     */
    public static void getDownloadListToken(Context context, String cellSubClazzNumber, HttpListener listener) {
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstant.getApiHost() + "/clazz-room/download-list");
        params.put("cellSubClazzNumber", cellSubClazzNumber);
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * Answers {items:[{course_number, is_expired, status, is_refuned}]} for comma-separated course numbers.
     */
    public static void fetchDownloadCourseStatus(String courseNumbers, HttpListener listener) {
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstant.getApiHost() + "/clazz-room/download-status");
        // The numbers go as one parameter, unchanged, so the caller joins them with commas, e.g.
        // 101,102,103.
        params.put("courseNumbers", courseNumbers);
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * Answers {code, result:{size, download_url}} of a lesson's material.
     */
    public static void fetchCourseMaterialInfo(Context context, String sectionId, HttpListener listener) {
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstant.getApiHost() + "/clazz-room/material-info");
        // The lesson is named by sectionId, the same parameter ReplayApi and VideoApi send.
        params.put("sectionId", sectionId);
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }
}
