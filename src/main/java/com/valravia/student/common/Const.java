/*
 * Holds constants that other classes use: two integer database selectors, storage path fragments,
 * string keys, notification action names, and integer codes for paper and exercise modes. Every
 * member is static and grouped into nested classes, so callers write references such as
 * Const.BUNDLE_KEY.TITLE or Const.ExerciseCode.QUESTION_TYPE_CASE without creating an instance. No
 * methods are defined here. These values only work when the code that writes a value and the code
 * that checks it both use the same constant. Several groups reuse the same small integers with
 * different meanings, so read each code against its own group.
 */
package com.valravia.student.common;

import com.common.lib.common.INotifyAction;
import com.common.lib.common.INotifyType;

/**
 * Every member is static, so the class works only as a namespace and never needs an instance.
 */
public class Const {

    /**
     * These two selectors are static but not final, unlike the constants below. They are not
     * compile-time constants, so they cannot serve as switch case labels, and any assignment
     * elsewhere changes the value every reader sees. A comparison against them relies only on 0
     * and 1 being different.
     */
    public static int DB_TYPE_COMMON = 0;
    public static int DB_TYPE_USER = 1;

    /**
     * %s is a String.format placeholder that takes exactly one argument. Formatting with
     * com.example.app gives /Android/data/com.example.app/files, the Android app-specific external
     * files layout. The leading slash means the result is meant to be appended to a storage root
     * path.
     */
    public static final  String DIR_SANDBOX_DIRECTORY = "/Android/data/%s/files";
    /**
     * A fixed folder name with a leading slash and no trailing slash, so any segment appended
     * after it must supply its own separator.
     */
    public static final  String DIR_EXTERNAL_DIRECTORY = "/KaoYan";
    /**
     * Begins and ends with a slash. Appended after /KaoYan it gives /KaoYan/v/, and a file name
     * can then be added directly, e.g. /KaoYan/v/a.mp4.
     */
    public static final  String DIR_VIDEO_DIRECTORY = "/v/";

    /**
     * Lookups match on the string value, and matching is case-sensitive, so TOTAL_NUMBER and TOTAL
     * ("total") are different keys. Renaming a field is harmless, but editing a value means
     * readers using the constant no longer find entries written under the old text. Value styles
     * are mixed, so always use the constant rather than retyping its text.
     */
    public static class BUNDLE_KEY {
        public static final String AUTH_TOKEN = "auth_token";
        public static final String IM_TOKEN = "im_token";
        public static final String USER_KEY = "user_key";
        public static final String TITLE = "title";
        public static final String LIST = "list";
        public static final String CSNAME = "CSNAME";
        public static final String TOTAL_NUMBER = "TOTAL_NUMBER";
        public static final String PAPERNAME = "PAPERNAME";
        public static final String PRACTICE_ID = "practice_id";
        public static final String STATEARRAY = "STATEARRAY";
        public static final String PRACTICENAME = "PRACTICENAME";
        public static final String URL = "url";

        public static final String PAGE = "page";
        public static final String SIZE = "size";
        public static final String PHOTO_SELECTED = "photo_selected";

