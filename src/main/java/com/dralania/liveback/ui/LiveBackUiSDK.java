/*
 * Holds the process-wide playback configuration in static fields and opens the playback screen
 * from it. A host supplies a LiveBackParam through setLiveBackParam, which copies the param's
 * video and section lists into separate static lists. It also registers callbacks that
 * LiveBackAction invokes later, and the getters read the param, falling back to fixed defaults
 * while none is set. The item-based enterLiveBack settles the item's playback type, sometimes
 * through a network lookup, before starting LiveBackActivity. clear() drops the param, the video
 * list, the course and most callbacks, so a later entry needs the param set again.
 */
package com.dralania.liveback.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.dralania.liveback.ui.activity.LiveBackActivity;
import com.dralania.liveback.ui.constant.PBConstants;
import com.dralania.liveback.ui.listener.HttpListener;
import com.dralania.liveback.ui.listener.LiveBackCatalogIconListener;
import com.dralania.liveback.ui.listener.LiveBackDownloadIconListener;
import com.dralania.liveback.ui.listener.LiveBackEnterListener;
import com.dralania.liveback.ui.listener.LiveBackIframeOperationActionListener;
import com.dralania.liveback.ui.listener.LiveBackPlayListener;
import com.dralania.liveback.ui.listener.LiveBackQuitListener;
import com.dralania.liveback.ui.listener.LiveBackVideoDecodeListener;
import com.dralania.liveback.ui.listener.OnShareListener;
import com.dralania.liveback.ui.manager.LiveBackPlayHistoryManager;
import com.dralania.liveback.ui.model.LiveBackBlendModel;
import com.dralania.liveback.ui.model.LiveBackCourse;
import com.dralania.liveback.ui.model.LiveBackHistory;
import com.dralania.liveback.ui.model.LiveBackItem;
import com.dralania.liveback.ui.model.LiveBackParam;
import com.dralania.liveback.ui.util.PlayBackInfoLoader;
import com.dralania.liveback.ui.util.ToastUtil;
import com.zenberix.livecore.LiveSDK;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.player.utils.BJVideoSource;

import java.util.ArrayList;
import java.util.List;

public class LiveBackUiSDK {

    /**
     * Source of almost every getter's value; while it is null each getter returns its own default,
     * and both enterLiveBack methods refuse to start.
     */
    private static LiveBackParam liveBackParam;

    /**
     * Starts as Product, so getDeploy yields 2 until initPBDeployType changes it.
     */
    public static LPConstants.LPDeployType deployType = LPConstants.LPDeployType.Product;

    /**
     * These callbacks are read by LiveBackAction when events happen; the protected ones are
     * reachable there because that class shares this package.
     */
    protected static LiveBackPlayListener liveBackPlayListener;
    protected static OnShareListener onShareListener;
    public static LiveBackDownloadIconListener liveBackDownloadIconListener;
    public static LiveBackCatalogIconListener liveBackCatalogIconListener;
    public static LiveBackIframeOperationActionListener liveBackIframeOperationActionListener;
    public static LiveBackQuitListener liveBackQuitListener;
    protected static LiveBackVideoDecodeListener liveBackVideoDecodeListener;
    protected static LiveBackCourse course;

    /**
     * Separate copy of the param's video list, kept apart from the host's object: setLiveBackParam
     * refills it, and the item-based enterLiveBack replaces it with a fresh list holding just that
     * item.
     */
    private static List<LiveBackItem> videoList;
    /**
     * Filled only from a param whose sections list is non-empty.
     */
    private static List<LiveBackBlendModel.Data.Course.Section> sections;

    public static final String PB_IS_PURE_VIDEO = "1";

    /**
     * Room numbers starting with this prefix are classed as pure playback with no network lookup,
     * e.g. "581234" becomes PURE_PLAY_BACK directly.
     */
    public static final String PB_IS_PURE_VIDEO_MARK = "58";

    /**
     * 开启混合课鉴权token
     */
    public static String blendToken;

    /**
     * Error codes handed to LiveBackEnterListener.onLoadError together with a localized message.
     */
    public static final int ENTER_PB_ERROR_CODE_EMPTY_LIVE_BACK_PARAM = 1000;
    public static final int ENTER_PB_ERROR_CODE_EMPTY_ROOM_ID = 1001;
    public static final int ENTER_PB_ERROR_CODE_EMPTY_TOKEN = 1002;

