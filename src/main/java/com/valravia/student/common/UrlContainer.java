/*
 * Holds the endpoint addresses the app calls, built as static strings when the class is first
 * loaded. Each API constant is the host returned by getApiHost() plus a fixed path. getApiHost()
 * picks that host from the environment name AppConfig reports, and as a side effect it also sets
 * the web and http base fields. The web page constants further down read BASE_WEB_URL directly, so
 * they depend on an earlier getApiHost() call, in declaration order, having already filled it in.
 * Because the constants are final, they keep whatever environment was in force when the class was
 * loaded.
 */
package com.valravia.student.common;

import android.text.TextUtils;

import com.valravia.student.application.AppConfig;

/**
 * Every member is static, so no instance is needed; the first access to any field runs all the
 * field initializers in textual order.
 */
public class UrlContainer {

    /**
     * Not final and has no initializer, so it starts as null and is first assigned inside the
     * getApiHost() call made while LOGON_URL is initialized; any later direct call to getApiHost()
     * rewrites it, but constants already built from it keep their old value.
     */
    public static String BASE_WEB_URL;
    /**
     * Set alongside BASE_WEB_URL; in the beta and production branches it keeps the http scheme
     * while the host returned for API calls uses https, so it is not interchangeable with
     * getApiHost().
     */
    public static String BASE_HTTP_URL;
    public static final String LOGON_URL = getApiHost() + "/v1/account/auth/login";

    /**
     * Uses the /v1 prefix, unlike UPLOAD_IMAGE further down, which builds the same storage path
     * without it.
     */
    public static final String UPLOAD_IMAGE_URL = getApiHost() + "/v1/foundation/storage/upload-image";

    public static final String GET_PROFILE_URL = getApiHost() + "/v1/user-profile";

    public static final String ANONY_AUTH_LOGIN_URL = getApiHost() + "/account/token/anonymous";

    public static final String AUTH_LOGIN_URL = getApiHost() + "/account/auth/login";

    public static final String GET_GUIDE_PAGE = getApiHost() + "/startup/load_pic";

    public static final String AUTH_LOGOUT_URL = getApiHost() + "/account/auth/logout";

    public static final String LOGIN_BY_SMS_SEND_CODE = getApiHost() + "/sms/send-verify-code";

    public static final String LOGIN_BY_SMS_URL = getApiHost() + "/account/auth/smslogin";

    public static final String STUDENT_REGISTER_URL = getApiHost() + "/account/registration/register";

    public static final String CAPTCHA = getApiHost() + "/captcha";

    public static final String FORGET_PASSWORD = getApiHost() + "/user/setPasswordByMobile";

    public static final String REGISTER_SMS_CODE = getApiHost() + "/account/registration/send-captcha";

    public static final String REGISTER_SMS_CODE_VERIFY = getApiHost() + "/account/registration/verify-captcha";

    public static final String PASSWORD_SMS_CODE = getApiHost() + "/account/password/send-captcha";

    public static final String PASSWORD_SMS_CODE_VERIFY = getApiHost() + "/account/password/verify-captcha";

    public static final String PASSWORD_RESET = getApiHost() + "/account/password/reset";

    public static final String HOMEPAGE_URL = getApiHost() + "/v2/homepage/index";

    public static final String HOMEPAGE_BANNER_URL = getApiHost() + "/questions/homepage/banners";

    /**
     * Builds the same string as QUESTION_HOMEPAGE; the two are separate constants, so editing one
     * path leaves the other unchanged.
     */
    public static final String HOMEPAGE_INDEX_URL = getApiHost() + "/questions/homepage/index";

    public static final String LIVE_COURSE_DETAIL = getApiHost() + "/courses/class-courses/get-course-detail";

    public static final String LIVE_COURSE_SECTION = getApiHost() + "/courses/class-courses/get-course-schedules";

    public static final String VIDEO_COURSE_DETAIL = getApiHost() + "/courses/video-courses/detail";

    public static final String VIDEO_COURSE_PLAY_INFO = getApiHost() + "/courses/video-courses/get-play-info";

    public static final String COURSE_ADD = getApiHost() + "/courses/video-courses/add-free";

    public static final String REPLAY_INFO = getApiHost() + "/courses/class-courses/get-play-info";

    public static final String GROUP_COURSE_DETAIL = getApiHost() + "/courses/package-courses/detail";

    public static final String PUSH_CALLBACK_STATISTIC = getApiHost() + "/messages/callback";

    public static final String GET_SIMPLE_TEACHER_LIST = getApiHost() + "/teachers/list-simple";