        public static final String CONTENT = "content";
        public static final String MODEL_LIST = "model_list";
        public static final String QUESTION_LIST_MODEL = "question_list_model";
        public static final String OBJECT = "object";
        public static final String NUMBER = "number";
        public static final String SCHEMA = "schema";
        public static final String CODE = "code";
        public static final String INDEX = "index";
        /**
         * The value is spelled requst_type, not request_type. Code that uses the literal text
         * instead of this constant must use that exact spelling, or the lookup finds nothing.
         */
        public static final String REQUEST_TYPE = "requst_type";
        public static final String TAG = "tag";
        public static final String REFERER = "referer";
        public static final String CURRENT_NUMBER = "CURRENT_NUMBER";
        public static final String NOW_CURRENT_NUMBER = "NOW_CURRENT_NUMBER";
        public static final String MODEL = "model";
        public static final String CASE_CURRENT = "CASE_CURRENT";
        public static final String REPORT_MODE = "REPORT_MODE";
        public static final String SUBJECTNAME = "SUBJECTNAME";
        public static final String TOTAL_TIME = "TOTAL_TIME";
        public static final String QUESTION_INFO_MODEL = "QUESTION_INFO_MODEL";
        public static final String INDEX_PAGER_NUMBER = "INDEX_PAGER_NUMBER";
        public static final String CHAPTERPREFIX = "CHAPTERPREFIX";
        /**
         * TOTAL and LIMIT are lower-case keys, separate from TOTAL_NUMBER and PAGER_TOTAL_NUMBER.
         * Use the key the receiving code reads, because a lookup under a different key finds
         * nothing rather than failing loudly.
         */
        public static final String TOTAL = "total";
        public static final String LIMIT = "limit";
        public static final String CHAPTERID = "chapterid";
        public static final String QUESTIONTYPE = "QUESTIONTYPE";
        public static final String PAPER_TYPE = "PAPER_TYPE";
        public static final String ANSWER_TIME = "ANSWER_TIME";
        public static final String IS_PASS = "IS_PASS";
        public static final String TIME = "time";
        public static final String PAPER_SOURCE = "paper_source";
        public static final String COURSE_NUMBER = "course_number";
        public static final String PAGER_TOTAL_NUMBER = "PAGER_TOTAL_NUMBER";
        public static final String CHAPTERMODE = "CHAPTERMODE";
        public static final String CURRENT_PAGER_NUMBER = "CURRENT_PAGER_NUMBER";
        public static final String SUB_URL = "sub_url";
        public static final String SUB_ID = "sub_id";
        public static final String COURSE = "course";
        public static final String COURSE_KEY = "course_key";
        public static final String MESSAGE = "message";
        public static final String NOTIFICATION = "notification";
        public static final String INDEX_PAGER = "INDEX_PAGER";
        public static final String TESTMODE = "TESTMODE";
        public static final String KNOWLEDGE_TITLE = "KNOWLEDGE_TITLE";
        public static final String KNOWLEDGE_CONTENT = "KNOWLEDGE_CONTENT";
        public static final String WRONGINDEX = "WRONGINDEX";
        public static final String WRONGANALYSISINDEX = "WRONGANALYSISINDEX";
        public static final String STATE = "state";
        public static final String DURATION = "duration";
        public static final String ISANALYSISMODE = "ISANALYSISMODE";
        public static final String ISWRONGMODE = "ISWRONGMODE";
        public static final String ISFAVORITEMODE = "ISFAVORITEMODE";
        public static final String ISRECITEMODE = "ISRECITEMODE";
        public static final String GUIDE_PAGE_NUMBER = "GUIDE_PAGE_NUMBER";
        public static final String REFRESH = "refresh";
        public static final String MAJORID = "MAJORID";
        public static final String MINORID = "MINORID";
        public static final String CLIENT = "client";
        public static final String CREATE = "create";
        public static final String POSITION = "position";
        public static final String STYLE = "style";
        public static final String SECTIONID = "sectionid";
        public static final String ORDER_TYPE = "order_type";
        public static final String ITEM = "item";
        public static final String EXIT = "exit";
        public static final String FLAG = "flag";
        public static final String TYPE = "type";
        public static final String ID = "id";
        public static final String DESC = "DESC";
        public static final String ARRAY = "array";
        public static final String PRACTICE_SCORE = "PRACTICE_SCORE";
        public static final String ORIGIN = "ORIGIN";
        public static final String NAME = "name";
        public static final String REPORT_ORIGIN = "REPORT_ORIGIN";
        public static final String PHONE = "phone";
        public static final String DOWNLOAD_TYPE = "download_type";
    }

    /**
     * 0x1 is hexadecimal for 1, so this id compares equal to any other constant with the value 1,
     * such as INTENT_FLAGS_SELECT_CATEGORY.
     */
    public static class ID {
        public final static int EDIT_BUTTON_ID = 0x1;
    }

    /**
     * Byte multipliers stored as int. MB is 1,048,576, so 5,242,880 bytes / MB gives 5, and
     * integer division truncates: 1,572,864 / MB gives 1, not 1.5. Multiplying in int overflows
     * from 2048 * MB (2^31) upward and wraps to a negative number, so widen to long first for
     * sizes of 2 GiB or more.
     */
    public static class ByteConstants {
        public static final int MB = 1024 * 1024;
        public static final int KB = 1024;
    }

