/*
 * Collects analytics parameters from the SDK context, the Android package manager and device
 * services, and sends them as events through HubbleStatisticsSDK. The constructor reads the SDK
 * version from manifest metadata and initialises HubbleStatisticsSDK with an AppInfo. Each
 * reporting method builds a map, fills shared fields, tags it with an info_type and hands it to
 * the SDK by one of two paths. The click, single-report and block-single methods call the
 * one-argument HubbleStatisticsSDK.onEvent directly. The room-lifecycle methods go through the
 * private onEvent, which adds a prefixed event id. enterRoomPayload and baseParams live across
 * calls, and onDestroy nulls context and lpsdkContext.
 */
package com.zenberix.livecore.manager;

import app.stream.StreamUrls;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.hubble.sdk.model.AppInfo;
import com.valravia.hubble.sdk.model.DevicePlatform;
import com.valravia.hubble.sdk.model.ReportMode;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LPSDKContext;
import com.zenberix.livecore.models.LPHeartBeatModel;
import com.zenberix.livecore.utils.LPDeviceUuidFactory;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 埋点相关参数收集
 */

public class LPHubbleManager {

    /**
     * Used for package manager lookups, system services and the device UUID; set to null by
     * onDestroy.
     */
    public Context context;
    public LPSDKContext lpsdkContext;
    public String version;
    /**
     * Lives across calls: enterRoomPayloadPut adds entries, enterRoom fills and sends it, and
     * onUDPDownBlock later reads time_rs_login from it; only onDestroy clears it.
     */
    public HashMap<String, String> enterRoomPayload = new HashMap<>();
    /**
     * Empty until singleReport fills it; iFrameLineReport merges it into each outgoing map.
     */
    public HashMap<String, String> baseParams = new HashMap<>();

    public HashMap<String, String> reportParams = new HashMap<>();
    /**
     * Passed as the event type by the private onEvent.
     */
    public static final String EVENT_TYPE_CLICK = "2";
    /**
     * Used as the SDK init tag, as AppInfo.type and as the tag of every private onEvent call.
     */
    public static final String APP_TAG = "BJLiveCore";

    public LPHubbleManager(Context context, LPSDKContext lpsdkContext) {

        this.context = context;
        this.lpsdkContext = lpsdkContext;

        //版本记录
        try {
            // If the manifest has no metadata bundle, getString on null throws a
            // NullPointerException that is caught here, so version stays null. AppInfo.version,
            // fe_version and cef_version then carry null.
            version = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("BJHLLivePlayerCoreVersion");
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            e.printStackTrace();
        }

        //设置hubble参数
        AppInfo info = new AppInfo();
        info.channel = "channel";
        info.userRole = "teacher";
        info.version = version;
        //发送数据的应用客户端平台类型
        info.devicePlatform = DevicePlatform.AndroidPhone;
        //定义应用所属产品线
        info.type = APP_TAG;
        // Only the Product deploy type maps to environment 0; every other deploy type maps to 1.
        info.environment = lpsdkContext.getDeployType() == LPConstants.LPDeployType.Product ? 0 : 1;

        //配置device_id
        info.deviceId = getUUID(context);
        // Must run before any event is sent; the realTime mode is passed to the SDK as is.
        HubbleStatisticsSDK.initSDK(context, APP_TAG, info, ReportMode.realTime);
    }

    /**
     * One of four click reports that share the same field set and differ only in info_type and at
     * most one extra key. It is sent through the one-argument SDK call, so no event-id prefix is
     * added. It returns silently once onDestroy has nulled lpsdkContext, but it still requires
     * getCurrentUser() to be non-null.
     */
    public void clickToMarkDotEvent() {
        if (null == lpsdkContext) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("class_id", lpsdkContext.getRoomId());
        map.put("user_number", lpsdkContext.getCurrentUser().getUserId());
        map.put("client_type", "4");
        map.put("app_version", getAppVersionName());
        map.put("sdk_version", lpsdkContext.getVersion());
        map.put("partner_id", lpsdkContext.getPartnerId());
        map.put("info_type", "309");
        // Epoch milliseconds taken when the map is built.
        map.put("time", String.valueOf(new Date().getTime()));
        map.put("device_id", getUUID(context));
        HubbleStatisticsSDK.onEvent(map);
    }