    public static final String GET_SUBJECT_LIST = getApiHost() + "/v2/subject/list";

    public static final String TEACHER_LIST = getApiHost() + "/teachers/list-by-subject";

    public static final String GET_COURSE_LIST_BY_SUBJECT_OF_TEACHER = getApiHost() + "/klass/list";

    public static final String SOCIALLITE_LOGIN = getApiHost() + "/account/socialite/login";

    public static final String SOCIALLITE_SEND_CAPTCHA = getApiHost() + "/account/socialite/send-captcha";

    public static final String SOCIALLITE_BIND = getApiHost() + "/account/socialite/bind";

    public static final String UPDATE_USER_INFO = getApiHost() + "/student/update";

    public static final String SUBJECT_LIST = getApiHost() + "/foundation/subjects/list";

    public static final String UPDATE_EXAM_INFO = getApiHost() + "/student/save-exam-information";

    public static final String UPLOAD_IMAGE = getApiHost() + "/foundation/storage/upload-image";

    public static final String UPDATE_NO_DISTURB = getApiHost() + "/setting/update-no-disturb";

    public static final String GET_SETTING = getApiHost() + "/setting/get";

    public static final String GET_NEWS_LIST = getApiHost() + "/news";

    public static final String GET_MY_LIVE_COURSE = getApiHost() + "/my/live-courses";

    public static final String GET_MY_VIDEO_COURSE = getApiHost() + "/my/video-courses";

    /**
     * Same path as PASSWORD_SMS_CODE, and the next constant matches PASSWORD_SMS_CODE_VERIFY; each
     * is concatenated independently, so the pairs must be edited together to stay equal.
     */
    public static final String SEND_CAPTCHA_FORGET_PASS = getApiHost() + "/account/password/send-captcha";

    public static final String VIRIFY_CAPTCHA_FORGET_PASS = getApiHost() + "/account/password/verify-captcha";

    public static final String GET_MY_MESSAGE_LIST = getApiHost() + "/messages/list";

    public static final String GET_UNREAD_MESSAGE = getApiHost() + "/messages/un-read-count";

    public static final String SEND_PUSH_INFO = getApiHost() + "/account/auth/callback";

    public static final String GET_TEACHER_DETAIL = getApiHost() + "/teachers/get-teacher";

    public static final String EXCHANGE_CODE_LIST = getApiHost() + "/course-codes/history";

    public static final String GET_ORDER_LIST = getApiHost() + "/orders/list";

    public static final String CANCLE_ORDER = getApiHost() + "/orders/cancel-order";

    public static final String EXCHANGE_COURSE_CODE = getApiHost() + "/course-codes/redeem";

    /**
     * Reads BASE_WEB_URL instead of calling getApiHost(), so it relies on an earlier initializer
     * having set the field; if moved above every getApiHost() caller, Java string concatenation
     * would produce the text "null" followed by the path.
     */
    public static final String CLUASE_URL = BASE_WEB_URL + "/page/tikuRegisterClause/";

    public static final String USER_SERVICES_AGREEMENT = BASE_WEB_URL + "/page/tikuRegisterClause";  //用户服务协议

    public static final String USER_PRIVACY_POLICY = BASE_WEB_URL + "/page/tikuPrivacy "; //隐私保护政策

    /**
     * Back on getApiHost(); each of these initializers re-runs the environment lookup and rewrites
     * both base fields, which yields the same values as long as the environment name stays fixed
     * during class loading.
     */
    public static final String GET_PARSE = getApiHost() + "/qr-code/parse";

    public static final String GET_SCAN_VIDEO = getApiHost() + "/vyanke/video";

    public static final String GET_SCAN_QUESTION = getApiHost() + "/vyanke/question";

    public static final String FOLLOW_TEACHER = getApiHost() + "/follow/add";

    public static final String UN_FOLLOW_TEACHER = getApiHost() + "/follow/remove";

    public static final String FOLLOW_LIST = getApiHost() + "/follow/list";

    public static final String FAVORITE_ADD_ARTICLE = getApiHost() + "/favorites/add-article";

    public static final String FAVORITE_DELETE_ARTICLE = getApiHost() + "/favorites/delete-article";

    public static final String FAVORITE_ADD_LIVE_COURSE = getApiHost() + "/favorites/add-class-course";

    public static final String FAVORITE_DELETE_LIVE_COURSE = getApiHost() + "/favorites/delete-class-course";

    public static final String FAVORITE_ADD_VIDEO_COURSE = getApiHost() + "/favorites/add-video-course";