    /**
     * Only one model type is defined, and its value equals its name.
     */
    public static class LIST_DATA_MODEL_TYPE {
        public static final String DEFAULT = "DEFAULT";
    }

    /**
     * An empty implementation of INotifyType that adds no members, so anything it provides comes
     * from the interface.
     */
    public  static class NOTIFY_TYPE implements INotifyType {}

    /**
     * Action names are plain strings. A handler that matches on the value cannot tell apart two
     * actions with equal values, so a new action needs a value no other action uses. In most
     * entries the value repeats the field name, so a logged action leads straight back to its
     * constant.
     */
    public static class NOTIFY_ACTION implements INotifyAction {
        //打开应用
        public static final String ACTION_LAUNCH = "ACTION_LAUNCH";

        //退出应用
        public static final String ACTION_EXIT = "ACTION_EXIT";

        // 用户相关
        public final static String ACTION_LOGON = "ACTION_LOGON"; //登录
        public final static String ACTION_REGISTER = "ACTION_REGISTER"; //注册
        public final static String ACTION_LOGOFF = "ACTION_LOGOFF"; //退出
        public final static String ACTION_USER_ACCOUNT = "ACTION_USER_ACCOUNT"; //获取用户账户信息
        public static final String ACTION_USER_UPDATE_INFO = "ACTION_USER_UPDATE_INFO";
        public static final String ACTION_USER_UPLOAD_PORTRAIT = "ACTION_USER_UPLOAD_PORTRAIT";

        // 课程相关
        public final static String ACTION_COURSE_ADD = "ACTION_COURSE_ADD"; //我的课程
        public final static String ACTION_VIDEO_INFO = "ACTION_VIDEO_INFO";
        public static final String ACTION_LIVE_COURSE_DETAIL = "ACTION_LIVE_COURSE_DETAIL";
        public static final String ACTION_VIDEO_COURSE_DETAIL = "ACTION_VIDEO_COURSE_DETAIL";
        public static final String ACTION_GROUP_COURSE_DETAIL = "ACTION_GROUP_COURSE_DETAIL";
        public static final String ACTION_SUBJECT_LIST = "ACTION_SUBJECT_LIST";
        public static final String ACTION_FETCH_COMMENT_LIST = "ACTION_FETCH_COMMENT_LIST";
        public static final String ACTION_SEND_CHOSE_RETURN = "ACTION_SEND_CHOSE_RETURN";
        public static final String ACTION_ADD_COMMENT = "ACTION_ADD_COMMENT";
        public static final String ACTION_ADD_FOLLOW = "ACTION_ADD_FOLLOW";
        public static final String ACTION_DELETE_FOLLOW = "ACTION_DELETE_FOLLOW";
        public static final String ACTION_UNREAD_MSG = "ACTION_UNREAD_MSG";
        public static final String ACTION_LIVE_COURSE_SECTION = "ACTION_LIVE_COURSE_SECTION";
        public static final String ACTION_GET_SIMPLE_TEACHER_LIST = "ACTION_GET_SIMPLE_TEACHER_LIST";
        public static final String ACTION_REPLAY_INFO = "ACTION_REPLAY_INFO";
        public static final String ACTION_ADD_FAVOURITE_COURSE = "ACTION_ADD_FAVOURITE_COURSE";
        public static final String ACTION_DELETE_FAVOURITE_COURSE = "ACTION_DELETE_FAVOURITE_COURSE";
        public static final String ACTION_ADD_FAVOURITE_ARTICLE = "ACTION_ADD_FAVOURITE_ARTICLE";
        public static final String ACTION_PUBLIC_COURSE_SWITCH_PAGE = "ACTION_PUBLIC_COURSE_SWITCH_PAGE";
        public static final String ACTION_DELETE_FAVOURITE_ARTICLE = "ACTION_DELETE_FAVOURITE_ARTICLE";
        public static final String ACTION_COURSE_PAGE_REFRESH = "ACTION_COURSE_PAGE_REFRESH";
        public static final String ACTION_MY_COURSE_REFRESH = "ACTION_MY_COURSE_REFRESH";
        /**
         * The value is ACTION_ORDER_LIST, not the field's own name. Code matching the text
         * ACTION_ORDER_LIST reaches this action, and searching logs for ACTION_ORDER_STATUS finds
         * nothing.
         */
        public static final String ACTION_ORDER_STATUS = "ACTION_ORDER_LIST";
        public static final String ACTION_EXAM_UPDATE_INFO = "ACTION_EXAM_UPDATE_INFO";
        public static final String ACTION_COURSE_CENTER_ENTER_CLASS_GROUP_GONE = "ACTION_COURSE_CENTER_ENTER_CLASS_GROUP_GONE";
        public static final String ACTION_COURSE_CENTER_ENTER_CLASS_GROUP_VISIBLE = "ACTION_COURSE_CENTER_ENTER_CLASS_GROUP_VISIBLE";
        public static final String ACTION_STUDY_CENTER_REFRESH = "ACTION_STUDY_CENTER_REFRESH";
        public static final String ACTION_EXCHANGE_COURSE_CODE = "ACTION_EXCHANGE_COURSE_CODE";
        public static final String ACTION_TEACHER_INFO = "ACTION_TEACHER_INFO";
        public static final String ACTION_GET_BUY_SUBJECT_LIST = "ACTION_GET_BUY_SUBJECT_LIST";
        public static final String ACTION_THUMB_UP = "ACTION_THUMB_UP";
        //定级测试引导
        public static final String ACTION_COMPLETE_INFO_FOR_REGISTER = "ACTION_COMPLETE_INFO_FOR_REGISTER";