    /**
     * Both checks run at start time: the param must be set and the video list non-empty; otherwise
     * a short toast is shown and the activity is not started.
     */
    public static void enterLiveBack(final Context context) {
        if (liveBackParam == null) {
            Toast.makeText(context, "播放参数为空(LiveBackParam is null)", Toast.LENGTH_SHORT).show();
            return;
        }
        if (videoList != null && videoList.size() > 0){
            LiveBackActivity.start(context);
        }else {
            ToastUtil.makeShortToast(context, "无法播放,播放列表无数据");
        }
    }

    /**
     * Entry path for a single item: it validates the param and room number, reporting failures
     * through the listener, then decides the item's entity type and hands off to the context-only
     * enterLiveBack.
     */
    public static void enterLiveBack(final Context context, final LiveBackItem item, final LiveBackEnterListener listener) {
        if (liveBackParam == null) {
            String tip = context.getResources().getString(R.string.liveback_state_enter_room_empty_live_back_param);
            listener.onLoadError(ENTER_PB_ERROR_CODE_EMPTY_LIVE_BACK_PARAM, tip);
            return;
        }
        if (TextUtils.isEmpty(item.playParams.roomNo)) {
            String tip = context.getResources().getString(R.string.liveback_state_enter_room_empty_room_id);
            listener.onLoadError(ENTER_PB_ERROR_CODE_EMPTY_ROOM_ID, tip);
            return;
        }

        // Any earlier list, including one copied from the param, is discarded here, so the
        // playback screen sees only this item.
        videoList = new ArrayList<>();

        // Offline items and plain videos skip type resolution and keep the entity type they
        // already have.
        if (item.playParams.isOffline
                || item.playParams.entityType == PBConstants.EntityType.VIDEO){
            videoList.add(item);
            enterLiveBack(context);
        }else {
            // 以该标记开头的房间号为纯视频回放
            if (item.playParams.roomNo.startsWith(PB_IS_PURE_VIDEO_MARK)) {
                item.playParams.entityType = PBConstants.EntityType.PURE_PLAY_BACK;
                videoList.add(item);
                enterLiveBack(context);
                listener.onLoadingComplete();
            }else {
                // 根据房间号查询回放类型
                PlayBackInfoLoader.getInstance().resolveRoomID(item.playParams.roomNo, new HttpListener<String>() {
                    @Override
                    public void onSuccess(String result, String message, String data) {
                        // A result of "0" selects PLAY_BACK; any other result string selects
                        // PURE_PLAY_BACK.
                        if (result.equals("0")) {
                            item.playParams.entityType = PBConstants.EntityType.PLAY_BACK;
                        }else {
                            item.playParams.entityType = PBConstants.EntityType.PURE_PLAY_BACK;
                        }
                        videoList.add(item);
                        enterLiveBack(context);
                        listener.onLoadingComplete();
                    }

                    @Override
                    public void onFailed(int code, String message, String data) {
                        listener.onLoadError(code, message);
                    }
                });
            }
        }
    }

    /**
     * The param is stored even when null, but the lists are refreshed only from non-empty lists,
     * so a param with an empty video list leaves the previous videoList contents in place.
     */
    public static void setLiveBackParam(LiveBackParam liveBackParam) {
        LiveBackUiSDK.liveBackParam = liveBackParam;
        if (LiveBackUiSDK.liveBackParam != null && LiveBackUiSDK.liveBackParam.videoList != null && LiveBackUiSDK.liveBackParam.videoList.size() > 0){
            if (videoList == null){
                videoList = new ArrayList<>();
            }
            // Clearing and refilling in place keeps the same list object that getVideoList may
            // already have handed out.
            videoList.clear();
            videoList.addAll(LiveBackUiSDK.liveBackParam.videoList);
        }

        if (LiveBackUiSDK.liveBackParam != null && LiveBackUiSDK.liveBackParam.sections != null && LiveBackUiSDK.liveBackParam.sections.size() > 0){
            if (sections == null){
                sections = new ArrayList<>();
            }
            sections.clear();
            sections.addAll(LiveBackUiSDK.liveBackParam.sections);
        }
    }

