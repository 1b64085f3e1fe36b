/*
 * A static facade over shared state: a map of AppInfo per tag, one DaoSession on the message
 * database, the user id and a single timer. initSDK must come first. It opens the database once,
 * stores the tag's AppInfo and sets MessageManager's report mode. On the first call after start or
 * after release, it also has MessageManager resend what the table holds. onEvent builds a JSON
 * record from the AppInfo, user and device and hands it to MessageManager's queue, and the timer
 * and network changes trigger sends. checkUpdate and downloadApk go straight to ServerAPI.
 */
package com.valravia.hubble.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.valravia.hubble.sdk.api.ServerAPI;
import com.valravia.hubble.sdk.mananger.MessageManager;
import com.valravia.hubble.sdk.model.AppInfo;
import com.valravia.hubble.sdk.model.DaoMaster;
import com.valravia.hubble.sdk.model.DaoSession;
import com.valravia.hubble.sdk.model.LogLevel;
import com.valravia.hubble.sdk.model.Message;
import com.valravia.hubble.sdk.model.ReportMode;
import com.valravia.hubble.sdk.upgrade.AppCheckUpdateCallback;
import com.valravia.hubble.sdk.upgrade.AppUpdateModel;
import com.valravia.hubble.sdk.utils.HubbleConstants;
import com.valravia.hubble.sdk.utils.Logger;
import com.valravia.hubble.sdk.utils.NetworkUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Analytics and upgrade SDK. Events are queued in the message table and sent in batches by
 * MessageManager; each product that calls initSDK with its own tag (the app, the player, the live
 * SDK) reports with its own AppInfo.
 */
public class HubbleStatisticsSDK {
    public static HubbleConstants.HubbleDeployType hubbleDeployType = HubbleConstants.HubbleDeployType.Release;

    private static final String DEFAULT_TAG = "";
    /** Backlog a delayed send waits for. */
    private static final int DELAY_COUNT = 10;
    /** Most events in one batch. */
    private static final int REPORT_COUNT = 10;
    /**
     * One minute, used both as the first delay and as the period.
     */
    private static final long TIME_TASK_PERIOD = 60 * 1000;

    /**
     * A ConcurrentHashMap, so onEvent can read it on any thread while initSDK writes to it; a
     * later initSDK with the same tag replaces that tag's entry.
     */
    private static final Map<String, AppInfo> appInfos = new ConcurrentHashMap<>();
    /**
     * Created by the first initSDK and kept afterwards; release does not close or clear it.
     */
    private static DaoSession daoSession;
    private static String userId;
    /**
     * Created once by startTimeTask; release does not cancel it.
     */
    private static Timer timer;
    /** The queue in memory is gone, so the next initSDK reloads it from the table. */
    private static boolean reloadMessages = true;

    public static void initSDK(Context context, AppInfo info, ReportMode mode) {
        initSDK(context, DEFAULT_TAG, info, mode);
    }

