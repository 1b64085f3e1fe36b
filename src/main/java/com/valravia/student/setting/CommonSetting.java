/*
 * Typed access to one named settings store, built on AbstractSetting's get and put helpers. Each
 * getter and setter pair works on one key, and each getter names the default it wants when nothing
 * is stored. The stored values cover login data (the token, UID, UUID and the whole UserAccount
 * saved as a model), the version code, player and download preferences, and one-time flags for
 * guide prompts and question screens. Push ids go under keys the caller chooses, so a caller key
 * equal to one of these constants would share that setting.
 */
package com.valravia.student.setting;

import android.content.Context;

import com.valravia.student.model.UserAccount;
import com.common.lib.appcompat.AbstractSetting;

public class CommonSetting extends AbstractSetting {

    /**
     * These strings are the keys actually stored, so changing one stops the store from finding
     * values already saved under the old string.
     */
    public static final String AUTH_TOKEN = "AUTH_TOKEN";
    public static final String UID = "UID";
    public static final String FIRST_START = "FIRST_START";
    public static final String LAST_LOGON_PHONE = "LAST_LOGON_PHONE";
    public static final String USER_ACCOUNT = "USER_ACCOUNT";
    public static final String UUID = "UUID";

    public static final String VERSION_CODE = "VERSION_CODE";

    /**
     * 首页更新
     */
    public static final String HOME_UPDATE = "HOME_UPDATE";
    /**
     * 播放器内核类型
     */
    public static final String PLAYER_TYPE = "PLAYER_TYPE";
    /**
     * 下载清晰度
     */
    public static final String OFFLINE_VIDEO_DEFINITION = "OFFLINE_VIDEO_DEFINITION";
    /**
     * 移动网路下下载
     */
    public static final String OFFLINE_MOBILE_DOWNLOAD = "OFFLINE_MOBILE_DOWNLOAD";

    /**
     * 首次下载引导提示窗
     */
    public static final String DOWNLOAD_INSTRUCTION = "DOWNLOAD_INSTRUCTION";

    /**
     * 收藏引导提示
     */
    public static final String FAVOURITE_INSTRUCTION = "FAVOURITE_INSTRUCTION";
    public static final String FOLLOW_INSTRUCTION = "FOLLOW_INSTRUCTION";
    public static final String FAVOURITE_NEWS_INSTRUCTION = "FAVOURITE_NEWS_INSTRUCTION";

    //答题界面文字悬浮窗
    public static final String QUESTION_FLOAT_SHOWN = "QUESTION_FLOAT_SHOWN";

    //退出答题提示
    public static final String SHOW_QUESTION_EXIT_TIPS = "SHOW_QUESTION_EXIT_TIPS";

    //是否同意隐私政策
    public static final String AGREE_PRIVACY_POLICY = "agree_privacy_policy";

    //是否已绑定用户
    public static final String BIND_USER_COMPLETE = "BIND_USER_COMPLETE";

    public CommonSetting(Context context, String sharedName) {
        super(context, sharedName);
    }

    /**
     * Asks for null as the default, so code reading the home update must handle having none.
     */
    public String getUpdate() {
        return getString(HOME_UPDATE, null);
    }

    public void setUpdate(String value) {
        putString(HOME_UPDATE, value);
    }

    public String getUID() {
        return getString(UID, null);
    }

    public void setUID(String uid) {
        putString(UID, uid);
    }

    public String getUUID() {
        return getString(UUID, null);
    }

    public void setUUID(String uuid) {
        putString(UUID, uuid);
    }

    /**
     * Reads back, as a UserAccount, the model written by setUserAccount under the same key; any
     * change to UserAccount's fields affects accounts saved earlier.
     */
    public UserAccount getUserAccount() {
        return getModel(USER_ACCOUNT, UserAccount.class);
    }

    public void setUserAccount(UserAccount account) {
        putModel(USER_ACCOUNT, account);
    }

    public void setAuthToken(String authToken) {
        putString(AUTH_TOKEN, authToken);
    }

    /**
     * Any value other than 0 makes isFirstStart false. A key never written reads as 0, so the
     * first run counts as a first start until something such as setFirstStart(1) is stored.
     */
    public void setFirstStart(int firstStart) {
        putInt(FIRST_START, firstStart);
    }