    /**
     * Same fields as clickToMarkDotEvent; only info_type differs.
     */
    public void clickToCustomSaveEvent() {
        if (null == lpsdkContext) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("class_id", lpsdkContext.getRoomId());
        map.put("user_number", lpsdkContext.getCurrentUser().getUserId());
        map.put("client_type", "4");
        map.put("app_version", getAppVersionName());
        map.put("sdk_version", lpsdkContext.getVersion());
        map.put("partner_id", lpsdkContext.getPartnerId());
        map.put("info_type", "311");
        map.put("time", String.valueOf(new Date().getTime()));
        map.put("device_id", getUUID(context));
        HubbleStatisticsSDK.onEvent(map);
    }

    /**
     * Adds click_type as a decimal string, e.g. clickType 2 becomes "2".
     */
    public void clickMarkDotTypeEvent(int clickType) {
        if (null == lpsdkContext) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("class_id", lpsdkContext.getRoomId());
        map.put("user_number", lpsdkContext.getCurrentUser().getUserId());
        map.put("client_type", "4");
        map.put("app_version", getAppVersionName());
        map.put("sdk_version", lpsdkContext.getVersion());
        map.put("partner_id", lpsdkContext.getPartnerId());
        map.put("info_type", "310");
        map.put("click_type", String.valueOf(clickType));
        map.put("time", String.valueOf(new Date().getTime()));
        map.put("device_id", getUUID(context));
        HubbleStatisticsSDK.onEvent(map);

    }

    /**
     * Carries a fixed point_type of "0" on top of the shared click fields.
     */
    public void clickMarkDotRepeatTypeEvent() {
        if (null == lpsdkContext) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("class_id", lpsdkContext.getRoomId());
        map.put("user_number", lpsdkContext.getCurrentUser().getUserId());
        map.put("client_type", "4");
        map.put("app_version", getAppVersionName());
        map.put("sdk_version", lpsdkContext.getVersion());
        map.put("partner_id", lpsdkContext.getPartnerId());
        map.put("info_type", "312");
        map.put("point_type", "0");
        map.put("time", String.valueOf(new Date().getTime()));
        map.put("device_id", getUUID(context));
        HubbleStatisticsSDK.onEvent(map);

    }

