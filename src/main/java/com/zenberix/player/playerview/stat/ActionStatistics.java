/*
 * Collects playback events from a video player and reports them to the Hubble statistics SDK as
 * key/value maps. Callers first push context: the video from onVideoInited, the duration, play
 * positions, buffering ranges, CDN, rate and definition. Each player event (play, pause, seek, CDN
 * switch, error, completion, exit) then reports the segment from playBeginTime to playEndTime and
 * usually moves playBeginTime up to playEndTime, so the next report covers only the new stretch.
 * onPlay also starts a periodic RxJava ticker that sends "normal" events until an error,
 * completion or destroy disposes it. A second family of reports (info_type 81/82/83) sends watch,
 * first-frame and CDN-switch data, where the ids may come from ReportInfo instead of the
 * VideoItem.
 */
package com.zenberix.player.playerview.stat;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.hubble.sdk.model.AppInfo;
import com.valravia.hubble.sdk.model.DevicePlatform;
import com.valravia.hubble.sdk.model.ReportMode;
import com.zenberix.player.bean.ReportInfo;
import com.zenberix.player.bean.VideoItem;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Desc: 统计播放器启动、缓冲、暂停、错误等事件
 */
public class ActionStatistics {
    public static final int PLAY_COMPLETE = 0;
    public static final int PLAY_ING = 1;

    public static final int BJ_VIDEO_ENCODE_KEY = 0xff;
    /**
     * Static, so the value set through setUUID is shared by every instance and sent as "uuid" in
     * each video_vod and ad report.
     */
    private static String UUID = "";
    /**
     * Sent as "cdn" in every event; onSwitchCDN reports the finished segment under the old name
     * before storing the new one.
     */
    private String cdn; // 每次切换CDN都会触发更新
    private String filetype;
    private String userinfo;

    /**
     * Set by onBufferingBlock and cleared by the next onPlay, which then emits one "block" event.
     */
    private boolean bufblock; //播放过程中发生过卡顿
    /**
     * Wall-clock milliseconds, not a play position; "block" events report the time elapsed since
     * this moment as "extern".
     */
    private long bufblocktime; //播放过程中发生卡顿的时间

    private VideoItem mVideoItem;


    /**
     * Used both as the Android log tag and as the tag passed to the statistics SDK.
     */
    private String  APP_TAG = "BJVideoPlayer";
    /**
     * Sent as "clientype" in video events; the info_type reports send a separate fixed
     * "client_type" of "4".
     */
    private final int mClientType = 0x03;
    private int mNetType;

    /**
     * Play positions in seconds; onEvent multiplies them by 1000 when it builds the report.
     */
    private long playBeginTime = 0; // 播放开始时间
    private long playEndTime = 0;   // 播放结束时间
    private long bufbegintime = 0; // 缓冲开始时间
    private long bufendtime = 0;   // 缓冲结束时间

    private int duration;           //视频总时长
    private int videoRate;          //倍速播放
    private int videoDefinition;
    private long filesize;         // 文件大小
    private int contentType = 0;   // 视频类型
    /**
     * Only sets the delay before the first periodic "normal" report; the period after that is
     * fixed at 120 seconds in onPlay.
     */
    private int reportInterval; //事件上报间隔时间 单位秒

    private Context mContext;
    /**
     * Non-null while the periodic reporter runs; onPlay checks it so that repeated play calls do
     * not start a second ticker.
     */
    private Disposable subscriptionCounting;
    private volatile String cdnIP = "";
    /**
     * Sent as "dns" only in the first-frame and CDN-switch reports, while cdnIP goes into the
     * video_vod events; reset clears cdnIP but not this field.
     */
    private volatile String newCdnIP = ""; //新的请求中拿到的IP
    private ReportInfo reportInfo;


    public ActionStatistics(Context context) {
        reportInterval = 120;
        this.mContext = context;
    }

    public static String getUUID() {
        return UUID;
    }

    public static void setUUID(String UUID) {
        ActionStatistics.UUID = UUID;
    }

    /**
     * Clears per-video playback state; userinfo, reportInfo, filesize, mNetType and newCdnIP
     * survive it and carry over to the next video.
     */
    void reset() {
        mVideoItem = null;
        playEndTime = 0;
        playBeginTime = 0;
        bufendtime = 0;
        bufbegintime = 0;
        videoRate = 0;
        videoDefinition = 0;
        duration = 0;
        cdn = null;
        filetype = null;
        bufblock = false;
        contentType = 0;
        cdnIP = "";
    }