    public boolean isFirstStart() {
        return getInt(FIRST_START, 0) == 0;
    }

    public void setLastLogonPhone(String phone) {
    }

    public String getAuthToken() {
        return getString(AUTH_TOKEN, null);
    }

    public void setAgreePrivacyPolicy(boolean isAgree) {
        putBoolean(AGREE_PRIVACY_POLICY, isAgree);
    }

    public boolean getAgreePrivacyPolicy() {
        return getBoolean(AGREE_PRIVACY_POLICY, false);
    }

    public void setBindUserComplete(boolean flag) {
        putBoolean(BIND_USER_COMPLETE, flag);
    }

    public boolean getBindUserComplete() {
        return getBoolean(BIND_USER_COMPLETE, false);
    }

    public String getLastLogonPhone() {
        return getString(LAST_LOGON_PHONE, null);
    }

    /**
     * Gives 0 when no version code has been saved yet.
     */
    public int getVersionCode() {
        return getInt(VERSION_CODE, 0);
    }

    public void setVersionCode(int versionCode) {
        putInt(VERSION_CODE, versionCode);
    }

    /**
     * The caller supplies the key, so reading the id back needs the same key passed to getPushId.
     */
    public void setPushId(String key, String pushId) {
        putString(key, pushId);
    }

    public String getPushId(String key) {
        return getString(key, null);
    }

    /**
     * The definition is kept as an int code with a default of 0; what each code means is up to the
     * callers.
     */
    public void setOfflineDownloadDefinition(int definition) {
        putInt(OFFLINE_VIDEO_DEFINITION, definition);
    }

    public int getOfflineDownloadDefinition() {
        return getInt(OFFLINE_VIDEO_DEFINITION, 0);
    }

    /**
     * Downloading over a mobile network reads as off (false) until it is set.
     */
    public void setOfflineMobileDownload(boolean isOpen) {
        putBoolean(OFFLINE_MOBILE_DOWNLOAD, isOpen);
    }

    public boolean getOfflineMobileDownload() {
        return getBoolean(OFFLINE_MOBILE_DOWNLOAD, false);
    }

    /**
     * Each guide flag reads false, meaning not yet shown, until its setter stores true.
     */
    public boolean isDownloadInstructionShown() {
        return getBoolean(DOWNLOAD_INSTRUCTION, false);
    }

    public void setDownloadInstruction(boolean state) {
        putBoolean(DOWNLOAD_INSTRUCTION, state);
    }

    public boolean isFavouriteInstructionShown() {
        return getBoolean(FAVOURITE_INSTRUCTION, false);
    }

    public void setFavouriteInstruction(Boolean isOpen) {
        putBoolean(FAVOURITE_INSTRUCTION, isOpen);
    }

    public boolean isFollowInstructionShown() {
        return getBoolean(FOLLOW_INSTRUCTION, false);
    }

    public void setFollowInstruction(Boolean isOpen) {
        putBoolean(FOLLOW_INSTRUCTION, isOpen);
    }

    public boolean isFavouriteNewsInstructionShown() {
        return getBoolean(FAVOURITE_NEWS_INSTRUCTION, false);
    }

    public void setFavouriteNewsInstruction(Boolean isOpen) {
        putBoolean(FAVOURITE_NEWS_INSTRUCTION, isOpen);
    }

    /**
     * The player type reads as 0 until one is saved.
     */
    public void setPlayerType(int playType) {
        putInt(PLAYER_TYPE, playType);
    }

    public int getPlayerType() {
        return getInt(PLAYER_TYPE, 0);
    }

    public void setQuestionFloatShown(boolean isOpen) {
        putBoolean(QUESTION_FLOAT_SHOWN, isOpen);
    }

    /**
     * Reads the same key that setQuestionFloatShown writes, with false as the default.
     */
    public boolean getQuestionFlaotShown() {
        return getBoolean(QUESTION_FLOAT_SHOWN, false);
    }

    public void setShowQuestionExitTips(boolean isShow) {
        putBoolean(SHOW_QUESTION_EXIT_TIPS, isShow);
    }

    /**
     * The default is true here, unlike the other flags, so the exit tips show until they are
     * turned off.
     */
    public boolean getShowQuestionExitTips() {
        return getBoolean(SHOW_QUESTION_EXIT_TIPS, true);
    }
}