    public static final String FAVORITE_DELETE_VIDEO_COURSE = getApiHost() + "/favorites/delete-video-course";

    public static final String FAVORITE_ADD_PACKAGE_COURSE = getApiHost() + "/favorites/add-package-course";

    public static final String FAVORITE_DELETE_PACKAGE_COURSE = getApiHost() + "/favorites/delete-package-course";

    public static final String FAVORITE_COURSE_LIST = getApiHost() + "/favorites/course-list";

    public static final String FAVORITE_ARTICLE_LIST = getApiHost() + "/favorites/article-list";

    public static final String GET_TEACHER_DYNAMIC = getApiHost() + "/dynamic/list";

    public static final String GET_UPDATE = getApiHost() + "/config/sync";

    public static final String GET_PUBMED_NEWS_CATEGORY = getApiHost() + "/news/category";

    public static final String GET_PUBMED_NEWS_LIST = getApiHost() + "/news/index2";

    public static final String GET_PUBMED_NEWS_IS_FAVORITE = getApiHost() + "/favorites/has-favorite-article";

    public static final String POST_BINDED_INFO = getApiHost() + "/account/socialite/binded";

    public static final String POST_BIND_SNS = getApiHost() + "/account/socialite/bind-sns";

    public static final String POST_UNBIND = getApiHost() + "/account/socialite/unbundling";

    public static final String COUPON_LIST = getApiHost() + "/coupon/list";  //优惠券列表

    public static final String SET_STUDY_HISTORY = getApiHost() + "/courses/all_courses/set_study_history";  //所有课程学习记录上报

    public static final String COMMENT_LIST = getApiHost() + "/comment/list";  //作答评论列表

    public static final String THUMB_UP = getApiHost() + "/comment/thumb_up";  //点赞

    public static final String CANCEL_THUMB_UP = getApiHost() + "/comment/cancel_up";  //取消点赞

    public static final String ADD_COMMENT = getApiHost() + "/comment/commit";  //添加评论

    public static final String MY_COMMENT = getApiHost() + "/comment/my_comment";  //获取我的评论

    public static final String CATEGORY_LIST = getApiHost() + "/questions/category/list";

    public static final String CATEGORY_GROUPED_LIST = getApiHost() + "/questions/category/grouped-list";

    public static final String MY_CATEGORY_LIST = getApiHost() + "/questions/my/category_list";  //获取作答范围列表

    public static final String MY_SUBMIT_CATEGORY = getApiHost() + "/questions/my/submit_category";  //提交作答范围

    public static final String QUESTION_KNOWLEDGE_ITEM_SYNC = getApiHost() + "/questions/knowledge-item/sync";  //考点同步

    public static final String QUESTION_MATERIAL_LIST = getApiHost() + "/questions/material/list";  //资料列表

    public static final String QUESTION_MATERIAL_PRACTICE = getApiHost() + "/questions/material/practice";  //资料页面

    public static final String QUESTION_PRACETICE_REDO = getApiHost() + "/questions/practice/redo";  //作答记录重做答题

    public static final String QUESTION_HOMEPAGE = getApiHost() + "/questions/homepage/index";  //题库首页

    public static final String QUESTION_KNOWLEDGE = getApiHost() + "/questions/knowledge/list";  //考点

    public static final String QUESTION_KNOWLEDGE_ZKT = getApiHost() + "/questions/knowledge-item/list";  //考点列表

    public static final String CHAPTER_LIST = getApiHost() + "/questions/chapter/list";  //章节练习列表

    public static final String QUESTION_TOPIC_LIST = getApiHost() + "/questions/topic/list"; //获取题目列表

    public static final String QUESTION_PRACTICE_CREATE_FOR_CHAPTER_OR_SECTION = getApiHost() + "/questions/practice/create-for-chapter-or-section";  //创建章节练习

    public static final String PRACTICE_SUBMIT = getApiHost() + "/questions/practice/submit";  //提交答案

    public static final String PRACTICE_LIST = getApiHost() + "/questions/practice/list";  //作答记录接口

    public static final String PRACTICE_DETAIL = getApiHost() + "/questions/practice/detail";  //作答详情

    public static final String PAPER_LIST = getApiHost() + "/questions/paper/list";  //试卷列表

    public static final String PAPER_COURSE_LIST = getApiHost() + "/questions/category/courselist";  //课程列表

    public static final String QUESTION_MY_BUY = getApiHost() + "/questions/my/buy";  //我的已购

