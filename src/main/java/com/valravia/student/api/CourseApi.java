/*
 * Static request builders cover course details, playback, replays, enrolment, redeem codes, study
 * history and comments. Each creates a new RequestParams, sets the method and a UrlContainer URL,
 * and puts string form fields, converting numeric ids with String.valueOf. Each then passes the
 * request to the ServiceApi singleton. All but fetchDownloadUrl deliver results to an
 * HttpListener; fetchDownloadUrl returns the HttpResponse from doSyncHttpRequest instead. No state
 * is kept between calls.
 */
package com.valravia.student.api;

import com.valravia.student.common.ServiceApi;
import com.valravia.student.common.UrlContainer;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;

public class CourseApi {

    public static void fetchLiveCourseDetail(long number, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.LIVE_COURSE_DETAIL);
        // The course number is sent under the key number, so a long such as 1024 becomes "1024";
        // the live-section, video-detail, group-detail and add-course calls use the same key.
        params.put("number", String.valueOf(number));
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    public static void fetchLiveCourseSection(long number, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.LIVE_COURSE_SECTION);
        params.put("number", String.valueOf(number));
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    public static void fetchVideoCourseDetail(long number, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.VIDEO_COURSE_DETAIL);
        params.put("number", String.valueOf(number));
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    public static void fetchVideoInfo(long number, long sectionId,int videoType, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.VIDEO_COURSE_PLAY_INFO);
        // number, section_id and video_type all go out as decimal strings, e.g. a sectionId of 7
        // and a videoType of 2 give section_id=7 and video_type=2.
        params.put("number", String.valueOf(number));
        params.put("section_id", String.valueOf(sectionId));
        params.put("video_type", String.valueOf(videoType));
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * This builds the same play-info request as fetchVideoInfo, but it takes no listener and
     * returns the HttpResponse from doSyncHttpRequest, so the caller reads the result from the
     * return value.
     */
    public static HttpResponse fetchDownloadUrl(long number, long sectionId) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.VIDEO_COURSE_PLAY_INFO);
        params.put("number", String.valueOf(number));
        params.put("section_id", String.valueOf(sectionId));
        // video_type is fixed to "1" here, whereas fetchVideoInfo takes it as an argument.
        params.put("video_type", "1");
        return ServiceApi.getInstance().doSyncHttpRequest(params);
    }

    public static void fetchReplayInfo(long number, long scheduleId, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.REPLAY_INFO);
        params.put("number", String.valueOf(number));
        // Replays are addressed by course number plus schedule_id, not by the section_id that the
        // play-info requests use.
        params.put("schedule_id", String.valueOf(scheduleId));
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    public static void fetchGroupCourseDetail(long number, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.GROUP_COURSE_DETAIL);
        params.put("number", String.valueOf(number));
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    public static void addCourse(long number, HttpListener listener) {
        RequestParams params = new RequestParams();
        // Enrolment is requested with GET, and the course number is its only parameter.
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.COURSE_ADD);
        params.put("number", String.valueOf(number));
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 兑换码兑换课程
     * @param code
     * @param listener
     */
    public static void exchangeCourseCode(String code, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.EXCHANGE_COURSE_CODE);
        // The redeem code is sent as given under code; nothing here trims or checks it.
        params.put("code", code);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 保存学习记录
     * @param courseNumber
     * @param courseType
     * @param sectionNumber
     * @param listener
     */
    public static void setStudyHistory(String courseNumber, int courseType, long sectionNumber, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.SET_STUDY_HISTORY);
        // course_number is a String passed through unchanged, while course_type and section_number
        // are converted, e.g. a courseType of 2 and a sectionNumber of 35 become "2" and "35".
        params.put("course_number", courseNumber);
        params.put("course_type", String.valueOf(courseType));
        params.put("section_number", String.valueOf(sectionNumber));
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 课程评论点赞
     * @param commentId
     * @param listener
     */
    public static void commentThumbUp(String commentId, HttpListener listener) {
        RequestParams params = new RequestParams();
        // Liking a comment is a GET that carries only comment_id.
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.THUMB_UP);
        params.put("comment_id", commentId);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 课程评论发布
     * @param orderNum 课程订单号
     * @param content 评论内容
     * @param score 评论得分
     * @param anonymous 是否匿名评论
     * @param listener
     */
    public static void addComment(String orderNum, String content, String score, String anonymous,
                                  HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.ADD_COMMENT);
        // The order number goes out under purchase_id, the same key getMyComment uses, so a
        // comment is tied to a purchase. score and anonymous are strings sent verbatim, so callers
        // choose their format.
        params.put("purchase_id", orderNum);
        params.put("content", content);
        params.put("score", score);
        params.put("anonymous", anonymous);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 获取课程评论信息
     * @param orderId 订单号
     * @param listener
     */
    public static void getMyComment(String orderId, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.MY_COMMENT);
        // Looks up the comment by purchase_id, the key addComment writes.
        params.put("purchase_id", orderId);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }
}