        // 模拟卷
        public static final String ACTION_GET_PAPER_LIST = "ACTION_GACTION_GET_PAPER_LIST_MAINET_PAPER_LIST";
        /**
         * Unlike this entry, ACTION_GET_PAPER_LIST above does not use its own name as its value.
         * The two values are still different strings, so the two list actions stay separate.
         */
        public static final String ACTION_GET_PAPER_LIST_MAIN = "ACTION_GET_PAPER_LIST_MAIN";    // 提供给首页使用的 PAPER LIST

        public static final String ACTION_CREATE_PRACTICE_FOR_PAPER = "ACTION_CREATE_PRACTICE_FOR_PAPER";
        public static final String ACTION_GET_PAPER_DETAIL = "ACTION_GET_PAPER_DETAIL";                            // 模拟卷详情

        public static final String ACTION_SUBMIT_PAPER_SHEET= "ACTION_SUBMIT_PAPER_SHEET";                            // 模拟卷提交
        public static final String ACTION_REDO_PAPER = "ACTION_REDO_PAPER";


        public static final String ACTION_FETCH_PUBMED_NEW_CATEGORY = "ACTION_FETCH_PUBMED_NEW_CATEGORY";      // 请求pubmed栏目信息
        public static final String ACTION_FETCH_PUBMED_IS_FAVORITE = "ACTION_FETCH_PUBMED_IS_FAVORITE";        //获取pubmed列表用户是否收藏

        /**
         * Chapter practice and paper practice each have their own list, detail and full-submit
         * actions, all with different values. Send the action that matches the kind of practice,
         * because a handler for one kind will not match the other.
         */
        public static final String ACTION_GET_PRACTICE_LIST_CHAPTER = "ACTION_GET_PRACTICE_LIST_CHAPTER";
        public static final String ACTION_GET_PRACTICE_DETAIL_CHAPTER = "ACTION_GET_PRACTICE_DETAIL_CHAPTER";

        public static final String ACTION_FULL_SUBMIT_PRACTICE_CHAPTER = "ACTION_FULL_SUBMIT_PRACTICE_CHAPTER";

        public static final String ACTION_GET_PRACTICE_LIST_PAPER = "ACTION_GET_PRACTICE_LIST_PAPER";
        public static final String ACTION_GET_PRACTICE_DETAIL_PAPER = "ACTION_GET_PRACTICE_DETAIL_PAPER";
        public static final String ACTION_FULL_SUBMIT_PRACTICE_PAPER = "ACTION_FULL_SUBMIT_PRACTICE_PAPER";