    /**
     * Synchronized, so that two first calls cannot both open the database or both reload the
     * table.
     */
    public static synchronized void initSDK(Context context, String tag, AppInfo info, ReportMode mode) {
        // The application context is used rather than the caller's, so the database helper and the
        // receiver do not hold on to an activity.
        Context appContext = context.getApplicationContext();
        // A null info leaves any earlier AppInfo for the tag in place, and a null tag is stored
        // under the default tag.
        if (info != null) {
            appInfos.put(tag == null ? DEFAULT_TAG : tag, info);
        }
        if (daoSession == null) {
            daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(appContext, HubbleConstants.DATABASE_NAME)
                    .getWritableDb()).newSession();
        }
        // A receiver is registered on every call, and each registered receiver sends the queue
        // when the network state changes.
        NetworkUtil.registerNetworkReceiver(appContext, new NetworkUtil.OnNetworkStateChange() {
            @Override
            public void onNetworkStateChange() {
                MessageManager.getInstance().sendMessage();
            }
        });
        MessageManager manager = MessageManager.getInstance();
        manager.setReportMode(mode);
        manager.setSingleReportUrl();
        // The flag makes the table's backlog load once per life of MessageManager's queue: it is
        // true at start and after release, and cleared here.
        if (reloadMessages) {
            reloadMessages = false;
            manager.sendMessageByDatabase();
        }
    }

    public static void setDebug(LogLevel level) {
        Logger.setLevel(level);
    }

    /**
     * Sends what is queued once a minute, whatever the report mode's threshold.
     */
    public static synchronized void startTimeTask() {
        // A second call does nothing, so there is never more than one timer.
        if (timer != null) {
            return;
        }
        // A daemon thread, so the timer does not keep the process's JVM alive.
        timer = new Timer("hubble-report", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Skips the send until initSDK has opened the database, and while there is no
                // connection.
                if (daoSession != null && NetworkUtil.isConnected()) {
                    MessageManager.getInstance().sendMessage(true);
                }
            }
        }, TIME_TASK_PERIOD, TIME_TASK_PERIOD);
    }

    /**
     * Read each time an event is built, so a new id applies to events queued after the call and
     * not to earlier ones.
     */
    public static void setUserId(String id) {
        userId = id;
    }

    /**
     * Drops the queue in memory; events already stored stay in the table for the next initSDK.
     */
    public static synchronized void release() {
        // Synchronized with initSDK, so a release cannot land between initSDK's check of the
        // reload flag and its clearing.
        MessageManager.release();
        reloadMessages = true;
    }

    /** Reports params at once as a query of the single-report address. */
    public static void onEvent(HashMap<String, String> params) {
        // Bypasses the message table and adds no AppInfo, user or device fields here.
        MessageManager.getInstance().singleSend(params);
    }

    public static void onEvent(Context context, String eventType, String eventId, String value,
                               HashMap<String, String> properties) {
        onEvent(context, DEFAULT_TAG, eventType, eventId, value, properties);
    }

    /**
     * Queues an event under the AppInfo given for tag (the app's own when the tag has none).
     * Nothing is queued before initSDK.
     */
    public static void onEvent(Context context, String tag, String eventType, String eventId, String value,
                               HashMap<String, String> properties) {
        // An unknown or null tag falls back to the default tag's AppInfo; if that is also absent,
        // the app fields are left out of the record.
        AppInfo info = appInfos.get(tag == null ? DEFAULT_TAG : tag);
        if (info == null) {
            info = appInfos.get(DEFAULT_TAG);
        }
        JSONObject event = new JSONObject();
        if (info != null) {
            event.put("app_type", info.type);
            event.put("channel", info.channel);
            event.put("user_role", info.userRole);
            event.put("app_version", info.version);
            // The platform enum is written by its name, or as null when it is unset.
            event.put("device_platform", info.devicePlatform == null ? null : info.devicePlatform.name());
            event.put("environment", info.environment);
            event.put("device_id", info.deviceId);
        }
        event.put("user_id", userId);
        event.put("event_type", eventType);
        event.put("event_id", eventId);
        event.put("value", value);
        event.put("network", NetworkUtil.getCurrentNetwork());
        event.put("os_version", Build.VERSION.RELEASE);
        event.put("device_model", Build.MODEL);
        // Client time in epoch milliseconds at the moment the event is built, not when it is sent.
        event.put("time", System.currentTimeMillis());
        if (properties != null) {
            // Properties are nested as one object under a single key, and null properties leave
            // that key out.
            event.put("properties", properties);
        }
        MessageManager.getInstance().addMessage(new Message(null, event.toJSONString()));
    }

    public static void onEventV2(Context context, String eventType, String eventId, String loggerId) {
        onEventV2(context, eventType, eventId, loggerId, null);
    }

    /** An event of a list item: its logger id and, when given, its position. */
    public static void onEventV2(Context context, String eventType, String eventId, String loggerId, String position) {
        // For example, logger id L and position 3 give properties {logger_id: L, position: 3};
        // value is always null for these events.
        HashMap<String, String> properties = new HashMap<>();
        properties.put("logger_id", loggerId);
        if (position != null) {
            properties.put("position", position);
        }
        onEvent(context, eventType, eventId, null, properties);
    }

    /**
     * Asks the upgrade server whether a newer build of this app exists for the channel. The answer
     * is {"code":0,"data":{hasUpdate,isForce,newVersion,notice,url}}; the callback runs on the
     * main thread.
     */
    public static void checkUpdate(Context context, int versionCode, String versionName, String channel,
                                   final AppCheckUpdateCallback callback) {
        // Every parameter is added even when empty, null version name and channel become empty
        // strings, and the URI builder encodes each value.
        String url = Uri.parse(HubbleConstants.CHECK_UPDATE_URL).buildUpon()
                .appendQueryParameter("app", context.getPackageName())
                .appendQueryParameter("version_code", String.valueOf(versionCode))
                .appendQueryParameter("version_name", versionName == null ? "" : versionName)
                .appendQueryParameter("channel", channel == null ? "" : channel)
                .appendQueryParameter("platform", "android")
                .build().toString();
        // Both outcomes are posted to the main looper, so the callback runs on the main thread and
        // never on the network thread.
        final Handler main = new Handler(Looper.getMainLooper());
        ServerAPI.requestGet(url, new BJNetCallback() {
            @Override
            public void onResponse(BJResponse response) {
                AppUpdateModel model = null;
                HttpException error = null;
                // Three failures are told apart: a non-success HTTP status, a non-zero code in the
                // body, and a body that throws while parsing; each becomes an HttpException.
                try {
                    if (!response.isSuccessful()) {
                        error = new HttpException(response);
                    } else {
                        JSONObject answer = JSON.parseObject(response.getResponseString());
                        if (answer.getIntValue("code") != 0) {
                            error = new HttpException(answer.getIntValue("code"), answer.getString("message"));
                        } else {
                            model = answer.getObject("data", AppUpdateModel.class);
                        }
                    }
                } catch (Exception e) {
                    error = new HttpException(e);
                }
                final AppUpdateModel result = model;
                // Code 0 with no data still fails, with -1, so the callback gets exactly one of
                // onSuccess with a non-null model or onFailure.
                final HttpException failure = model == null && error == null ? new HttpException(-1, "no data") : error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            callback.onFailure(failure);
                        } else {
                            callback.onSuccess(result);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final HttpException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e);
                    }
                });
            }
        });
    }

    /** Downloads url into file; progress comes on the network thread, the result on the main thread. */
    public static void downloadApk(String url, File file, BJDownloadCallback callback) {
        ServerAPI.requestDownload(url, file, callback);
    }

    /**
     * Fixed values for MessageManager to read; nothing here changes them.
     */
    public static int getDelayCount() {
        return DELAY_COUNT;
    }

    public static int getReportCount() {
        return REPORT_COUNT;
    }

    /**
     * Null until the first initSDK.
     */
    public static DaoSession getDaoSession() {
        return daoSession;
    }
}