    public static void initPBDeployType(LPConstants.LPDeployType type) {
        LiveBackUiSDK.deployType = type;
    }

    public static void setLiveBackPlayListener(LiveBackPlayListener listener) {
        liveBackPlayListener = listener;
    }

    public static void setOnShareListener(OnShareListener onShareListener) {
        LiveBackUiSDK.onShareListener = onShareListener;
    }

    public static void setLiveBackDownloadIconListener(LiveBackDownloadIconListener listener) {
        liveBackDownloadIconListener = listener;
    }

    public static void setLiveBackCatalogIconListener(LiveBackCatalogIconListener listener) {
        liveBackCatalogIconListener = listener;
    }

    public static void setLiveBackIframeOperationActionListener(LiveBackIframeOperationActionListener listener) {
        liveBackIframeOperationActionListener = listener;
    }

    public static void setLiveBackQuitListener(LiveBackQuitListener listener) {
        liveBackQuitListener = listener;
    }

    public static void setLiveBackVideoDecodeListener(LiveBackVideoDecodeListener listener) {
        liveBackVideoDecodeListener = listener;
    }

    /**
     * Resets state for the next session; it also empties the video list object inside the param
     * the host supplied, not just this class's copy.
     */
    public static void clear() {
        if ((liveBackParam != null) && (liveBackParam.videoList != null)) {
            liveBackParam.videoList.clear();
        }
        if (videoList != null) {
            videoList.clear();
            // With the field null, getVideoList hands out fresh empty lists from here on.
            videoList = null;
        }
        if (course != null) {
            course = null;
        }
        liveBackParam = null;
        liveBackPlayListener = null;
        liveBackDownloadIconListener = null;
        liveBackCatalogIconListener = null;
        liveBackQuitListener = null;
        liveBackVideoDecodeListener = null;
        liveBackIframeOperationActionListener = null;
    }

    /**
     * Maps the deploy type to a number: Product 2, Beta 1, Test 0; any other constant falls
     * through to 2.
     */
    public static int getDeploy() {
        switch (deployType) {
            case Product:
                return 2;
            case Beta:
                return 1;
            case Test:
                return 0;
        }
        return 2;
    }

    /**
     * The video source follows the live core's deploy source rather than any setting held in this
     * class.
     */
    public static BJVideoSource.VideoSource getVideoSource() {
        return LiveSDK.getDeploySource() == LPConstants.LPDeploySource.WENZAIZHIBO?
                BJVideoSource.VideoSource.ZENBERIX : BJVideoSource.VideoSource.BAIJIAYUN;
    }

    public static LPConstants.LPDeployType getLPDeployType() {
        return deployType;
    }

    /**
     * The getters below return the param field when a param is set; the fallbacks differ per
     * getter, e.g. partner id 0, user id null, horse-race message empty, button visibility true,
     * background play false.
     */
    public static long getPartnerId() {
        return null != liveBackParam ? liveBackParam.partnerId : 0;
    }

    public static String getUserId() {
        return null != liveBackParam ? liveBackParam.userId : null;
    }

    public static String getHorseRaceMsg() {
        return null != liveBackParam ? liveBackParam.horseRaceMsg : "";
    }

    public static String getDeviceId() {
        return null != liveBackParam ? liveBackParam.deviceId : null;
    }

    public static int getHubbleEnvironment() {
        return null != liveBackParam ? liveBackParam.hubbleEnvironment : 0;
    }

    public static String gettShowBackgroundPlayTip() {
        return null != liveBackParam ? liveBackParam.backgroundPlayTip : null;
    }

    public static boolean isOffline() {
        return null != liveBackParam ? liveBackParam.isOffline : false;
    }

    public static boolean isCirclePlay() {
        return null != liveBackParam ? liveBackParam.isCircle : false;
    }

    public static boolean isShowCatalogButton() {
        return null != liveBackParam? liveBackParam.isShowCatalogBtn : true;
    }

    public static boolean isShowDownloadButton() {
        return null != liveBackParam? liveBackParam.isShowDownloadBtn : true;
    }

