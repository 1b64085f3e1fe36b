/*
 * Wraps one shared-preferences store behind named getters and setters for guide flags, cached
 * strings, search history and settings. getAppCacheHolder lazily builds the single instance and
 * the static share field, and every other method reads through that field, so it must be called
 * before any of them. Most flags are presence checks: a save writes a fixed marker, and the read
 * reports whether the key is absent or present. Timed values store the value plus a duration and a
 * save timestamp under derived keys, which compareTime checks before getValueForKey returns
 * anything.
 */
package com.belveren.student.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baijiahulian.common.utils.StringUtils;
import com.valravia.student.application.AppConfig;
import com.valravia.student.utils.MyLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述：关于保存到sharepreference的方法类
 */
public class AppCacheHolder {

    /**
     * Millisecond units: MINUTE is 60,000, HOUR is 3,600,000 and DAY is 86,400,000, which fit the
     * time argument of saveKeyValueForTime.
     */
    public static final long MINUTE = 60 * 1000;
    public static final long HOUR = MINUTE * 60;
    public static final long DAY =  HOUR * 24;
    private static AppCacheHolder utilApp;
    protected static SharedPreferencesUtil share = null;

    public static AppCacheHolder getAppCacheHolder(Context context) {
        if (utilApp == null) {
            utilApp = new AppCacheHolder();
        }
        // The store is built only once, from the first context passed in, and later contexts are
        // ignored.
        if (share == null)
            share = SharedPreferencesUtil.cerateShare(context);
        return utilApp;
    }

    /**
     * 只用于app version update
     */
    public boolean readGuideFlag(){
        // Returns true while the flag has never been saved, meaning the guide is still pending.
        // saveGuideFlag, which saveUserProperties also calls, makes it return false.
        return share.read("GUIDE_FLAG3.6.0") == null;
    }

    public void saveGuideFlag(){
        share.save("GUIDE_FLAG3.6.0", "GUIDE");
    }

    /**
     * 保存value for key 后台配置默认时间间隔
     */
    public void saveKeyValueForTime(String key, String value, long time) {
        // An empty key is logged and dropped, so no value or timing entries are written.
        if (StringUtils.isEmpty(key)) {
            MyLog.e("APPCacheHolder", "key:" + key + "value:" + value);
            return;
        }
        share.save(key, value);
        // The duration and save time go under the key with DURATION and LAST_TIME appended. These
        // derived keys must not collide with other entries in the store.
        share.saveLong(key + "DURATION", time);
        share.saveLong(key + "LAST_TIME", System.currentTimeMillis());
    }

    /**
     * 获取value for key
     */
    public String getValueForKey(String key){
        // Returns null both when nothing is stored and when the stored value has expired.
        if (compareTime(key)) {
            return share.read(key);
        }
        return null;
    }

    /**
     * 保存app config http https
     */
    public void saveAppHttps(int isHttps) {
        share.saveInt("APP_CONFIG_HTTPS", isHttps);
    }

    /**
     * 获取APP http https
     */
    public int getAppHttps() {
        return share.readInt("APP_CONFIG_HTTPS") ;
    }

    /**
     * 保存用户角色
     */
    public void saveUserRole(String role) {
        share.save("student_user_role" , role );
    }

    /**
     * 获取用户的角色
     */
    public String getUserRole() {
        return share.read("student_user_role");
    }

    /**
     * 判断是否设置过角色
     */
    public boolean isHaveChooseInterestUserRole() {
        return share.read("choose_interest_user_role_v1") != null;
    }

    /**
     * 设置角色已选择标志
     */
    public void saveChooseInterestUserRoleFlag() {
        share.save("choose_interest_user_role_v1", "flag");
    }

    public boolean compareTime(String key){
        // A value is live when it is stored and the time since saving is strictly less than its
        // duration. Example: saved with HOUR at time T, a read at T+30 minutes sees 3,600,000 >
        // 1,800,000 and returns true, while a read at T+2 hours returns false.
        return share.read(key) != null
                && share.readLong(key+"DURATION") >
                        System.currentTimeMillis() - share.readLong(key+"LAST_TIME");
    }