    /**
     * Must run before other events are useful, because the private onEvent drops every report
     * while mVideoItem is null.
     */
    public void onVideoInited(VideoItem video, int videoDefinition, int videoRate, String lastCdnName, long size) {
        reset();
        this.mVideoItem = video;
        this.videoDefinition = videoDefinition;
        this.videoRate = videoRate;
        this.cdn = lastCdnName;
        this.filesize = size;
    }

    public void onUserInfo(String userinfo) {
        this.userinfo = userinfo;
    }

    public void onReportInfo(ReportInfo info){
        this.reportInfo = info;
    }

    public void onDuration(int duration) {
        this.duration = duration;
    }

    public void onUpdatePlayPosition(int playpos) {
        // playBeginTime is only moved here while negative; otherwise only the end of the current
        // segment advances with the position.
        if (playBeginTime < 0) {
            playBeginTime = playpos;
        }
        playEndTime = playpos;
    }

    // 缓冲缓况更新（包括起点和终点，duration的单位都是：s）
    public void onBufferingUpdate(int start, int duration) {

        // A zero duration marks where buffering starts; a non-zero one closes the range relative
        // to that start. E.g. begin 10 and duration 5 give end 15, and with a total duration of 12
        // the end is capped to 12.
        if (duration == 0) {
            bufbegintime = start;
        } else {
            bufendtime = bufbegintime + duration;
            if (bufendtime > this.duration) {
                this.bufendtime = (long) this.duration;
            }
        }
    }

    public void onBufferingBlock() {
        bufblocktime = System.currentTimeMillis();
        Log.d("MediaPlayer", "ActionStatistics, onBufferingBlock");
        bufblock = true;
    }

    public void onSwitchCDN(String newCdn) {
        // Reports the segment up to now under the old CDN, then starts a new segment at the
        // current end position.
        onEvent("changecdn", playBeginTime, playEndTime, cdn, mNetType, videoDefinition, videoRate);
        playBeginTime = playEndTime;
        cdn = newCdn;
    }

    public void onSetVideoRate(int videoRate) {

        this.videoRate = videoRate;
        // Passes the new rate, so "extern" from mapSpeedUp describes the rate just switched to,
        // while the segment reported is the one played before the switch.
        onEvent("speedup", playBeginTime, playEndTime, cdn, mNetType, videoDefinition, videoRate);
        playBeginTime = playEndTime;
    }

    /**
     * @param url 播放的url路径
     */
    public void onSelectVideoUrl(String url) {
        if (url != null) {
            // Takes the text after the last dot as the file type, e.g. ".../a.mp4" gives "mp4"; a
            // URL with no dot, or a dot only at index 0, leaves filetype unchanged.
            int index = url.lastIndexOf(".");
            if (index > 0) {
                filetype = url.substring(index + 1);
            }
        }
    }

    /**
     * The event is sent with the new definition but the old filesize, because the size is stored
     * only after the report.
     */
    public void onSetDefinition(int videoDefinition, long fileSize) {
        this.videoDefinition = videoDefinition;
        //切换清晰度生成一条stat
        onEvent("resolution", playBeginTime, playEndTime, cdn, mNetType, videoDefinition, videoRate);
        playBeginTime = playEndTime;
        this.filesize = fileSize;
    }