        public static final String ACTION_GET_QUESTION_TOPIC = "ACTION_GET_QUESTION_TOPIC";
        public static final String ACTION_GET_QUESTION_HOMEPAGE = "ACTION_GET_QUESTION_HOMEPAGE";
        public static final String ACTION_DELETE_WRONG = "ACTION_DELETE_WRONG";
        public static final String ACTION_SYNC_WRONG_QUESTION = "ACTION_SYNC_WRONG_QUESTION";
        public static final String ACTION_GET_WRONG_SET_LIST = "ACTION_GET_WRONG_SET_LIST";
        public static final String ACTION_GET_WRONG_DETAIL = "ACTION_GET_WRONG_DETAIL";
        public static final String ACTION_GET_WRONG_OPTION = "ACTION_GET_WRONG_OPTION";
        public static final String ACTION_GET_WRONG_ITEMS = "ACTION_GET_WRONG_ITEMS";
        public static final String ACTION_GET_WRONG_SET_DETAIL = "ACTION_GET_WRONG_SET_DETAIL";
        public static final String ACTION_REQUEST_QUESTION_KNOWLEDGE = "ACTION_REQUEST_QUESTION_KNOWLEDGE";
        public static final String ACTION_GET_QUESTION_MY_BUY = "ACTION_GET_QUESTION_MY_BUY";
        public static final String ACTION_SUBMIT_SHEET = "ACTION_SUBMIT_SHEET";

        /**
         * ACTION_ADD_FAVORITE is a separate action from ACTION_ADD_FAVOURITE_COURSE and
         * ACTION_ADD_FAVOURITE_ARTICLE above. The spelling is part of each value, so match the
         * exact constant.
         */
        public static final String ACTION_ADD_FAVORITE = "ACTION_ADD_FAVORITE";
        public static final String ACTION_CANCEL_FAVORITE = "ACTION_CANCEL_FAVORITE";
        public static final String ACTION_GET_FAVORITE_LIST = "ACTION_GET_FAVORITE_LIST";
        public static final String ACTION_GET_FAVORITE_DETAIL = "ACTION_GET_FAVORITE_DETAIL";

        public static final String ACTION_GET_CHAPTER_LIST = "ACTION_GET_CHAPTER_LIST";
        public static final String ACTION_SUBMIT_CATEGORY = "ACTION_SUBMIT_CATEGORY";
        public static final String ACTION_GET_CATEGORY_LIST = "ACTION_GET_CATEGORY_LIST";
        public static final String ACTION_GET_CATEGORY_GROUPED_LIST = "ACTION_GET_CATEGORY_GROUPED_LIST";
        public static final String ACTION_GET_USR_CATEGORY_LIST = "ACTION_GET_USR_CATEGORY_LIST";
        public static final String ACTION_UPDATE_USR_CATEGORY_LIST = "ACTION_UPDATE_USR_CATEGORY_LIST";
        public static final String ACTION_SETTING_UPDATE_DEFINITION = "ACTION_SETTING_UPDATE_DEFINITION";
        public static final String ACTION_SETTING_UPDATE_MOBILE_DOWNLOAD = "ACTION_SETTING_UPDATE_MOBILE_DOWNLOAD";
        public static final String ACTION_SETTING_UPDATE_NO_DISTURB = "ACTION_SETTING_UPDATE_NO_DISTURB";
        public static final String ACTION_GET_MATERIAL_LIST = "ACTION_GET_MATERIAL_LIST";
        public static final String ACTION_CREATE_MATERIAL_PRACTICE= "ACTION_CREATE_MATERIAL_PRACTICE";

        public final static String ACTION_ACTIVATE_PAPER = "ACTION_ACTIVATE_PAPER";//激活学习卡