    public static boolean isAllowBackgroundPlay() {
        return null != liveBackParam? liveBackParam.isAllowBackgroundPlay : false;
    }

    public static boolean isUseHttps() {
        return null != liveBackParam? liveBackParam.useHttps : true;
    }

    /**
     * Decoding counts as needed exactly when a decode callback is registered, independent of the
     * param.
     */
    public static boolean needVideoDecode() {
        return null != liveBackVideoDecodeListener;
    }

    public static int getPlayPosition() {
        return null != liveBackParam ? liveBackParam.playPosition : 0;
    }

    public static String getDefaultPlayId() {
        return null != liveBackParam ? liveBackParam.playId : null;
    }

    /**
     * Yields one row holding row and column when a param is set, e.g. row 2, column 3 gives [[2,
     * 3]]; without a param the array is empty, so callers must check its length before indexing.
     */
    public static int[][] getBlendPlayPosition() {
        int[][] position = new int[1][2];
        if (null != liveBackParam) {
            position = new int[1][2];
            position[0][0] = liveBackParam.blendPlayPositionRow;
            position[0][1] = liveBackParam.blendPlayPositionCol;
        } else {
            position = new int[0][0];
        }
        return position;
    }

    /**
     * Never returns null; when unset it returns a new empty list on each call, so anything added
     * to that list is not kept.
     */
    public static List<LiveBackItem> getVideoList() {
        if (videoList == null) {
           return new ArrayList<>();
        }
        return videoList;
    }

    public static List<LiveBackBlendModel.Data.Course.Section> getBlendVideoList() {
        if (sections == null) {
            return new ArrayList<>();
        }
        return sections;
    }

    /**
     * Any course type other than COMMON_COURSE, including null, is reported as BLEND_COURSE.
     */
    public static PBConstants.CourseType getCourseType() {
        if (liveBackParam == null || liveBackParam.courseType == PBConstants.CourseType.COMMON_COURSE) {
            return PBConstants.CourseType.COMMON_COURSE;
        } else {
            return PBConstants.CourseType.BLEND_COURSE;
        }
    }

    /**
     * Unlike getCourseType, the param's value is returned as is, with no normalizing.
     */
    public static PBConstants.EntityType getEntityType() {
        return null == liveBackParam ? PBConstants.EntityType.PLAY_BACK : liveBackParam.entityType;
    }

    public static PBConstants.ClientType getClientType() {
        return null == liveBackParam ? PBConstants.ClientType.Gsx : liveBackParam.clientType;
    }

    public static String getCourseNumber() {
        return null != liveBackParam ? liveBackParam.courseNumber : "";
    }

    public static boolean canMarkPoint() {
        return null != liveBackParam ? liveBackParam.canMarkPoint : true;
    }

    public static int getLogoResourceId() {
        return null != liveBackParam ? liveBackParam.logoResourceId : 0;
    }

    public static String getLessonId() {
        return null != liveBackParam ? liveBackParam.lessonId : "";
    }

    /**
     * Each call builds a new history manager from the context; save delegates to saveOrUpload, and
     * the delete methods differ only in delete type and key, with a null key when deleting all.
     */
    public static void save(Context context, LiveBackHistory history) {
        LiveBackPlayHistoryManager manager = new LiveBackPlayHistoryManager(context);
        manager.saveOrUpload(history);
    }

    public static void deletePlayHistoryAll(Context context) {
        new LiveBackPlayHistoryManager(context).delete(LiveBackPlayHistoryManager.PlayHistoryDeleteType.All, null);
    }

    public static void deletePlayHistoryByCourseNumber(Context context, String courseNumber) {
        new LiveBackPlayHistoryManager(context).delete(LiveBackPlayHistoryManager.PlayHistoryDeleteType.ByCourseNumber, courseNumber);
    }

    public static void deletePlayHistoryByRoomNumber(Context context, String roomNumber) {
        new LiveBackPlayHistoryManager(context).delete(LiveBackPlayHistoryManager.PlayHistoryDeleteType.ByRoomNumber, roomNumber);
    }

    /**
     * Reads the application's debuggable flag; any exception from the lookup yields false.
     */
    private static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

}