    /**
     * Adds app and device details to the given map in place. Any exception is caught and printed,
     * so the map may be left partly filled.
     */
    private void fillAdditionalInformation(HashMap<String, String> param) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = null;
            PackageInfo packageInfo = null;
            try {
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                // If either package lookup throws, applicationInfo is reset here and packageInfo
                // was never assigned. Both then fall back to their placeholder strings.
                applicationInfo = null;
            }
            // getApplicationLabel returns a CharSequence, hence the cast.
            String app_name = applicationInfo != null ? (String) packageManager.getApplicationLabel(applicationInfo) : "(unknown)";
            String app_version = packageInfo != null ? packageInfo.versionName : "(unknow)";
            String app_id = context.getPackageName();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm != null ? wm.getDefaultDisplay() : null;
            // With no WindowManager or display the point stays at 0,0 and the resolution is
            // reported as "0*0".
            Point point = new Point();
            if (display != null) {
                display.getSize(point);
            }
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            String operatorName = telephonyManager != null ? telephonyManager.getNetworkOperatorName() : null;
            param.put("app_name", app_name);
            param.put("app_version", app_version);
            param.put("app_id", app_id);
            // A fixed literal, not lpsdkContext.getVersion() as the click reports use.
            param.put("sdk_version", "2.4.2.1-rx2-zhikaotong");
            param.put("uuid", getUUID(context));
            param.put("mob_model", getDeviceName());
            // Width and height joined by '*', e.g. 1080 and 2340 give "1080*2340".
            param.put("mob_resolution", point.x + "*" + point.y);
            param.put("", Build.MANUFACTURER);
            param.put("", getAndroidVersion());
            param.put("", Build.HARDWARE + " " + Build.BOARD + " " + Build.CPU_ABI);
            param.put("", getTotalRam(context));
            // An empty or null operator name gives "unknown". Otherwise the operator name is
            // joined by a space to the result of getAPNType.
            param.put("mob_network", TextUtils.isEmpty(operatorName) ? "unknown" : operatorName + " " + getAPNType(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the fields shared by the enter, exit, heartbeat, click, media and disconnect events.
     * Here client_type is "3", whereas the click reports use "4". Exceptions are swallowed, so a
     * null current user leaves only the fields written before the failure.
     */
    private void fillCommonParam(HashMap<String, String> param) {
        try {
            param.put("client_type", "3");//客户端类型
            param.put("platform", "android");//平台
            param.put("time", String.valueOf(System.currentTimeMillis()));//时间
            param.put("fe_version", version);
            param.put("cef_version", version);
            // class_id and class_type are added only when room info is available.
            if (null != lpsdkContext.getRoomInfo()) {

                param.put("class_id", String.valueOf(lpsdkContext.getRoomInfo().roomId));
                // A Signal room gives "1"; any other room type, including null, gives "2".
                param.put("class_type", lpsdkContext.getRoomInfo().roomType == LPConstants.LPRoomType.Signal ? "1" : "2");
            }

            param.put("user_name", lpsdkContext.getCurrentUser().name);//用户名
            // user_id and user_number are added only when non-empty, and user_type only when the
            // user has a type.
            if (!TextUtils.isEmpty(lpsdkContext.getCurrentUser().userId))
                param.put("user_id", String.valueOf(lpsdkContext.getCurrentUser().userId));
            if (!TextUtils.isEmpty(lpsdkContext.getCurrentUser().number))
                param.put("user_number", String.valueOf(lpsdkContext.getCurrentUser().number));
            if (lpsdkContext.getCurrentUser().type != null)
                param.put("user_type", String.valueOf(lpsdkContext.getCurrentUser().type.getType()));
            param.put("partner_id", lpsdkContext.getPartnerId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns "unknown" when there is no ConnectivityManager or active network. It also returns
     * "unknown" on a mobile network with no TelephonyManager; otherwise it returns wap.
     */
    private String getAPNType(final Context context) {
        int netType = 0;
        String wap = "";
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null == connMgr) {
            return "unknown";
        }
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (null == networkInfo) {
            return "unknown";
        }
        netType = networkInfo.getType();
        if (netType == ConnectivityManager.TYPE_WIFI) {
            wap = "";
        } else if (netType == ConnectivityManager.TYPE_MOBILE) {
            // netType is reused to hold the mobile subtype for the comparisons below.
            netType = networkInfo.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (null == telephonyManager) {
                return "unknown";
            }
            boolean isRoaming = telephonyManager.isNetworkRoaming();
            if (netType == TelephonyManager.NETWORK_TYPE_LTE && !isRoaming) {
                wap = "";
            } else if (netType == TelephonyManager.NETWORK_TYPE_UMTS
                    || netType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || netType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    && !isRoaming) {
                wap = "";
            } else if (netType == TelephonyManager.NETWORK_TYPE_GPRS
                    || netType == TelephonyManager.NETWORK_TYPE_EDGE
                    || netType == TelephonyManager.NETWORK_TYPE_CDMA
                    && !isRoaming) {
                wap = "";
            } else {
                wap = "";
            }
        } else {
            wap = "";
        }
        return wap;
    }

    /**
     * E.g. SDK 30 with release "11" gives "Android SDK: 30 (11)".
     */
    private String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        return "Android SDK: " + sdkVersion + " (" + release + ")";
    }

    /**
     * Returns "" when the lookup fails, so the app_version field is never null from this method.
     */
    private String getAppVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The startsWith check is case-sensitive. Manufacturer "Google" with model "Pixel 5" gives
     * "Google Pixel 5", while a model already beginning with the manufacturer is returned
     * unchanged.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Reads the first line of /proc/meminfo. If the read throws, firstLine stays null and "0" is
     * returned.
     */
    private String getTotalRam(Context context) {
        String path = "/proc/meminfo";
        String firstLine = null;
        int totalRam = 0;
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(fileReader, 8192);
            firstLine = br.readLine().split("")[1];
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (firstLine != null) {
            // The parsed value is divided by 1024*1024 and rounded up, e.g. a quotient of 3.2
            // becomes 4.
            totalRam = (int) Math.ceil((Float.valueOf(Float.valueOf(firstLine) / (1024 * 1024)).doubleValue()));
        }
        return totalRam + "";
    }

    /**
     * Mutates the caller's map: baseParams entries overwrite keys of the same name. Call
     * singleReport first, or nothing beyond the caller's own keys is added.
     */
    public void iFrameLineReport(HashMap<String, String> map) {
        if (null != lpsdkContext && map != null) {
            map.putAll(baseParams);
            HubbleStatisticsSDK.onEvent(map);
        }
    }

    /**
     * 回收
     */
    public void onDestroy() {
        // Releases the SDK and resets the factory's static deviceId so a later instance starts
        // fresh. Guarded methods then return early, while unguarded ones must not be called after
        // this.
        enterRoomPayload.clear();
        HubbleStatisticsSDK.release();
        LPDeviceUuidFactory.deviceId = null;
        context = null;
        lpsdkContext = null;
    }

    /**
     * The event id is prefixed, e.g. "1" becomes "zenberix_live_1". The call needs a non-null
     * lpsdkContext, because the deploy type is read after sending.
     */
    private void onEvent(String eventID, HashMap<String, String> param) {
        HubbleStatisticsSDK.onEvent(context, APP_TAG, EVENT_TYPE_CLICK, ("zenberix_live_" + eventID), (String) null, param);
        if (lpsdkContext.getDeployType() == LPConstants.LPDeployType.Test) {
            printPayload(param);
        }
    }


    /**
     * Returns this so callers can chain singleReport().iFrameLineReport(map). After onDestroy it
     * returns without touching baseParams, so the previous contents remain.
     */
    public LPHubbleManager singleReport() {
        if (null == lpsdkContext) {
            return this;
        }
        baseParams.clear();
        // Reads the room id two parentRoomInfo levels deep in the enter-room config; any null
        // level throws out of this method.
        baseParams.put("class_id", String.valueOf(lpsdkContext.getEnterRoomConfig().parentRoomInfo.parentRoomInfo.roomId));
        baseParams.put("user_number", lpsdkContext.getCurrentUser().number);
        baseParams.put("partner_id", lpsdkContext.getPartnerId());
        baseParams.put("client_type", "4");
        baseParams.put("app_version", getAppVersionName());
        baseParams.put("sdk_version", lpsdkContext.getVersion());
        // The time is fixed when singleReport runs, not when iFrameLineReport sends.
        baseParams.put("time", String.valueOf(new Date().getTime()));
        baseParams.put("device_id", getUUID(context));
        return this;
    }

    /**
     * Fills common fields, status and info_type, then device details, and sends event "1". Because
     * enterRoomPayload persists, a repeat call overwrites the same keys and keeps any extras put
     * earlier.
     */
    public void enterRoom() {
        fillCommonParam(enterRoomPayload);
        enterRoomPayload.put("", lpsdkContext.getMasterServerIpAddress().getAll());
        enterRoomPayload.put("", lpsdkContext.getRoomServer().getCurrentIpAddress());
        enterRoomPayload.put("", lpsdkContext.getMasterInfo().chatServer.url);
        enterRoomPayload.put("status", "0");
        enterRoomPayload.put("info_type", "1");

        fillAdditionalInformation(enterRoomPayload);
        onEvent("1", enterRoomPayload);
    }


    /**
     * Entries put before enterRoom are sent with it. time_rs_login is also read later by
     * onUDPDownBlock.
     */
    public void enterRoomPayloadPut(String key, String v) {
        enterRoomPayload.put(key, v);
    }

    /**
     * Uses a fresh map, so nothing from enterRoomPayload is included.
     */
    public void exitRoom() {
        HashMap<String, String> payload = new HashMap<>();
        fillCommonParam(payload);
        payload.put("info_type", "2");
        onEvent("2", payload);
    }

    /**
     * The 0 suffix marks fields of the single model passed in. With a null model only the common
     * fields, link_count and info_type are sent.
     */
    public void onHeartbeat(LPHeartBeatModel model, int linkCount) {
        HashMap<String, String> payload = new HashMap<>();
        fillCommonParam(payload);
        payload.put("link_count", String.valueOf(linkCount));

        if (model != null) {
            payload.put("link_type0", String.valueOf(model.upOrDownLink));
            // Audio-only maps to "0", otherwise "1"; the same mapping is used by the media and
            // block reports.
            payload.put("av_type0", model.audioOnly ? "0" : "1");
            payload.put("watch_number0", model.userNumber);
            payload.put("watch_user_type0", String.valueOf(model.userType.getType()));
            payload.put("", model.ls);
            // use_udp is "0" only for TCP; any other link type, including null, reports "1".
            if (model.linkType == LPConstants.LPLinkType.TCP) {
                payload.put("use_udp", "0");
                payload.put("", "1");
                payload.put("", StreamUrls.getStreamName(model.ls));
            } else {
                payload.put("", "0");
                payload.put("use_udp", "1");
            }
        }
        payload.put("info_type", "3");
        onEvent("3", payload);
    }

    /**
     * opt_type is passed through unchanged, and the event is sent as "7".
     */
    public void onClickEvent(String type) {
        HashMap<String, String> payload = new HashMap<>();
        fillCommonParam(payload);
        payload.put("opt_type", type);
        payload.put("info_type", "7");
        onEvent("7", payload);
    }

    /**
     * 观看过程中，上下行链路切换
     *
     * @param declink       上下行链路切换
     * @param audioOnly     是否仅音频
     * @param ls            媒体ip地址
     * @param watchNumber   观看的number
     * @param switchCounter 流切换累计次数
     * @param link          TCP 、UDP模式
     */
    public void onMediaServerChange(int declink, boolean audioOnly, String ls, String watchNumber, int switchCounter, LPConstants.LPLinkType link) {

        HashMap<String, String> payload = new HashMap<>();
        fillCommonParam(payload);
        payload.put("link_type", String.valueOf(declink));
        payload.put("av_type", audioOnly ? "0" : "1");
        payload.put("ls_from", ls);
        payload.put("", watchNumber);
        payload.put("switch_count", String.valueOf(switchCounter));

        // use_udp is "1" only for UDP, so a null link reports "0".
        payload.put("use_udp", link == LPConstants.LPLinkType.UDP ? "1" : "0");

        if (link == LPConstants.LPLinkType.TCP) {
            payload.put("", StreamUrls.getStreamName(ls));
        }
        payload.put("info_type", "4");
        onEvent("4", payload);
    }

    /**
     * 上下行链路断开
     */
    public void onUDPDownBlock(boolean audioOnly, String ls, String watchNumber, int blockCounter, LPConstants.LPLinkType linkType) {

        // link_type is always "1" here. enter_stamp is copied only when time_rs_login was put into
        // enterRoomPayload earlier.
        HashMap<String, String> payload = new HashMap<>();
        fillCommonParam(payload);
        payload.put("link_type", "1");
        payload.put("av_type", audioOnly ? "0" : "1");
        payload.put("", ls);
        payload.put("watch_number", watchNumber);
        payload.put("block_counter", String.valueOf(blockCounter));

        if (enterRoomPayload.containsKey("time_rs_login")) {
            payload.put("enter_stamp", enterRoomPayload.get("time_rs_login"));
        }

        payload.put("use_udp", linkType == LPConstants.LPLinkType.UDP ? "1" : "0");
        payload.put("", linkType == LPConstants.LPLinkType.UDP ? "0" : "1");

        if (linkType == LPConstants.LPLinkType.TCP) {
            payload.put("", StreamUrls.getStreamName(ls));
        }

        payload.put("info_type", "6");
        onEvent("6", payload);
    }

    /**
     * Takes ids from its arguments instead of lpsdkContext, but still needs context for the
     * package lookup. app_version joins versionCode and opType, e.g. 120 and "a" give "120-a", or
     * "-a" if the lookup fails. It is sent through the one-argument SDK call, and exceptions are
     * swallowed.
     */
    public void onUDPDownBlockSingleEvent(String opType, String partner_id, String class_id, String user_id, String user_number,
                                          String watch_number, String block_counter, String ls, LPConstants.LPLinkType linkType) {
        try {
            String version = "";
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                    version = String.valueOf(packageInfo.versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("partner_id", partner_id);
            map.put("class_id", class_id);
            map.put("user_id", user_id);
            map.put("user_number", user_number);
            map.put("client_type", "4");
            map.put("app_version", version + "-" + opType);
            map.put("time", String.valueOf(new Date().getTime()));
            map.put("watch_number", watch_number);
            map.put("block_counter", block_counter);
            map.put("use_udp", linkType == LPConstants.LPLinkType.UDP ? "1" : "0");
            map.put("", ls);
            map.put("", linkType == LPConstants.LPLinkType.UDP ? "0" : "1");
            if (linkType == LPConstants.LPLinkType.TCP) {
                map.put("", StreamUrls.getStreamName(ls));
            } else {
                map.put("", "");
            }
            map.put("info_type", "80");
            HubbleStatisticsSDK.onEvent(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only the common fields and info_type are sent, as event "10".
     */
    public void onDisConnect() {
        HashMap<String, String> payload = new HashMap<>();
        fillCommonParam(payload);
        payload.put("info_type", "10");
        onEvent("10", payload);
    }

    /**
     * 获取设备uuid
     */
    public static String getUUID(Context context) {
        LPDeviceUuidFactory factory = new LPDeviceUuidFactory(context);
        return factory.getDeviceUuid();
    }

    private void printPayload(HashMap<String, String> param) {
        Iterator iterator = param.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
        }
    }

}