        /**
         * 离线缓存
         */
        public final static String ACTION_OFFLINE_DOWNLOAD_START = "ACTION_OFFLINE_DOWNLOAD_START";//存储下载任务
        public final static String ACTION_OFFLINE_DOWNLOAD_DELETE_TASK = "ACTION_OFFLINE_DOWNLOAD_DELETE_TASK";//删除下载任务
        public final static String ACTION_OFFLINE_DOWNLOAD_ALL_START = "ACTION_OFFLINE_DOWNLOAD_ALL_START";//全部开始下载任务
        public final static String ACTION_OFFLINE_DOWNLOAD_ALL_PAUSE = "ACTION_OFFLINE_DOWNLOAD_ALL_PAUSE";//全部暂停下载任务
        public final static String ACTION_OFFLINE_DOWNLOAD_STATE_CHANGE = "ACTION_OFFLINE_DOWNLOAD_STATE_CHANGE"; //改变下载资源状态
        public final static String ACTION_OFFLINE_DOWNLOAD_COMPLETE = "ACTION_OFFLINE_DOWNLOAD_COMPLETE";
        public final static String ACTION_OFFLINE_DELETE_VIDEO = "ACTION_OFFLINE_DELETE_VIDEO";//删除视频资源
        public final static String ACTION_OFFLINE_DELETE_COURSE = "ACTION_OFFLINE_DELETE_COURSE"; //删除课程
        /**
         * ERROR and FAILED have different values, so a handler for one never runs for the other.
         * Post the one whose outcome is wanted.
         */
        public final static String ACTION_OFFLINE_DOWNLOAD_ERROR = "ACTION_OFFLINE_DOWNLOAD_ERROR"; //下载超时或者暂停，加入下载队列
        public final static String ACTION_OFFLINE_DOWNLOAD_FAILED = "ACTION_OFFLINE_DOWNLOAD_FAILED"; //下载失败，状态设置为下载错误。

        public final static String ACTION_OFFLINE_DOWNLOAD_STOP = "ACTION_OFFLINE_DOWNLOAD_STOP"; //停止下载
        public final static String ACTION_OFFLINE_DOWNLOAD_PROGRESS = "ACTION_OFFLINE_DOWNLOAD_PROGRESS"; //下载进度
        public final static String ACTION_OFFLINE_DOWNLOAD_ADD_TASK = "ACTION_OFFLINE_DOWNLOAD_ADD_TASK"; //加入下载队列
        public final static String ACTION_OFFLINE_FETCH_COURSE_DETAIL = "ACTION_OFFLINE_FETCH_COURSE_DETAIL";
    }

    public  static class IntentFlags{
        public static final int INTENT_FLAGS_SELECT_CATEGORY = 1;
    }

    /**
     * Lower-case action keys kept apart from NOTIFY_ACTION. Values such as action_favorites never
     * equal any upper-case notify action, so string comparison cannot confuse the two sets.
     */
    public  static class ActionUrl{
        public static final String ACTION_SIMULATION_PAPER = "action_simulation_paper";
        public static final String ACTION_CHAPTER_EXERCISE = "action_chapter_exercise";
        public static final String ACTION_PREVIOUS_QUESTION = "action_previous_question";
        public static final String ACTION_WRONG_SET = "action_wrong_set";
        public static final String ACTION_GUESS_QUESTION = "action_guess_question";
        public static final String ACTION_FINE_HANDOUT = "action_fine_handout";
        public static final String ACTION_FAVORITES = "action_favorites";
        public static final String ACTION_PRACTICE_RECORD = "action_practice_record";
    }

    /**
     * The two notice actions are different strings, so a forced notice and an ordinary upgrade
     * notice can be told apart by value.
     */
    public static class Upgrade{
        public static final String FORCE_NOTICE_ACTION = "force_notice_action";
        public static final String UPGRADE_NOTICE_ACTION = "upgrade_notice_action";
        public static final int HUBBLE_APP_TYPE = 20;
    }

    /**
     * These event types are the strings "1" and "2", not ints, and they are static but not final.
     * Compare them with equals: a "1" parsed or received at runtime may be a different object from
     * this literal, and == would then be false.
     */
    public static String HUBBLE_EVENT_TYPE_PAGE = "1";
    public static String HUBBLE_EVENT_TYPE_CLICK = "2";

    /**
     * PaperMode numbers its modes 1 test, 2 practice, 3 remember, while ExerciseCode uses 1
     * practice, 2 memory, 3 test. PAPER_MODE_TEST (1) read as a TEST_MODE value means
     * TEST_MODE_PRACTICE, so convert between the two by name, never by passing the int across.
     */
    public static  class PaperMode {
        public static final int PAPER_MODE_TEST = 1;
        public static final int PAPER_MODE_PRACTICE = 2;
        public static final int PAPER_MODE_REMEMBER = 3;
    }

