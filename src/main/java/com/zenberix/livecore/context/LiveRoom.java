/*
 * Declares the room-facing API a client uses inside a live class. It offers synchronous getters
 * for room, user and status data, void request methods, and RxJava streams for events such as
 * users joining, class start and end, chat bans and announcements. Several features come as a set
 * of a request method, a boolean getter and an Observable, as with cloud recording, room-wide chat
 * bans and raise-hand bans. Errors reach the OnLiveRoomListener given to setOnLiveRoomListener.
 * View models are either fetched by getters or built by the new-prefixed factories around a
 * caller's listener.
 */
package com.zenberix.livecore.context;

import com.ixtavan.wenzaizhibo.liveplayer.LivePlayer;
import com.zenberix.livecore.launch.LPEnterRoomNative;
import com.zenberix.livecore.launch.LPLaunchListener;
import com.zenberix.livecore.listener.OnPhoneRollCallListener;
import com.zenberix.livecore.manager.LPNotificationManager;
import com.zenberix.livecore.models.LPCheckRecordStatusModel;
import com.zenberix.livecore.models.LPDotInfo;
import com.zenberix.livecore.models.LPJsonModel;
import com.zenberix.livecore.models.LPKVModel;
import com.zenberix.livecore.models.LPLoginModel;
import com.zenberix.livecore.models.LPShortResult;
import com.zenberix.livecore.models.LPSpeakInviteModel;
import com.zenberix.livecore.models.imodels.IAnnouncementModel;
import com.zenberix.livecore.models.imodels.IForbidChatModel;
import com.zenberix.livecore.models.imodels.IFreeCallResultModel;
import com.zenberix.livecore.models.imodels.IGiftModel;
import com.zenberix.livecore.models.imodels.ILoginConflictModel;
import com.zenberix.livecore.models.imodels.IUserInModel;
import com.zenberix.livecore.models.imodels.IUserModel;
import com.zenberix.livecore.models.responsedebug.LPResRoomDebugModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomLoginModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomUserCountModel;
import com.zenberix.livecore.viewmodels.ChatVM;
import com.zenberix.livecore.viewmodels.DocListVM;
import com.zenberix.livecore.viewmodels.OnlineUserVM;
import com.zenberix.livecore.viewmodels.PPTVM;
import com.zenberix.livecore.viewmodels.QuizVM;
import com.zenberix.livecore.viewmodels.ShapeVM;
import com.zenberix.livecore.viewmodels.SpeakQueueVM;
import com.zenberix.livecore.viewmodels.SurveyVM;
import com.zenberix.livecore.wrapper.LPPlayer;
import com.zenberix.livecore.wrapper.LPRecorder;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

import java.util.HashMap;

public interface LiveRoom {

    LPEnterRoomNative getEnterRoomConfig();

    LPEnterRoomNative.LPPartnerConfig getPartnerConfig();

    String getPartnerId();

    /**
     * Returns the room id as a long, unlike the String form in LPSDKContext.
     */
    long getRoomId();

    boolean isPlayBackOffline();

    boolean isQuit();

    /**
     * Live Room 自定义打点
     */
    void customSaveEvent();

    /**
     * 设置直播打点数据信息
     */
    Observable<LPShortResult> setLiveDotInfo(LPDotInfo info);

    /**
     * 点赞
     */
    void markDotEvent();

    /**
     * live room 打点接口，具体点赞类型由入参来确定
     *
     * @param type 点赞分类
     */
    void markDotTypeEvent(int type);

    /**
     * 开启连发点赞
     */
    void markDotTypeRepeatEvent();


    int getAutoStartCloudRecordStatus();

    SpeakQueueVM getSpeakQueueVM();

    LPResRoomLoginModel getJSInfoRS();

    LPLoginModel getJSInfoMS();

    /**
     * Takes the desired state: true asks to open cloud recording and false to close it.
     * getCloudRecordStatus and getObservableOfCloudRecordStatus read that state.
     */
    void requestCloudRecord(boolean open);

    boolean getCloudRecordStatus();

    /**
     * Unlike the other streams, this returns the ReplaySubject itself, so a late subscriber still
     * receives earlier strings and the holder can also push values into it.
     */
    ReplaySubject<String> getObservableOfJSNotifier();

    Observable<LPJsonModel> getObservableOfIFrameOperation();

    Observable<LPJsonModel> getObservableOfIFrameCacheOperation();

    Observable<IUserInModel> getObservableOfUserIn();

    Observable<String> getObservableOfUserOut();

