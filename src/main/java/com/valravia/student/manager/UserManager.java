/*
 * Lazily created singleton that sends account-related requests (profile, user and exam info,
 * subject list, settings, portrait upload, no-disturb) and turns each result into a broadcast and,
 * for some, an update of the shared AppContext state. Profile, user-info and exam-info successes
 * all go through onUserAccountUpdate, which stores the parsed account, broadcasts
 * ACTION_USER_ACCOUNT and stamps the profile time. isCanRequestProfileByTime compares that stamp
 * with a 30-minute interval, and a failed profile request stores -1 so the next check passes. Each
 * broadcast carries an action string, 1048580 on success or 1048581 on failure, and on failure
 * usually the message under "message".
 */
package com.valravia.student.manager;

import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baijiahulian.common.networkv2.BJNetCall;
import com.valravia.student.api.UploadApi;
import com.valravia.student.api.UserApi;
import com.valravia.student.application.AppContext;
import com.valravia.student.model.SubjectOption;
import com.valravia.student.model.UserAccount;
import com.valravia.zhikaotong.R;
import com.common.lib.appcompat.AbstractManager;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;

public class UserManager extends AbstractManager {

    /**
     * Guards lazy creation; getInstance takes this lock on every call, not only the first.
     */
    private static final Object mLock = new Object();
    private static UserManager instance;

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, the minimum age of the stored profile stamp before
     * isCanRequestProfileByTime returns true.
     */
    public final static long PROFILE_REFRESH_INTERVAL_TIME = 30 * 60 * 1000;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour.
     */
    public final static long APP_CONFIG_REFRESH_INTERVAL_TIME = 60 * 60 * 1000;

    private UserManager() {

    }

    /**
     * The null check and the assignment both run under mLock, so two threads calling at once still
     * share one instance.
     */
    public static UserManager getInstance() {
        synchronized (mLock) {
            if (instance == null) {
                instance = new UserManager();
            }
            return instance;
        }
    }

    /**
     * 获取个人信息
     */
    public BJNetCall requestProfile() {
       // With no URL and no listener the response is still parsed and stored through
       // InformationUserCommonListener.
       return requestProfile(null);
    }

    public BJNetCall requestProfile(HttpListener listener) {
        return requestProfile(null, listener);
    }

    /**
     * Every overload ends here, so every profile response passes through
     * InformationUserCommonListener before the caller sees it.
     */
    public BJNetCall requestProfile(String url, HttpListener listener) {
        return UserApi.requestProfile(url, new InformationUserCommonListener(listener));
    }

    /**
     * Wraps the caller's listener (which may be null) so that storing the account, the time stamp
     * and the broadcasts happen before the caller is told.
     */
    public class InformationUserCommonListener implements HttpListener {

        private HttpListener mListener;

        public InformationUserCommonListener(HttpListener listener) {
            this.mListener = listener;
        }

        @Override
        public void onSucceed(HttpResponse response, RequestParams params) {
            JSONObject object = response.getResultJSONObject();
            // The response is parsed even with no caller listener, so requestProfile() with
            // no listener still updates the stored account.
            try {
                // If "user" is absent, fastjson's getJSONObject returns null and toJSONString
                // throws; the catch below turns that into a failure.
                UserAccount userAccount = JSON.parseObject(object.getJSONObject("user").toJSONString(), UserAccount.class);
                // Stored before the caller's onSucceed, so the caller can read the new account
                // from AppContext.
                onUserAccountUpdate(userAccount);
                if (mListener != null) {
                    mListener.onSucceed(response,params);
                }
            } catch (Exception e) {
                if (mListener != null) {
                    // Parse errors reach the caller as code -1002 with a fixed message; the
                    // exception itself goes only to the crash report.
                    mListener.onFailure(-1002, "系统出现错误，请稍候重试", params);
                }
                CrashReport.postCatchedException(e);
            }
        }

        @Override
        public void onFailure(int code, String msg, RequestParams params) {
            // Storing -1 makes now - (-1) far larger than 1,800,000, so the next
            // isCanRequestProfileByTime call returns true and a retry is allowed.
            saveRequestProfileTime(-1);

            Bundle bundle = new Bundle();
            bundle.putString("message", msg);
            // Sent before the caller's onFailure, so receivers and the caller both learn of the
            // failure.
            sendBroadcast("ACTION_USER_ACCOUNT", 1048581, bundle);

            if (mListener != null) {
                mListener.onFailure(code, msg, params);
            }
        }
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    /**
     * Shared end point of every successful account fetch: replaces the account in AppContext,
     * copies it into commonSetting when one exists, broadcasts success and restarts the 30-minute
     * refresh window.
     */
    public void onUserAccountUpdate(UserAccount params) {
        // The avatar from the server is overwritten with the one already held locally, or "" when
        // there is no current account.
        params.avatar = AppContext.getInstance().userAccount != null ? AppContext.getInstance().userAccount.avatar : "";
        AppContext.getInstance().userAccount = params;
        if (AppContext.getInstance().commonSetting != null) {
            AppContext.getInstance().commonSetting.setUserAccount(params);
        }
        sendBroadcast("ACTION_USER_ACCOUNT", 1048580, null);
        saveRequestProfileTime();
    }