    // 开始播放
    public void onPlay(int netType) {
        mNetType = netType;
        // Clamps negative positions to zero so the reported times are never negative.
        if (playBeginTime < 0) {
            playBeginTime = 0;
        }

        if (playEndTime < 0) {
            playEndTime = 0;
        }

        // A stall seen since the last play is reported once, as a zero-length segment at the
        // current end position, with the stall length in "extern".
        if (bufblock) {
            bufblock = false;
            onEvent("block", playEndTime, playEndTime, cdn, mNetType, videoDefinition, videoRate);
        }

        onEvent("play", playBeginTime, playEndTime, cdn, mNetType, videoDefinition, videoRate);

        if (subscriptionCounting == null) {
            // The first tick comes after getReportInterval() seconds and the later ones every 120
            // seconds. Each tick reads the fields at that moment, and the empty error consumer
            // means a failure ends the ticker silently.
            subscriptionCounting = Observable.interval(getReportInterval(), 120, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) {
                    onEvent("normal", playBeginTime, playEndTime, cdn, mNetType, videoDefinition, videoRate);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {

                }
            });
        }
        // Starts a new segment at the current position, so the next report measures from the
        // moment play resumed.
        playBeginTime = playEndTime;
    }

    public void onIjkCaton() {
        // Does not move playBeginTime, so the next event reports this stretch again; "extern" uses
        // the last bufblocktime recorded by onBufferingBlock.
        onEvent("block", playBeginTime, playEndTime, cdn, mNetType, videoDefinition, videoRate);
    }

    public void onPause() {
        onEvent("pause", playBeginTime, playEndTime, cdn, mNetType, videoDefinition, videoRate);
        playBeginTime = playEndTime;
    }

    public void onSeekTo(int pos) {
        // Reports the stretch played before the seek, then starts an empty segment at the target,
        // so begin and end both equal pos.
        onEvent("seek", playBeginTime, playEndTime, cdn, mNetType, videoDefinition, videoRate);
        playBeginTime = pos;
        playEndTime = playBeginTime;
    }

    public void onError(int errorCode, int extra) {
        // Stops the periodic reporter first so no "normal" event follows the error report.
        destroyCounting();
        onEvent("playerror", playBeginTime, playEndTime, cdn, mNetType, videoDefinition, videoRate);
        playBeginTime = playEndTime;
    }

    public void onComplete() {
        destroyCounting();
        onEvent("endplay", playBeginTime, playEndTime, cdn, mNetType, videoDefinition, videoRate);
        playBeginTime = playEndTime;
    }

    /**
     * adPosition 1 reads the first start ad and any other value the first end ad, so the matching
     * array must hold at least one entry.
     */
    public void onAdReport(int adPosition, int flag, VideoItem videoItem) {
        HashMap<String, String> appParams = new HashMap<>();
        appParams.put("type", "video_vod_ad");
        appParams.put("uuid", getUUID());
        if (adPosition == 1) {
            appParams.put("ad_id", String.valueOf(videoItem.ad.start[0].adId));
        } else {
            appParams.put("ad_id", String.valueOf(videoItem.ad.end[0].adId));
        }
        appParams.put("report_type", String.valueOf(flag));
        appParams.put("clientype", String.valueOf(mClientType));
        appParams.put("partner_id", String.valueOf(videoItem.videoInfo.partnerId));
        appParams.put("fid", String.valueOf(videoItem.videoId));
        appParams.put("guid", String.valueOf(videoItem.guid));
        appParams.put("version", "1.4.4.7-rx2");
        appParams.put("env", "test");
        Log.i("Habo", appParams.toString());
        HubbleStatisticsSDK.onEvent(mContext, APP_TAG, "2", "video_vod_ad", null, appParams);
    }


    /**
     * 播放器退出--播放器销毁
     */
    public void onDestroy() {
        // Sent before the SDK is released; destroyCounting also stops any running ticker.
        onEvent("userexit", playBeginTime, playEndTime, cdn, mNetType, videoDefinition, videoRate);
        destroyCounting();

        HubbleStatisticsSDK.release();
    }

    /**
     * Disposes the ticker and clears the reference so that a later onPlay can start a new one.
     */
    private void destroyCounting() {
        if (subscriptionCounting != null) {
            if (!subscriptionCounting.isDisposed()) {
                subscriptionCounting.dispose();
                subscriptionCounting = null;
            }
        }
    }

    public void onChangeContentType(int contentType) {
        this.contentType = contentType;
    }

    public void onUpdateCdnIP(String ip) {
        cdnIP = (ip == null) ? "" : ip;
    }

    public void onNewUpdateCdnIp(String ip) {
        newCdnIP = ip;
    }

    /**
     * Times are converted from seconds to milliseconds; e.g. begin 30 and end 45 give
     * playbegintime 30000, playendtime 45000 and duration 15000. The net value uses the field
     * mNetType, not the netType parameter.
     */
    protected void onEvent(String eventName, long beginTime, long endTime, String cdn, int netType, int mVideoDefinition, int mVideoRate) {
        HashMap<String, String> appParams = new HashMap<>();
        appParams.put("uuid",getUUID());
        appParams.put("type", "video_vod");
        appParams.put("event", eventName);
        appParams.put("playbegintime", String.valueOf(1000 * beginTime));            //播放开始时间
        appParams.put("playendtime", String.valueOf(1000 * endTime));                //播放结束时间
        appParams.put("duration", String.valueOf(1000 * (endTime - beginTime)));    //播放时长,可以采用这个参数区分进度拖动前(上一个stat)和拖动后(当前stat的数据)
        appParams.put("cdn", cdn);
        appParams.put("net", String.valueOf(mapNetType(mNetType)));
        // The definition index is sent one-based, so 0 is reported as "1".
        appParams.put("resolution", String.valueOf(mVideoDefinition + 1));   //清晰度
        appParams.put("playfiletype", String.valueOf(filetype));
        appParams.put("filesize", String.valueOf(filesize));
        appParams.put("bufbegintime", String.valueOf(1000 * bufbegintime));  //缓冲开始时间
        appParams.put("bufendtime", String.valueOf(1000 * bufendtime));      //缓冲结束时间
        // Moves the buffer start up to the last reported end, so the next event's buffer range
        // starts where this one ended.
        bufbegintime = bufendtime;
        appParams.put("contenttype", Integer.toString(contentType));
        appParams.put("cdnIP", cdnIP);
        // Only "speedup" and "block" events carry an "extern" value; the match ignores case.
        if (eventName.equalsIgnoreCase("speedup")) {
            appParams.put("extern", mapSpeedUp(mVideoRate));
        }

        if (eventName.equalsIgnoreCase("block")) {
            long now = System.currentTimeMillis();
            appParams.put("extern", String.valueOf(now - bufblocktime));
        }

        onEvent(eventName, appParams);
    }

    // 补充视频公共字段后上报
    private void onEvent(String eventName, HashMap<String, String> appParams) {
        // Drops the event silently when no video is set, e.g. before onVideoInited or after reset.
        if (null == mVideoItem) {
            return;
        }
        appParams.put("clientype", String.valueOf(mClientType));
        appParams.put("partner_id", String.valueOf(mVideoItem.videoInfo.partnerId));
        appParams.put("totaltime", String.valueOf(duration * 1000));
        appParams.put("fid", String.valueOf(mVideoItem.videoId));
        appParams.put("guid", String.valueOf(mVideoItem.guid));
        appParams.put("version", "1.4.4.7-rx2");
        appParams.put("customstr", userinfo);
        appParams.put("env", "test");
        Log.i("Habo", appParams.toString());
        HubbleStatisticsSDK.onEvent(mContext, APP_TAG, "2", "video_" + eventName, null, appParams);
    }


    /*
    * 视频完成上报
    * playPositionType 0:play_position置为100  1:play_position置为当前观看百分比
    * watchTime 已观看时长
    * totalTime 视频总时长
    * useReportInfo 是否替换fid和partnerId
    * */
    public void onWatchDataReport(int playPositionType, long watchTime, long totalTime, boolean useReportInfo) {
        // Skips the report when either time is zero, so the percentage below is never computed
        // from a zero value.
        if(watchTime == 0 || totalTime == 0){
            return;
        }
        //事件上报
        HashMap<String, String> userParams = new HashMap<>();
        userParams.put("info_type", "81");
        // Ids come from one source only: from reportInfo when useReportInfo is true, and otherwise
        // from mVideoItem. If the chosen source is null, no fid or partner_id is sent.
        if(reportInfo != null) {
            userParams.put("class_id", reportInfo.classId);
            userParams.put("lesson_id", reportInfo.lessonId);
            userParams.put("play_index", reportInfo.playIndex);
            userParams.put("user_number", reportInfo.userNumber);
            userParams.put("device_id", reportInfo.deviceId);

            if (useReportInfo) {
                userParams.put("fid", reportInfo.vid);
                userParams.put("partner_id", reportInfo.partnerId);
            }
        }
        if(mVideoItem != null && !useReportInfo){
            userParams.put("fid", String.valueOf(mVideoItem.videoId));
            userParams.put("partner_id", String.valueOf(mVideoItem.videoInfo.partnerId));
        }
        userParams.put("client_type", "4");
        userParams.put("time", String.valueOf(new Date().getTime()));
        // e.g. watchTime 30 and totalTime 120 give 25.0; a playPositionType other than 0 or 1
        // sends no play_position.
        float percent = (float) watchTime / totalTime * 100;
        if (playPositionType == 0) {
            userParams.put("play_position", "100");
        } else if (playPositionType == 1){
            userParams.put("play_position", String.valueOf(percent));
        }

        //附加字段
        userParams.put("app_version", getAppVersionName());
        userParams.put("sdk_version", "1.4.4.7-rx2");

        HubbleStatisticsSDK.onEvent(userParams);
        LogNewReport(userParams);

    }



    /*
   * 首帧上报
   * status 播放状态
   * useReportInfo 是否替换fid和partnerId
   * */
    public void onFirstPlayReport(long status, boolean useReportInfo) {
        HashMap<String, String> userParams = new HashMap<>();
        userParams.put("info_type", "82");

        // Same id choice as the watch report; the first-frame report also carries the current CDN
        // name and the newly fetched IP.
        if(mVideoItem != null && !useReportInfo){
            userParams.put("partner_id", String.valueOf(mVideoItem.videoInfo.partnerId));
            userParams.put("fid", String.valueOf(mVideoItem.videoId));
        }
        if(reportInfo != null) {
            userParams.put("user_number", reportInfo.userNumber);
            userParams.put("device_id", reportInfo.deviceId);
            if (useReportInfo) {
                userParams.put("fid", reportInfo.vid);
                userParams.put("partner_id", reportInfo.partnerId);
            }
        }
        userParams.put("client_type", "4");//设备类型，固定为4
        userParams.put("time", String.valueOf(new Date().getTime()));
        userParams.put("cdn", cdn);
        userParams.put("dns", newCdnIP);
        userParams.put("status", String.valueOf(status));   //播放状态

        //附加字段
        userParams.put("app_version", getAppVersionName());
        userParams.put("sdk_version", "1.4.4.7-rx2");

        HubbleStatisticsSDK.onEvent(userParams);
        LogNewReport(userParams);

    }

    /*
    * cdn切换上报
    * success  0 失败  1 成功
    * useReportInfo 是否替换fid和partnerId
    * */
    public void onSwitchCDNReport(boolean success, boolean useReportInfo) {
        HashMap<String, String> userParams = new HashMap<>();
        userParams.put("info_type", "83");
        if(mVideoItem != null && !useReportInfo){
            userParams.put("partner_id", String.valueOf(mVideoItem.videoInfo.partnerId));
            userParams.put("fid", String.valueOf(mVideoItem.videoId));
        }
        if(reportInfo != null) {
            userParams.put("user_number", reportInfo.userNumber);
            userParams.put("device_id", reportInfo.deviceId);
            if (useReportInfo) {
                userParams.put("fid", reportInfo.vid);
                userParams.put("partner_id", reportInfo.partnerId);
            }
        }
        userParams.put("client_type", "4");//设备类型，固定为4
        userParams.put("time", String.valueOf(new Date().getTime()));
        userParams.put("cdn", cdn);
        userParams.put("dns", newCdnIP);
        // The boolean is sent as "1" or "0" under "reason".
        userParams.put("reason", String.valueOf(success ? 1 : 0));   //切换原因  0 失败  1 成功

        //附加字段
        userParams.put("app_version", getAppVersionName());
        userParams.put("sdk_version", "1.4.4.7-rx2");

        HubbleStatisticsSDK.onEvent(userParams);
        LogNewReport(userParams);
    }


    /**
     * Joins the entries as key=value& with a trailing ampersand; the order follows HashMap
     * iteration and is not fixed.
     */
    private void LogNewReport(HashMap<String, String> userParams){
        StringBuilder params = new StringBuilder("");
        for(Map.Entry<String,String> entry : userParams.entrySet()){
            params.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        Log.i(APP_TAG,"onNewReport" + params.toString());
    }


    public int getReportInterval() {
        return reportInterval;
    }

    public void setReportInterval(int reportInterval) {
        this.reportInterval = reportInterval;
    }


    /**
     * EvnIndex 0 maps to environment 1 and any other value to environment 0.
     */
    public void initHubble(int EvnIndex){
        AppInfo appInfo = new AppInfo();
        appInfo.channel = "bjcloud";
        appInfo.version = "1.4.4.7-rx2";
        appInfo.devicePlatform = DevicePlatform.AndroidPhone;
        appInfo.type = APP_TAG;      //固定类型
        appInfo.environment = EvnIndex == 0 ? 1 : 0;

        HubbleStatisticsSDK.initSDK(mContext,APP_TAG,appInfo,ReportMode.wifiRealTime);
    }

    /**
     * Falls back to an empty string when the package lookup fails, so reports still get an
     * app_version entry.
     */
    private String getAppVersionName(){
        try {
            PackageInfo packInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Translates the caller's network code to the reported one: 3 gives 2, 2 or 4 give 3, 5 gives
     * 4, 6 gives 5, and any other value gives 0.
     */
    private int mapNetType(int net) {
        if (net == 3) {
            return 2;
        } else if (net == 2 || net == 4) {
            return 3;
        } else if (net == 5) {
            return 4;
        } else if (net == 6) {
            return 5;
        } else {
            return 0;
        }
    }

    /**
     * Rates are read as tenths, e.g. 15 gives "1.5", while 0 gives "1.0" and 2 gives "2.0"; any
     * unlisted value also reports "1.0".
     */
    private String mapSpeedUp(int speed) {
        String rt = "";
        switch (speed) {
            case 0:
                rt = "1.0";
                break;
            case 11:
                rt = "1.1";
                break;
            case 12:
                rt = "1.2";
                break;
            case 15:
                rt = "1.5";
                break;
            case 18:
                rt = "1.8";
                break;
            case 2:
                rt = "2.0";
                break;
            default:
                rt = "1.0";
                break;
        }

        return rt;
    }

}