    Observable<LPResRoomUserCountModel> getObservableOfUserNumberChange();

    Observable<Boolean> getObservableOfShareDesktop();

    Observable<Boolean> getObservableOfPlayMedia();

    Observable<String> getObservableOfClassStart();

    Observable<String> getObservableOfClassEnd();

    Observable<String> getObservableOfClassSwitch();

    Observable<LPKVModel> getObservableOfBroadcast();

    Observable<IGiftModel> getObservableOfGift();

    Observable<Boolean> getObservableOfCloudRecordStatus();

    Observable<LPResRoomDebugModel> getObservableOfDebug();

    Observable<String> getObservableOfReconnected();

    ChatVM getChatVM();

    void forbidChat(IUserModel item, long duration);

    void sendJSCommonRoomRequest(String msg);

    void requestClassStart();

    void requestClassEnd();

    String getCustomerSupportDefaultExceptionMessage();

    boolean isClassStarted();

    void setOnRollCallListener(OnPhoneRollCallListener listener);

    LPRecorder getRecorder();

    LPPlayer getPlayer();

    LivePlayer getLivePlayer();

    LPConstants.LPRoomType getRoomType();

    LPConstants.LPMediaType getRoomMediaType();

    String getRoomTitle();

    LPNotificationManager getNotificationManager();

    void sendSpeakInvite(int index);

    Observable<LPSpeakInviteModel> getObservableOfSpeakInvite();

    boolean isParentRoom();

    /**
     * Returns the IUserModel interface here, whereas LPSDKContext exposes the concrete
     * LPUserModel.
     */
    IUserModel getCurrentUser();

    IUserModel getTeacherUser();

    IUserModel getPresenterUser();

    boolean isLiveRoom();

    void changeRoomAnnouncement(String title, String content);

    void requestAnnouncement();

    Observable<IAnnouncementModel> getObservableOfAnnouncementChange();

    void requestRuntimeInfo(String key, String value);

    /**
     * The check result arrives through the returned Observable rather than as a return value, so
     * it can be consulted before calling requestCloudRecord(true).
     */
    Observable<LPCheckRecordStatusModel> requestIsCloudRecordAllowed();

    boolean getAutoOpenCameraStatus();

    /**
     * Returns a boolean read at call time, while requestForbidAllChat and
     * getObservableOfForbidAllChatStatus form the matching request and stream.
     */
    boolean getForbidStatus();

    Observable<Boolean> getObservableOfForbidAllChatStatus();

    void requestForbidAllChat(boolean isForbid);

    Observable<ILoginConflictModel> getObservableOfLoginConflict();

    Observable<IForbidChatModel> getObservableOfForbidChat();

    boolean getSelfForbidStatus();

    void requestForbidRaiseHand(boolean isForbid);

    boolean getForbidRaiseHandStatus();

    Observable<Boolean> getObservableOfForbidRaiseHand();

    Observable<Boolean> getObservableOfIsSelfChatForbid();

    QuizVM getQuizVM();

    /**
     * The listener receives LPError values through onError, and LPSDKContext.setErrorListener
     * takes the same listener type.
     */
    void setOnLiveRoomListener(OnLiveRoomListener listener);

    void requestLinkInfo(String key, String value);

    HashMap<String, String> tryLocalPPTFile();

    /****************************************
     *                                       *
     *              视图相关                  *
     *                                       *
     ****************************************/

    /**
     * 初始化ShapeVM
     */
    ShapeVM newShapeVM(ShapeVM.LPShapeReceiverListener listener);

    /**
     * 初始化PPTVM
     */
    PPTVM newPPTVM(PPTVM.LPPPTFragmentInterface listener);

    /**
     * Unlike newShapeVM and newPPTVM, which build a view model around a caller's listener, the
     * remaining view models are fetched by getters that take no arguments.
     */
    DocListVM getDocListVM();

    /**
     * 获取OnlineUserVM
     */
    OnlineUserVM getOnlineUserVM();

    /**
     * 断开连接
     */
    void quitRoom();

    /**
     * The free-call result is delivered through the returned Observable.
     */
    Observable<IFreeCallResultModel> requestFreeCall();

    SurveyVM getSurveyVM();

    void sendGift(float cost, int giftId);

    /**
     * The final on this parameter binds nothing on implementations, which may declare it
     * non-final.
     */
    void iFrameLinkReport(final HashMap<String, String> iframeUrls);

    /**
     * Takes an LPLaunchListener, the same listener type that LPSDKContext.setLaunchListener
     * accepts.
     */
    void switchRoom(LPLaunchListener listener);
}