    /**
     * 更新用户信息
     */
    public void updateUserInfo(String key, String value) {
        // On success two broadcasts go out in order: ACTION_USER_ACCOUNT from onUserAccountUpdate,
        // then ACTION_USER_UPDATE_INFO.
        UserApi.updateUserInfo(key, value, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse response, RequestParams params) {
                JSONObject object = response.getResultJSONObject();
                UserAccount userAccount = JSON.parseObject(object.getJSONObject("user").toJSONString(), UserAccount.class);
                onUserAccountUpdate(userAccount);
                sendBroadcast("ACTION_USER_UPDATE_INFO", 1048580, null);
            }

            @Override
            public void onFailure(int code, String msg, RequestParams params) {
                Bundle bundle = new Bundle();
                bundle.putString("message", msg);
                sendBroadcast("ACTION_USER_UPDATE_INFO", 1048581, bundle);
            }
        });
    }

    public void updateExamInfo(String key, String value) {
        // Same flow as updateUserInfo, ending with ACTION_EXAM_UPDATE_INFO.
        UserApi.updateExamInfo(key, value, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse response, RequestParams params) {
                JSONObject object = response.getResultJSONObject();
                UserAccount userAccount = JSON.parseObject(object.getJSONObject("user").toJSONString(), UserAccount.class);
                onUserAccountUpdate(userAccount);
                sendBroadcast("ACTION_EXAM_UPDATE_INFO", 1048580, null);
            }

            @Override
            public void onFailure(int code, String msg, RequestParams params) {
                Bundle bundle = new Bundle();
                bundle.putString("message", msg);
                sendBroadcast("ACTION_EXAM_UPDATE_INFO", 1048581, bundle);
            }
        });
    }

    public void fetchSubjectList() {
        UserApi.fetchSubjectList(new HttpListener() {
            @Override
            public void onSucceed(HttpResponse response, RequestParams params) {
                // The whole result is parsed as the array; the list travels in the bundle under
                // "list", and a failure sends no bundle.
                ArrayList<SubjectOption> list = (ArrayList<SubjectOption>) JSONArray.parseArray(response.result, SubjectOption.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", list);
                sendBroadcast("ACTION_SUBJECT_LIST", 1048580, bundle);
            }

            @Override
            public void onFailure(int code, String msg, RequestParams params) {
                sendBroadcast("ACTION_SUBJECT_LIST", 1048581, null);
            }
        });
    }

    public void fetchSetting() {
        UserApi.fetchSetting(new HttpListener() {
            @Override
            public void onSucceed(HttpResponse response, RequestParams params) {
                JSONObject object = response.getResultJSONObject();
                // getIntValue yields 0 when "no_disturb" is absent; on failure the stored setting
                // is left as it was.
                int noDisturb = object.getIntValue("no_disturb");
                AppContext.getInstance().userSetting.setNoDisturb(noDisturb);
            }

            @Override
            public void onFailure(int code, String msg, RequestParams params) {

            }
        });
    }

    public void uploadPortrait(String filePath) {
        File f = new File(filePath);
        // A missing file broadcasts failure with a localized message and sends no request.
        if (f.exists()) {
            UploadApi.uploadFile(f, 0, new HttpListener() {
                @Override
                public void onSucceed(HttpResponse response, RequestParams params) {
                    JSONObject object = response.getResultJSONObject();
                    int fileId = (Integer) object.get("id");
                    String url = object.getString("url");
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", fileId);
                    bundle.putString("url", url);
                    sendBroadcast("ACTION_USER_UPLOAD_PORTRAIT", 1048580, bundle);
                }

                @Override
                public void onFailure(int code, String msg, RequestParams params) {
                    Bundle bundle = new Bundle();
                    bundle.putString("message", msg);
                    sendBroadcast("ACTION_USER_UPLOAD_PORTRAIT", 1048581, bundle);
                }
            });
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("message", AppContext.getInstance().getString(R.string.file_not_exist));
            sendBroadcast("ACTION_USER_UPLOAD_PORTRAIT", 1048581, bundle);
        }
    }

    /**
     * Only broadcasts the outcome; the local userSetting is not changed here.
     */
    public void updateNoDisturb(int noDisturb) {
        UserApi.updateNoDisturb(noDisturb, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse response, RequestParams params) {
                sendBroadcast("ACTION_SETTING_UPDATE_NO_DISTURB", 1048580, null);
            }

            @Override
            public void onFailure(int code, String msg, RequestParams params) {
                Bundle bundle = new Bundle();
                bundle.putString("message", msg);
                sendBroadcast("ACTION_SETTING_UPDATE_NO_DISTURB", 1048581, bundle);
            }
        });
    }

    public boolean isCanRequestProfileByTime() {
        // False while userSetting is null. Example: stamp 0, now 1,800,001 gives true; now
        // 1,800,000 gives false because the test is strict.
        return AppContext.getInstance().userSetting != null && ((System.currentTimeMillis() - AppContext.getInstance().userSetting.getProfileTime()) > PROFILE_REFRESH_INTERVAL_TIME);
    }

    public void saveRequestProfileTime() {
        saveRequestProfileTime(System.currentTimeMillis());
    }

    /**
     * Does nothing while userSetting is null.
     */
    public void saveRequestProfileTime(long value) {
        if (AppContext.getInstance().userSetting != null) {
            AppContext.getInstance().userSetting.setProfileTime(value);
        }
    }
}
