/*
 * Static helpers add or remove favourites for four kinds of item: packaged courses, live courses,
 * video courses and articles. Every method is a POST that puts one id under a key specific to its
 * kind. It then passes the request and the listener to the ServiceApi singleton. The add and
 * delete calls for a kind share that key and differ only in the UrlContainer URL. No state is kept
 * here.
 */
package com.valravia.student.api;

import com.valravia.student.common.ServiceApi;
import com.valravia.student.common.UrlContainer;
import com.common.lib.http.HttpListener;
import com.common.lib.http.RequestParams;

public class FavouriteApi {
    /**
     * 添加打包课程收藏
     *
     * @param packageCourseNumber 打包课程编号
     * @param listener
     */
    public static void addPackageCourseFavourite(String packageCourseNumber, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.FAVORITE_ADD_PACKAGE_COURSE);
        // Packaged courses are keyed by package_course_number, and the id string is sent
        // unchanged.
        params.put("package_course_number", packageCourseNumber);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 移除打包课程收藏
     *
     * @param packageCourseNumber 打包课程编号
     * @param listener
     */
    public static void deletePackageCourseFavourite(String packageCourseNumber, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.FAVORITE_DELETE_PACKAGE_COURSE);
        // Removal sends the same key as addPackageCourseFavourite, so the caller passes the same
        // number it used to add.
        params.put("package_course_number", packageCourseNumber);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 添加直播课程收藏
     *
     * @param classCourseNumber 直播课程编号
     * @param listener
     */
    public static void addLiveCourseFavourite(String classCourseNumber, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.FAVORITE_ADD_LIVE_COURSE);
        // Live courses use the key class_course_number.
        params.put("class_course_number", classCourseNumber);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 移除直播课程收藏
     *
     * @param classCourseNumber 直播课程编号
     * @param listener
     */
    public static void deleteLiveCourseFavourite(String classCourseNumber, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.FAVORITE_DELETE_LIVE_COURSE);
        // Must match the class_course_number value used when adding.
        params.put("class_course_number", classCourseNumber);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 添加视频课程收藏
     *
     * @param videoCourseNumber 录播课程编号
     * @param listener
     */
    public static void addVideoCourseFavourite(String videoCourseNumber, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.FAVORITE_ADD_VIDEO_COURSE);
        // Video courses use video_course_number as the key.
        params.put("video_course_number", videoCourseNumber);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 移除视频课程收藏
     *
     * @param videoCourseNumber 录播课程编号
     * @param listener
     */
    public static void deleteVideoCourseFavourite(String videoCourseNumber, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.FAVORITE_DELETE_VIDEO_COURSE);
        // Same key as addVideoCourseFavourite; only the FAVORITE_DELETE_VIDEO_COURSE URL differs.
        params.put("video_course_number", videoCourseNumber);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * Articles are keyed by article_number as a String here, while NewsApi.articleIsFavorite sends
     * the same key from a long, so both must carry the same decimal text.
     */
    public static void addArticleFavourite(String articleNumber, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.FAVORITE_ADD_ARTICLE);
        params.put("article_number", articleNumber);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * Removes an article favourite using the same article_number key as the add call.
     */
    public static void deleteArticleFavourite(String articleNumber, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.FAVORITE_DELETE_ARTICLE);
        params.put("article_number", articleNumber);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }
}