    /**
     * 保存搜索历史
     */
    public void saveSearchHistory(String content) {

        // The stored JSON list is parsed and entries equal to the new content are removed, so a
        // repeated search moves to the end. The list is capped at ten entries, with the newest
        // last.
        if (share.read("search_history")!=null) {
            List<String> list = JSON.parseObject(share.read("search_history"), new TypeReference<List<String>>() {});
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(content)) {
                    list.remove(i);
                }
            }
            // Example: with ten stored entries and a new term, index 0 (the oldest) is dropped and
            // the term is appended, leaving ten.
            if (list.size() >= 10) {
                // 最新的记录在末尾，满了就去掉最旧的一条
                list.remove(0);
                list.add(content);
            }else {
                list.add(content);
            }
            share.save("search_history", JSONObject.toJSONString(list));
        }else{
            // On the first search, the list starts with only this entry.
            List<String> list = new ArrayList<String>();
            list.add(content);
            String str = JSONObject.toJSONString(list);
            share.save("search_history", str);
        }
    }

    /**
     * 清除搜索历史
     */
    public void clearSearchHistory(){
        share.clean("search_history");
    }

    /**
     * 从数据读取历史数据
     */
    public List<String> readSearchHistory(String content){
        // The parameter is the preference key to read, not a search term. The stored list is
        // reversed so the newest entry comes first, and null means nothing is stored.
        if (share.read(content)!=null) {
            List<String> list = JSON.parseObject(share.read(content), new TypeReference<List<String>>() {});
            Collections.reverse(list);
            return list;
        }
        return null;
    }
    /**
     * 判断是否有该用户的useProperties
     */
    public boolean getUserProperties(){
        // Returns true when no properties are stored, despite the getter-style name.
        return share.read("USER_PROPERTIES") == null;
    }
    /**
     * 保存用户的properties，同时保存guide标志
     */
    public void saveUserProperties(String data) {
        // Saving properties also marks the version guide as seen, so readGuideFlag returns false
        // afterwards.
        saveGuideFlag();
        share.save("USER_PROPERTIES" , data );
    }

    /**
     * 地图上的guide
     */
    public void saveMapGuide(){
        share.save("MAPGUIDE" , "MAPGUIDE" );
    }
    public boolean readMapGuide(){
        return share.read("MAPGUIDE")==null;
    }

    /**
     * 课程提醒guide
     */
    public void saveCourseGuide(){
        share.save("COURSEGUIDE" , "COURSEGUIDE" );
    }
    public boolean readCourseGuide(){
        return share.read("COURSEGUIDE")==null;
    }

    /**
     * 课程提醒滑动guide
     */
    public void saveCourseSlideGuide(){
        share.save("COURSESLIDE" , "COURSESLIDE" );
    }
    public boolean readCourseSlideGuide(){
        return share.read("COURSESLIDE")==null;
    }

    /**
     * 没有课程提醒guide
     */
    public void saveNoCourseGuide(){
        share.save("NOCOURSEGUIDE" , "NOCOURSEGUIDE" );
    }
    public boolean readNoCourseGuide(){
        return share.read("NOCOURSEGUIDE")==null;
    }


    /**
     * 读取同步记录
     */
    public String getStartPageList() {
        // Returns the raw stored string, or null when nothing has been saved.
        String record = share.read("SYNC_CONFING_START_LIST") ;
        if (record == null) {
            return null;
        }

        return record;
    }

    /**
     * 记录app使用次数
     *
     */
    public void countAppOpen(final Context context, String openNum ){
        // The count is stored per app version under COUNT_APP plus the version name, so a new
        // version starts from the absent case. The context argument is not used.
        share.save("COUNT_APP"+ AppConfig.APP_VERSION_NAME,openNum);

    }

    /**
     * 获取app使用次数
     */
    public String getCountAppOpen(final Context context){
        // A missing count reads as the string "0" rather than null.
        if (share.read("COUNT_APP"+ AppConfig.APP_VERSION_NAME)==null) {
            return "0";
        }else {
            return share.read("COUNT_APP"+ AppConfig.APP_VERSION_NAME);
        }
    }

    /**
     * 应用市场 点赞评论 标志
     * share
     */
    public boolean getCommentFlag(Context context){
        // Also keyed by version name, so after a version change this returns false until
        // saveCommentFlag runs again.
        return share.read("COMMENT_US_FLAG"+ AppConfig.APP_VERSION_NAME) != null;
    }

    public void saveCommentFlag(Context context){
        share.save("COMMENT_US_FLAG"+ AppConfig.APP_VERSION_NAME , "Done");
    }

    /**
     * 是否需要免打扰标识
     */
    public String getMessageDisturbConfig(){
        return share.read("MESSAGE_DISTURB");
    }
    /**
     * 保存免打扰配置
     */
    public void saveMessageDisturbConfif(String config){
        share.save("MESSAGE_DISTURB",config);
    }

    public void savePersonalTrack(String json) {
        share.save("PERSONAL_TRACK", json);
    }
    public String getPersonalTrack() {
        return share.read("PERSONAL_TRACK");
    }

    /**
     * 课程 清晰度
     */
    public void setCacheDefinitionSetting(String definition) {
        share.save("CACHE_DEFINITION_SETTING", definition);
    }

    /**
     * 是否允许蜂窝下载
     * @return
     */
    public boolean isAllowCacheBySim(){
        String numString =  share.read("CACHE_ALLOW_SIM");
        // Only a stored value other than "0" allows cellular downloads, and a missing value means
        // not allowed.
        return numString != null && !numString.equals("0");
    }

    /**
     *  课程－缓存提示
     */
    public void setVideoCourseDetailCacheGuideFlag(){ share.save("CACHE_GUIDE_FLAG" , "FLAG");}

    public boolean isHasVideoCourseDetailCacheGuideFlag(){ return share.read("CACHE_GUIDE_FLAG") != null;}


    /*
    课程guide
     */
    public boolean readClassGuideFlag(){
        // Like the other read...Flag methods, true means the marker is absent and the guide has
        // not been marked as shown.
        return share.read("main_class3.3.7") == null;
    }

    public void saveClassGuideFlag(){
        share.save("main_class3.3.7", "GUIDE_CLASS");
    }

    /*
    change guide
     */
    public boolean readChangeGuideFlag(){
        return share.read("main_change3.3.6") == null;
    }

    public void saveChangeGuideFlag(){
        share.save("main_change3.3.6", "GUIDE_CHANGE");
    }

    /**
     * 新课程表上线guide
     */

    public boolean readNewCourseTalbeGuideFlag(){
        return share.read("course_table_guide3.3.3") == null;
    }

    public void saveNewCourseTalbeGuideFlag(){
        share.save("course_table_guide3.3.3" , "GUIDE_COURSE_TABLE");
    }

    public boolean readCourseCenterClassGroupFlag(String classId) {
        // The class id itself is the preference key, so it shares one namespace with every other
        // key in the store.
        return  (share.read(classId) == null);
    }

    public boolean saveCourseCenterClassGroupFlag(String classId) {
        // Returns whatever the store's save call reports.
        return share.save(classId , "COURSE_CENTER_CLASS_GROUP");
    }

    /**
     * 客服电话提示
     */
    public boolean readServicePhoneFlag(){
        return share.read("service_phone_flag") == null;
    }
    public void saveServicePhoneFlag(){
        share.save("service_phone_flag" , "save");
    }

    /**
     * 讲师广告的关闭
     */
    public void saveTeaADClose(boolean b){
        share.saveBoolean("tea_ad_close",b);
    }
    public boolean getTeaADClose(){
        return share.readBoolean("tea_ad_close");
    }

    /**
     * 课程广告关闭
     */
    public void saveCourseADClose(boolean c){
        share.saveBoolean("course_ad_close",c);
    }
    public boolean getCourseADClose(){
        return share.readBoolean("course_ad_close");
    }

    /**
     * 机构广告的关闭
     */
    public void saveOrgADClose(boolean o){
        share.saveBoolean("org_ad_close",o);
    }
    public boolean getOrgADClose(){
        return share.readBoolean("org_ad_close");
    }


    /**
     * 首页 弹窗判断
     */
    public long readCheckPushFlag(){
        // Holds the time, in milliseconds, of the last saveCheckPushFlag call, for callers to
        // compare against the current time.
        return share.readLong("index_check_push3.4.0");
    }

    public void saveCheckPushFlag(){
        share.saveLong("index_check_push3.4.0" , System.currentTimeMillis());
    }

    /**
     * 热门搜索 hint
     */
    public void saveSearchHint(String hit) {
        share.save("search_hint" , hit);
    }
    public String getSearchHint(){
        // A missing value reads as an empty string instead of null. The banner and today-label
        // getters below follow the same pattern.
        return share.read("search_hint") != null ? share.read("search_hint") : "";
    }

    /**
     * 保存mainv1的banner数据
     */
    public void saveMainV1Banner(String banner) {
        share.save("main_v1_banner" , banner);
    }
    public String getMainV1Banne(){
        return share.read("main_v1_banner") != null ? share.read("main_v1_banner") : "";
    }

    /**
     * 保存后台播放声音开关变量
     */
    public void saveBackgroundPlayFlag(boolean isBackgroundPlay) {
        share.saveBoolean("background_play_flag" , isBackgroundPlay);
    }
    public boolean getBackgroundPlayFlag(){
        return share.readBoolean("background_play_flag");
    }

    /**
     * 标记：是否显示过后台播放声音的弹框
     */
    public void saveBackgroundPlayAlertFlag(boolean isShow) {
        share.saveBoolean("background_play_alert_flag" , isShow);
    }
    public boolean getBackgroundPlayAlertFlag(){
        return share.readBoolean("background_play_alert_flag");
    }

    /**
     * 启动页到主页的标识
     */
    public void saveFromLauncherToMain(boolean flag){
        share.saveBoolean("from_launcher_to_main", flag);
    }
    public boolean getFromLauncherToMain(){
        return share.readBoolean("from_launcher_to_main");
    }

    /**
     * 保存主页V1版本banner是否展示的标识
     */
    public void saveFlagOfMainV1Banner(boolean flag) {
        share.saveBoolean("flag_of_main_v1_banner", flag);
    }
    public boolean getFlagOfMainV1Banner() {
        return share.readBoolean("flag_of_main_v1_banner");
    }

    /**
     * 保存是否更新系统的标识
     */
    public void saveFlagUpdateSystem(boolean flag) {
        share.saveBoolean("update_system", flag);
    }
    public boolean getFlagUpdateSystem(){
        return share.readBoolean("update_system");
    }

    /**
     * 保存是否评论的标识
     */
    public void saveFlagCheckComment(boolean flag) {
        share.saveBoolean("check_comment", flag);
    }
    public boolean getFlagCheckComment(){
        return share.readBoolean("check_comment");
    }

    public void saveFlagUploadHubble(String userId) {
        share.save("upload_hubble", userId);
    }
    public boolean getFlagUploadHubble(){
        // Returns true when no user id has been saved, whether the stored value is null or an
        // empty string.
        return TextUtils.isEmpty(share.read("upload_hubble"));
    }

    /**
     * 保存是否到上传观看日志开关标识
     */
    public void saveCheckVideoRecord(boolean flag){
        share.saveBoolean("check_video_record", flag);
    }
    public boolean isCheckVideoRecord(){
        return share.readBoolean("check_video_record");
    }

    /**
     * 保存是否显示机构和讲师数据
     * @param flag
     */
    public void saveShowSearchTeacherAndOrg(boolean flag){
        share.saveBoolean("show_search_teacher_and_org", flag);
    }
    public boolean isShowSearchTeacherAndOrg(){
        // Defaults to false when the key was never written.
        return share.readBoolean("show_search_teacher_and_org", false);
    }

    /**
     * 保存搜索页面热门搜索
     */
    public void saveSearchHotKeyword(List<String> keyword){
        // A null or empty list is ignored, so any previously saved keywords survive.
        if (keyword != null && keyword.size() > 0){
            String str = JSONObject.toJSONString(keyword);
            share.save("search_hot_keyword", str);
        }
    }
    public List<String> readSearchHotKeyword(){
        String str  = share.read("search_hot_keyword");
        if (str != null) {
            // Returned in stored order, unlike readSearchHistory, and null when nothing has been
            // saved.
            List<String> list = JSON.parseObject(str, new TypeReference<List<String>>() {});
            return list;
        }
        return null;
    }

    /**
     * 保存是否展示兴趣标签
     */
    public String getTodayIsShowInterestLabel(){
        return share.read("today_is_show_interest_label") != null ? share.read("today_is_show_interest_label") : "";
    }
    public void saveTodayIsShowInterestLabel(String data){
        // The string is stored and returned unchanged, so its format is up to the caller.
        share.save("today_is_show_interest_label", data);
    }

    /**
     * 保存是否展示学情号样式首页
     */
    public String getTodayIsShowStudentRecordLabel(){
        return share.read("today_is_show_student_record_label") != null ? share.read("today_is_show_student_record_label") : "";
    }
    public void saveTodayIsShowStudentRecordLabel(String data){
        share.save("today_is_show_student_record_label", data);
    }
}