    /**
     * PaperType and PaperSource give identical numbers to the same five names, 1 chapter through 5
     * guess. An int from one therefore equals the same-named entry of the other. Neither group
     * uses 0.
     */
    public  static class PaperType{
        public static final int PAPER_TYPE_CHAPTER = 1;
        public static final int PAPER_TYPE_SPRINT = 2;
        public static final int PAPER_TYPE_PAST_YEARS = 3;
        public static final int PAPER_TYPE_SIMULATION = 4;
        public static final int PAPER_TYPE_GUESS = 5;
    }

    public static class PaperSource{
        public static final int PAPER_SOURCE_CHAPTER = 1;
        public static final int PAPER_SOURCE_SPRINT = 2;
        public static final int PAPER_SOURCE_PAST_YEARS = 3;
        public static final int PAPER_SOURCE_SIMULATION = 4;
        public static final int PAPER_SOURCE_GUESS = 5;
    }

    /**
     * Only 1 and 2 are defined, so 0, the default of an unset int, matches neither submitted nor
     * undone.
     */
    public static class PaperDoneStatus{
        public static final int PAPER_STATUS_SUBMITTED = 1;
        public static final int PAPER_STATUS_UNDONE = 2;
    }

    /**
     * HAVE_PERMISSION is the only positive value and EXPIRED the only negative one, so a sign test
     * separates the three states. 0 means not purchased, which is also what an unset int holds.
     */
    public static class PaperPermissionState{
        public static final int NOT_PURCHASED = 0;
        public static final int HAVE_PERMISSION = 1;
        public static final int EXPIRED= -1;
    }

    /**
     * Each mode family has its own FALSE value meaning the mode is off. In every family except
     * analysis that value is 0.
     */
    public static class ExerciseCode {

        /**
         * TEST_MODE and CHAPTER_MODE give the same numbers the same meanings (0 off, 1 practice, 2
         * memory, 3 test), so a value from one family reads correctly in the other.
         */
        public static final int TEST_MODE_FALSE = 0;
        public static final int TEST_MODE_PRACTICE = 1; //练习
        public final static int TEST_MODE_MEMORY = 2;  //记忆
        public final static int TEST_MODE_TEST = 3;  //录入

        public static final int CHAPTER_MODE_FALSE = 0;
        public static final int CHAPTER_MODE_PRACTICE = 1; //练习
        public final static int CHAPTER_MODE_MEMORY = 2;  //记忆
        public final static int CHAPTER_MODE_TEST = 3;  //录入

        public static final int WRONG_MODE_FALSE = 0;
        public static final int WRONG_MODE_TRUE = 1;

        public static final int FAVORITE_MODE_FALSE = 0;
        public static final int FAVORITE_MODE_TRUE = 1; //收藏模式

        /**
         * Off is -1 here, not 0, since 0 already means analyse all questions. An int that defaults
         * to 0 therefore turns on analysis of every question, so pass ANALYSIS_MODE_FALSE
         * explicitly when analysis is not wanted.
         */
        public static final int ANALYSIS_MODE_FALSE = -1;
        public static final int ANALYSIS_MODE_ALL = 0; //解析全部
        public static final int ANALYSIS_MODE_WRONG = 1; //解析错题

        public static final int RECITE_MODE_FALSE = 0; //背诵模式关闭
        public static final int RECITE_MODE_TRUE = 1; //背诵模式打开

        /**
         * 题目类型 1 单选题 2 多选题 3 判断题 4 案例
         */
        public static final int QUESTION_TYPE_ONE_CHOICE = 1; //单选题
        public static final int QUESTION_TYPE_MULTIPLE_CHOICE = 2; //多选择
        public static final int QUESTION_TYPE_JUDGE = 3; //判断题
        /**
         * Question types run from 1 to 4 with no 0 entry, so a type of zero matches none of these
         * constants.
         */
        public static final int QUESTION_TYPE_CASE = 4; //案例
    }
}
