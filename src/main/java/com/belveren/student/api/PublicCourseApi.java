/*
 * Public-course requests: the subject list, a page of courses of one subject, and sign-up for a
 * free course. The two reads are GETs and the sign-up a POST. All three build MyRequestParams,
 * call configSignature last and answer only through the listener.
 */
package com.belveren.student.api;

import com.valravia.student.common.ServiceApi;
import com.common.lib.http.HttpListener;
import com.common.lib.http.RequestParams;
import com.belveren.student.common.UrlConstant;
import com.belveren.student.util.MyRequestParams;

/**
 * Public courses and their free sign-up.
 */
public class PublicCourseApi {

    /**
     * Answers [{subjectId, subjectName}].
     */
    public static void getCourseSubjectList(HttpListener listener) {
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstant.getApiHost() + "/public-courses/subjects");
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * Answers a CourseListModel page of a subject.
     */
    public static void getCourseList(long subjectId, int page, int pageSize, HttpListener listener) {
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstant.getApiHost() + "/public-courses/list");
        // Numbers go as decimal strings, e.g. subjectId 12, page 1 and pageSize 20 become "12",
        // "1" and "20".
        params.put("subjectId", String.valueOf(subjectId));
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * Signs the user up for a free course.
     */
    public static void courseRegistration(long number, HttpListener listener) {
        MyRequestParams params = new MyRequestParams();
        // The only POST in this class; the course goes as its number turned into a string.
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstant.getApiHost() + "/public-courses/register");
        params.put("number", String.valueOf(number));
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }
}