    public static final String PAPER_DETAIL = getApiHost() + "/questions/paper/detail";  //试卷详情

    public static final String QUESTION_PRACTICE_CREATE_FOR_PAPER = getApiHost() + "/questions/practice/create-for-paper";  //创建试卷练习

    public static final String QUESTION_PRACTICE_SYNC = getApiHost() + "/questions/practice/sync";  //同步该答卷的答案

    public static final String QUESTION_PRACTICE_FULL_SYNC = getApiHost() + "/questions/practice/full-sync";  //全量同步

    public static final String QUESTION_PRACTICE_FULL_SUBMIT = getApiHost() + "/questions/practice/full-submit"; //全量提交答案

    public static final String WRONG_OPTION = getApiHost() + "/questions/topic/wrong_option";  //错误选项

    public static final String WRONG_ITEMS = getApiHost() + "/questions/topic/wrong_list"; //错题列表

    public static final String WRONG_DETAIL = getApiHost() + "/questions/topic/wrong_detail"; //错题详情

    public static final String WRONG_DELETE = getApiHost() + "/questions/topic/delete_wrong"; //删除错题

    public static final String QUESTION_WRONG_LIST = getApiHost() + "/questions/wrong/list"; //新错题列表

    public static final String QUESTION_WRONG_DETAIL = getApiHost() + "/questions/wrong/detail"; //新错题详情

    public static final String QUESTION_WRONG_SYNC = getApiHost() + "/questions/wrong/sync";  //新错题同步

    public static final String QUESTION_PAPER_ACTIVATE = getApiHost() + "/questions/paper/activate";  //新激活试卷

    public static final String QUESTION_FAVORITE_LIST = getApiHost() + "/questions/favorite/list"; //收藏列表

    public static final String QUESTION_FAVORITE_DETAIL = getApiHost() + "/questions/favorite/detail"; //收藏详情

    public static final String QUESTION_FAVORITE_ADD = getApiHost() + "/questions/favorite/add"; //收藏题目

    public static final String QUESTION_FAVORITE_CANCEL = getApiHost() + "/questions/favorite/cancel"; //取消收藏题目


    // Also sets BASE_WEB_URL and BASE_HTTP_URL for the current environment
    public static String getApiHost(){
        // Every branch below assigns a non-empty host, so this empty starting value only matters
        // if a branch is added that leaves it unset.
        String result="";
        // The enum name is the receiver of equals, so a null environment name just returns false
        // here and in each later test, ending in the final else; AppConfig.getEnvironmentName() is
        // called again for each test, up to five times per call.
        if (AppConfig.DeployEnvironment.MODE_DEV.getName().equals(AppConfig.getEnvironmentName())) {
            BASE_WEB_URL = "https://dev-web.example";
            BASE_HTTP_URL = "http://dev-api.example";
            result = "http://dev-api.example";
        } else if (AppConfig.DeployEnvironment.MODE_TEST_1.getName().equals(AppConfig.getEnvironmentName())) {
            BASE_WEB_URL = "https://test1-web.example";
            BASE_HTTP_URL = "http://test1-api.example";
            result = "http://test1-api.example";
        } else if (AppConfig.DeployEnvironment.MODE_TEST_2.getName().equals(AppConfig.getEnvironmentName())) {
            BASE_WEB_URL = "https://test2-web.example";
            BASE_HTTP_URL = "http://test2-api.example";
            result = "http://test2-api.example";
        } else if (AppConfig.DeployEnvironment.MODE_TEST_3.getName().equals(AppConfig.getEnvironmentName())) {
            BASE_WEB_URL = "https://test3-web.example";
            BASE_HTTP_URL = "http://test3-api.example";
            result = "http://test3-api.example";
        } else if (AppConfig.DeployEnvironment.MODE_BETA.getName().equals(AppConfig.getEnvironmentName())) {
            BASE_WEB_URL = "https://beta-web.example";
            BASE_HTTP_URL = "http://beta-api.example";
            result = "https://beta-api.example";
        } else {
            BASE_WEB_URL = "https://web.example";
            BASE_HTTP_URL = "http://api.example";
            result = "https://api.example";
        }

        // Returns "" early so the slash check below never runs on an empty value; each API
        // constant would then be just its path, such as "/captcha".
        if (TextUtils.isEmpty(result)) {
            return "";
        }

        if( result.endsWith("/")){
            result = result.substring(0,result.length()-1);
        }

        // Every constant appends a path that begins with "/", so the value returned here is
        // expected to be a bare scheme and host with no path of its own.
        return result;
    }
}
