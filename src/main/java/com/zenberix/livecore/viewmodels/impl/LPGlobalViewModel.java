/*
 * Keeps one room-wide state hub for a live class session. The constructor creates a set of
 * PublishSubjects and subscribes to the room server's event streams, to network connectivity and
 * to relogin events. Incoming broadcasts become flag values held in LPSubscribeObject fields or
 * are republished on the subjects that callers reach through the getters. Role-checked request
 * methods send teacher or assistant commands out through the room server, and the resulting state
 * comes back through the broadcast stream. onRoomLaunchSuccess fetches user state and cached
 * broadcast values, and runs again on each relogin. onDestroy clears the shared instance, disposes
 * every stored subscription and completes all subjects.
 */
package com.zenberix.livecore.viewmodels.impl;

import app.live.room.LiveRoomContextImpl;
import app.chat.ChatMessageServer;
import app.chat.WsRoomServer;

import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenberix.livecore.R;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LPError;
import com.zenberix.livecore.context.LPSDKContext;
import com.zenberix.livecore.listener.OnPhoneRollCallListener;
import com.zenberix.livecore.models.LPJsonModel;
import com.zenberix.livecore.models.LPKVModel;
import com.zenberix.livecore.models.LPMessageModel;
import com.zenberix.livecore.models.LPSpeakInviteModel;
import com.zenberix.livecore.models.LPUserModel;
import com.zenberix.livecore.models.imodels.IAnnouncementModel;
import com.zenberix.livecore.models.imodels.IUserModel;
import com.zenberix.livecore.models.responsedebug.LPResRoomDebugModel;
import com.zenberix.livecore.models.roomresponse.LPMockClearCacheModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomClassEndModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomClassStartModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomLoginConflictModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomNoticeModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomUserCountModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomUserInModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomUserStateModel;
import com.zenberix.livecore.models.roomresponse.LPRoomForbidChatModel;
import com.zenberix.livecore.models.roomresponse.LPRoomRollCallModel;
import com.zenberix.livecore.utils.LPBackPressureBufferedSubscriber;
import com.zenberix.livecore.utils.LPBroadcastWhiteListUtil;
import com.zenberix.livecore.utils.LPCommonErrorObserver;
import com.zenberix.livecore.utils.LPErrorPrintSubscriber;
import com.zenberix.livecore.utils.LPJsonUtils;
import com.zenberix.livecore.utils.LPRxUtils;
import com.zenberix.livecore.utils.LPSubscribeObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * All of its event wiring is set up in the constructor through subscribeObservers, so an instance
 * is live as soon as it is built and stays live until onDestroy.
 */
public class LPGlobalViewModel extends LPBaseViewModel {
    /**
     * Shared instance created lazily by instance() and reset to null by onDestroy, so the next
     * instance() call after a destroy builds a fresh view model.
     */
    public static LPGlobalViewModel globalViewModel;

    /**
     * Broadcast keys taken from LPBroadcastWhiteListUtil. Unrecognised broadcast keys are
     * forwarded only when their key/value model is contained in this list, and
     * requestBroadcastCache asks the server for every key in it.
     */
    public List<LPKVModel> whiteList;
    /**
     * Starts false. It is updated only from forbid_all_change broadcasts, live or cached, and read
     * through getForbidAllStatus and getObservableOfForbidAllChatStatus.
     */
    public LPSubscribeObject<Boolean> forbidAllChatSubscribe = new LPSubscribeObject<>(false);
    /**
     * Whether the current user alone is barred from chatting. It is written by
     * handleSelfForbidChatWithTime, its timer and the user-state reply, and read through
     * getSelfForbidAllStatus.
     */
    public LPSubscribeObject<Boolean> forbidSelfChatSubscribe = new LPSubscribeObject<>(false);
    /**
     * Starts false and changes only when a cloud_record broadcast or cached value is parsed.
     */
    public LPSubscribeObject<Boolean> cloudRecordSubscribe = new LPSubscribeObject<>(false);
    /**
     * Starts false and changes only when a forbid_raise_hand_change broadcast or cached value is
     * parsed.
     */
    public LPSubscribeObject<Boolean> forbidRaiseHandSubscribe = new LPSubscribeObject<>(false);
    /**
     * Assumes a connection until the first connectivity event arrives. The network observer writes
     * it on the main thread, and the atomic holder lets other threads read it through
     * isNetworkConnected().
     */
    public AtomicBoolean isNetworkConnected = new AtomicBoolean(true);
    /**
     * Plain field with no synchronisation. It is seeded from the login model in
     * onRoomLaunchSuccess and overwritten by class start and class end events.
     */
    public boolean isClassStarted = false;
    /**
     * Starts at SHOW_FULL_SCREEN and is exposed as a change stream through
     * getObservableOfPPTShowWay.
     */
    public LPSubscribeObject<LPConstants.LPPPTShowWay> pptShowWay = new LPSubscribeObject<>(LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN);
    public LPSubscribeObject<String> pageInfo = new LPSubscribeObject<>("");
    public LPSubscribeObject<String> messageContent = new LPSubscribeObject<>("");
    /**
     * Starts null, unlike the string holders above, which start empty.
     */
    public LPSubscribeObject<LPMessageModel> mNewMessage = new LPSubscribeObject<>(null);
    public Disposable networkSubscription;
    public Disposable broadcastSubscription;
    public Disposable cacheBroadcastSubscription;
    /**
     * The subjects below are null until subscribeObservers assigns them. They are PublishSubjects,
     * so a subscriber sees only events emitted after it subscribes, and nothing is replayed.
     */
    public PublishSubject<LPResRoomUserOutModel> publishSubjectUserOut;
    public PublishSubject<LPResRoomUserInModel> publishSubjectUserIn;
    public Disposable subscriptionOfUserIn;
    public Disposable subscriptionOfUserOut;
    public PublishSubject<LPResRoomUserCountModel> publishSubjectUserCount;
    public Disposable subscriptionOfUserCount;
    public PublishSubject<IAnnouncementModel> publishSubjectAnnouncement;
    public PublishSubject<LPMockClearCacheModel> publishSubjectMockClearCache;
    public PublishSubject<Boolean> publishSubjectForbidChatSelf;
    public PublishSubject<LPRoomForbidChatModel> publishSubjectForbidChatUser;
    /**
     * Carries whitelisted key/value pairs from both the live and the cached broadcast paths, so
     * subscribers cannot tell the two sources apart here.
     */
    public PublishSubject<LPKVModel> publishSubjectForBroadcastRev;
    public PublishSubject<String> publishSubjectClassStart;
    public PublishSubject<String> publishSubjectClassEnd;
    public PublishSubject<LPResRoomDebugModel> publishSubjectDebug;
    public Disposable announcementSubscription;
    public Disposable mockClearCacheSubscription;
    public Disposable subscriptionOfForbidChat;
    public Disposable subscriptionOfUserStatus;
    /**
     * Pending timer that clears the self chat ban. It is replaced each time
     * handleSelfForbidChatWithTime runs.
     */
    public Disposable subscriptionOfForbidChatTimer;
    public Disposable subscriptionOfReconnectSuccess;
    public Disposable subscriptionOfRollCall;
    public Disposable subscriptionOfClassStart;
    public Disposable subscriptionOfClassEnd;
    public Disposable subscriptionOfDebug;
    public PublishSubject<LPResRoomLoginConflictModel> publishSubjectOfLoginConflict;
    public Disposable subscriptionOfLoginConflict;
    public PublishSubject<Boolean> publishSubjectOfShareDesktop;
    public PublishSubject<Boolean> publishSubjectOfPlayMedia;
    /**
     * Live iframe broadcasts. Cached ones go to the next subject instead, with isCache set on the
     * model.
     */
    public PublishSubject<LPJsonModel> publishSubjectOfIFrameOperation;
    public PublishSubject<LPJsonModel> publishSubjectOfIFrameCacheOperation;
    /**
     * When null, incoming roll calls are ignored entirely and no timeout timer is started.
     */
    public OnPhoneRollCallListener rollCallListener;
    public Disposable subscriptionOfSpeakInvite;
    public PublishSubject<LPSpeakInviteModel> publishSubjectOfSpeakInvite;
    public Disposable subscriptionOfClassSwitch;
    public PublishSubject<String> publishSubjectClassSwitch;

    /**
     * whiteList is assigned before subscribeObservers, so the broadcast handlers never see it null
     * when they check membership.
     */
    public LPGlobalViewModel(LPSDKContext lpsdkContext) {
        super(lpsdkContext);
        whiteList = LPBroadcastWhiteListUtil.getList();
        subscribeObservers();
    }

    /**
     * Double-checked creation guarded by the class lock. The lpsdkContext argument is used only
     * when no instance exists; any later call returns the existing instance and ignores the
     * context passed in.
     */
    public static LPGlobalViewModel instance(LPSDKContext lpsdkContext) {
        if (globalViewModel == null) {
            synchronized (LPGlobalViewModel.class) {
                if (globalViewModel == null) {
                    globalViewModel = new LPGlobalViewModel(lpsdkContext);
                }
            }
        }
        return globalViewModel;
    }

    /**
     * Used only to build localised error messages for rejected requests.
     */
    private Resources getResources() {
        return getLPSDKContext().getContext().getResources();
    }

    /**
     * Returns the subject itself. Subscribers receive share_desktop states only from live
     * broadcasts that arrive after they subscribe.
     */
    public Observable<Boolean> getObservableOfShareDesktop() {
        return publishSubjectOfShareDesktop;
    }

    public Observable<Boolean> getObservableOfPlayMedia() {
        return publishSubjectOfPlayMedia;
    }

    /**
     * The flag getters below read the current value of an LPSubscribeObject, while these
     * observable getters hand out change streams built from the same objects.
     */
    public Observable<Boolean> getObservableOfForbidAllChatStatus() {
        return forbidAllChatSubscribe.newObservableOfParameterChanged();
    }

    public Observable<Boolean> getObservableOfForbidRaiseHand() {
        return forbidRaiseHandSubscribe.newObservableOfParameterChanged();
    }

    public Observable<Boolean> getObservableOfCloudRecordStatus() {
        return cloudRecordSubscribe.newObservableOfParameterChanged();
    }

    public Observable<LPConstants.LPPPTShowWay> getObservableOfPPTShowWay() {
        return pptShowWay.newObservableOfParameterChanged();
    }

    public Observable<String> getObservableOfPageInfo() {
        return pageInfo.newObservableOfParameterChanged();
    }

    public boolean getForbidAllStatus() {
        return forbidAllChatSubscribe.getParameter();
    }

    public boolean getSelfForbidAllStatus() {
        return forbidSelfChatSubscribe.getParameter();
    }

    public boolean getForbidRaiseHandStatus() {
        return forbidRaiseHandSubscribe.getParameter();
    }

    public boolean getCloudRecordStatus() {
        return cloudRecordSubscribe.getParameter();
    }

    public boolean isClassStarted() {
        return isClassStarted;
    }

    public boolean isNetworkConnected() {
        return isNetworkConnected.get();
    }

    public Observable<String> getObservableOfMessageContent() {
        return messageContent.newObservableOfParameterChanged();
    }

    public Observable<LPMessageModel> getObservableOfNewMessage() {
        return mNewMessage.newObservableOfParameterChanged();
    }

    /**
     * Unlike the Observable-typed getters, this and several getters below expose the
     * PublishSubject type, so callers can also push values into it.
     */
    public PublishSubject<LPResRoomUserCountModel> getPublishSubjectUserCount() {
        return publishSubjectUserCount;
    }

    /**
     * Values on this stream arrive on an io scheduler thread, because the upstream subscription
     * observes on Schedulers.io().
     */
    public Observable<LPResRoomUserOutModel> getPublishSubjectUserOut() {
        return publishSubjectUserOut;
    }

    public PublishSubject<LPResRoomUserInModel> getPublishSubjectUserIn() {
        return publishSubjectUserIn;
    }

    /**
     * Emits both changed notices and notice replies merged into one stream.
     */
    public PublishSubject<IAnnouncementModel> getPublishSubjectAnnouncement() {
        return publishSubjectAnnouncement;
    }

    public PublishSubject<Boolean> getPublishSubjectForbidChatSelf() {
        return publishSubjectForbidChatSelf;
    }

    public PublishSubject<LPRoomForbidChatModel> getPublishSubjectForbidChatUser() {
        return publishSubjectForbidChatUser;
    }

    public PublishSubject<LPMockClearCacheModel> getPublishSubjectMockClearCache() {
        return publishSubjectMockClearCache;
    }

    /**
     * Emits only key/value pairs whose model is contained in whiteList.
     */
    public PublishSubject<LPKVModel> getPublishSubjectForBroadcastRev() {
        return publishSubjectForBroadcastRev;
    }

    public PublishSubject<String> getPublishSubjectClassStart() {
        return publishSubjectClassStart;
    }

    public PublishSubject<String> getPublishSubjectClassEnd() {
        return publishSubjectClassEnd;
    }

    public PublishSubject<LPResRoomDebugModel> getPublishSubjectDebug() {
        return publishSubjectDebug;
    }

    public PublishSubject<LPResRoomLoginConflictModel> getPublishSubjectOfLoginConflict() {
        return publishSubjectOfLoginConflict;
    }

    public Observable<LPJsonModel> getObservableOfIFrameOperation() {
        return publishSubjectOfIFrameOperation;
    }

    public Observable<LPJsonModel> getObservableOfIFrameCacheOperation() {
        return publishSubjectOfIFrameCacheOperation;
    }

    /**
     * Runs after the room is entered, and again from the relogin subscription. It asks for the
     * current user's state, whose reply is handled by subscriptionOfUserState, and for cached
     * broadcasts, whose replies go through cacheBroadcastSubscription. Because those replies
     * arrive later, flags such as forbidAllChatSubscribe keep their old values until the replies
     * are parsed.
     */
    public void onRoomLaunchSuccess() {
        getLPSDKContext().getRoomServer().requestUserState(getLPSDKContext().getCurrentUser().getNumber());
        requestBroadcastCache();
        // Seeds the flag from the login snapshot; later class start and class end events overwrite
        // it.
        isClassStarted = getLPSDKContext().getRoomLoginModel().started;
        // Only users who are neither Teacher nor Assistant send the quiz request.
        if (getLPSDKContext().getCurrentUser().type != LPConstants.LPUserType.Teacher &&
                getLPSDKContext().getCurrentUser().type != LPConstants.LPUserType.Assistant)
            getLPSDKContext().getRoomServer().sendQuizReq(getLPSDKContext().getCurrentUser().getNumber());
    }

    /**
     * The static reference is cleared before disposing, so a concurrent instance() call cannot be
     * handed this instance once teardown has begun.
     */
    public void onDestroy() {
        if (globalViewModel != null) {
            globalViewModel = null;
        }
        unSubscribeObservers();
    }

    /**
     * Non-teacher, non-assistant callers get error -13 with a localised hint, and nothing is sent.
     * This method never sets forbidAllChatSubscribe itself; the flag changes only when a
     * forbid_all_change broadcast is parsed.
     */
    public void requestForbidAllChat(boolean forbidAll) {
        if (getLPSDKContext().getCurrentUser().getType() != LPConstants.LPUserType.Teacher &&
                getLPSDKContext().getCurrentUser().getType() != LPConstants.LPUserType.Assistant) {
            String teacherOrAssistant = getResources().getString(R.string.lp_override_role_teacher_or_assistant);
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13, getResources().getString(R.string.lp_forbid_chat_hint, teacherOrAssistant)));
        } else {
            // forbidAll=true builds the text {forbidAll:1}, matching the integer forbidAll field
            // that the broadcast handler reads as status == 1.
            JsonElement dataEle = LPJsonUtils.jsonParser.parse("{forbidAll:" + (forbidAll ? 1 : 0) + "}");
            getLPSDKContext().getRoomServer().requestBroadcastSend("forbid_all_change", dataEle, true, true);
        }
    }

    /**
     * Uses the same role check as requestForbidAllChat, but its error message is formatted with
     * two arguments. On success it calls requestRecordCourse directly rather than sending a
     * broadcast, and cloudRecordSubscribe still changes only when a cloud_record broadcast is
     * parsed.
     */
    public void requestCloudRecord(boolean cloudRecord) {
        if (getLPSDKContext().getCurrentUser().getType() != LPConstants.LPUserType.Teacher &&
                getLPSDKContext().getCurrentUser().getType() != LPConstants.LPUserType.Assistant) {
            String teacherOrAssistant = getResources().getString(R.string.lp_override_role_teacher_or_assistant);
            String cloudRecordStr = getResources().getString(R.string.lp_override_cloud_record);
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13, getResources().getString(R.string.lp_recorder_hint, teacherOrAssistant, cloudRecordStr)));
        } else {
            getLPSDKContext().getRoomServer().requestRecordCourse(cloudRecord);
        }
    }

    public void requestForbidRaiseHand(boolean forbidRaiseHand) {
        if (getLPSDKContext().getCurrentUser().getType() != LPConstants.LPUserType.Teacher &&
                getLPSDKContext().getCurrentUser().getType() != LPConstants.LPUserType.Assistant) {
            // Unlike the other role checks, this error carries only the code -13 and no message
            // text.
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13));
        } else {
            // forbidRaiseHand=false builds {forbid:0}, the same forbid field the
            // forbid_raise_hand_change handler reads.
            JsonElement dataEle = LPJsonUtils.jsonParser.parse("{forbid:" + (forbidRaiseHand ? 1 : 0) + "}");
            getLPSDKContext().getRoomServer().requestBroadcastSend("forbid_raise_hand_change", dataEle, true, true);
        }
    }

    /**
     * Bars one user from chatting. The target is wrapped through LPUserModel.newLPUserModel and
     * sent together with the current user. When the matching forbid-chat event comes back for this
     * device's own user, its duration is treated as seconds by handleSelfForbidChatWithTime.
     */
    public void forbidSingleChat(IUserModel userModel, long duration) {
        if (getLPSDKContext().getCurrentUser().getType() != LPConstants.LPUserType.Teacher &&
                getLPSDKContext().getCurrentUser().getType() != LPConstants.LPUserType.Assistant) {
            String teacherOrAssistant = getResources().getString(R.string.lp_override_role_teacher_or_assistant);
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13, getResources().getString(R.string.lp_forbid_chat_hint, teacherOrAssistant)));
        } else {
            getLPSDKContext().getRoomServer().requestForbidChat(getLPSDKContext().getCurrentUser(), LPUserModel.newLPUserModel(userModel), duration);
        }
    }

    /**
     * A duration above zero marks the user as barred and schedules an unban after that many
     * seconds; zero or a negative duration unbans at once. Any earlier timer is disposed first.
     * For example, a 60-second ban followed by a 300-second ban restarts the countdown, so the old
     * 60-second timer cannot lift the longer ban early.
     */
    private void handleSelfForbidChatWithTime(long duration) {
        boolean forbidChat = duration > 0;
        forbidSelfChatSubscribe.setParameter(forbidChat);
        LPRxUtils.unSubscribe(subscriptionOfForbidChatTimer);
        // The timer runs on a new thread, so the unban setParameter call happens off the main
        // thread.
        if (forbidChat)
            subscriptionOfForbidChatTimer = Observable.timer(duration, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .subscribeWith(new LPErrorPrintSubscriber<Long>() {
                        @Override
                        public void call(Long aLong) {
                            forbidSelfChatSubscribe.setParameter(false);
                        }
                    });
    }

    public void setOnRollCallListener(OnPhoneRollCallListener rollCallListener) {
        this.rollCallListener = rollCallListener;
    }

    /**
     * Creates every subject before any upstream subscription, so a handler that fires as soon as
     * it is subscribed always finds its target subject assigned.
     */
    public void subscribeObservers() {
        publishSubjectUserOut = PublishSubject.create();
        publishSubjectUserIn = PublishSubject.create();
        publishSubjectUserCount = PublishSubject.create();
        publishSubjectAnnouncement = PublishSubject.create();
        publishSubjectMockClearCache = PublishSubject.create();
        publishSubjectForbidChatSelf = PublishSubject.create();
        publishSubjectForbidChatUser = PublishSubject.create();
        publishSubjectForBroadcastRev = PublishSubject.create();
        publishSubjectClassStart = PublishSubject.create();
        publishSubjectClassEnd = PublishSubject.create();
        publishSubjectDebug = PublishSubject.create();
        publishSubjectOfLoginConflict = PublishSubject.create();
        publishSubjectOfShareDesktop = PublishSubject.create();
        publishSubjectOfIFrameOperation = PublishSubject.create();
        publishSubjectOfIFrameCacheOperation = PublishSubject.create();
        publishSubjectOfPlayMedia = PublishSubject.create();
        publishSubjectOfSpeakInvite = PublishSubject.create();
        publishSubjectClassSwitch = PublishSubject.create();

        // ReactiveNetwork emits a Connectivity on each network change. The work is subscribed on
        // io and handled on the main thread, where the error listener is called.
        networkSubscription = ReactiveNetwork
                .observeNetworkConnectivity(getLPSDKContext().getContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new LPCommonErrorObserver<Connectivity>() {
                    @Override
                    public void call(Connectivity connectivity) {
                        if (connectivity.state() == NetworkInfo.State.CONNECTED) {
                            isNetworkConnected.set(true);
                            int type = connectivity.type();
                            // A connected mobile or mobile-DUN link still counts as connected, but
                            // error -2 is also reported each time such a connection event arrives.
                            if (type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_MOBILE_DUN) {
                                getLPSDKContext().getRoomErrorListener().onError(new LPError(-2));
                            }
                        } else {
                            isNetworkConnected.set(false);
                            // Only the DISCONNECTED state reports error -1. Other non-connected
                            // states, such as connecting, just clear the flag silently.
                            if (connectivity.state() == NetworkInfo.State.DISCONNECTED)
                                getLPSDKContext().getRoomErrorListener().onError(new LPError(-1, "请检查手机网络是否连接"));
                        }
                    }
                });

        // No scheduler is set here, so user-in events reach publishSubjectUserIn on whatever
        // thread the room server emits them.
        subscriptionOfUserIn = getLPSDKContext().getRoomServer().getObservableOfUserIn()
                .subscribeWith(new LPBackPressureBufferedSubscriber<LPResRoomUserInModel>() {
                    @Override
                    public void call(LPResRoomUserInModel userInModel) {
                        publishSubjectUserIn.onNext(userInModel);
                    }
                });

        subscriptionOfUserOut = getLPSDKContext().getRoomServer().getObservableOfUserOut()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeWith(new LPBackPressureBufferedSubscriber<LPResRoomUserOutModel>() {
                    @Override
                    public void call(LPResRoomUserOutModel userOutModel) {
                        publishSubjectUserOut.onNext(userOutModel);
                    }
                });

        // distinctUntilChanged drops a count model that equals the previous one, as judged by
        // LPResRoomUserCountModel's equals, so repeated identical counts are not republished.
        subscriptionOfUserCount = getLPSDKContext().getRoomServer().getObservableOfUserCountChange()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .distinctUntilChanged()
                .subscribeWith(new LPBackPressureBufferedSubscriber<LPResRoomUserCountModel>() {
                    @Override
                    public void call(LPResRoomUserCountModel countModel) {
                        publishSubjectUserCount.onNext(countModel);
                    }
                });

        // Live broadcasts are dispatched on their key. The exact-match keys are tested before the
        // iframe_operation substring test, and anything left over goes to the whitelist check.
        broadcastSubscription = getLPSDKContext().getRoomServer().getObservableOfBroadcastReceive()
                .subscribe(new Consumer<LPJsonModel>() {
                    @Override
                    public void accept(LPJsonModel lpJsonModel) {

                        String key = lpJsonModel.data.get("key").getAsString();
                        int status;
                        boolean value;
                        // Handles both value shapes. An empty string value ends handling with the
                        // flag unchanged. For an object value, getAsString throws and is caught,
                        // then parsing continues. {"forbidAll":1} gives getAsInt 1, so the flag
                        // becomes true. {"forbidAll":true} makes getAsInt throw, and the fallback
                        // reads getAsBoolean true. A missing value returns in the fallback.
                        if ("forbid_all_change".equals(key)) {
                            try {
                                String str = lpJsonModel.data.get("value").getAsString();
                                if (TextUtils.isEmpty(str))
                                    return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                status = lpJsonModel.data.get("value").getAsJsonObject().get("forbidAll").getAsInt();
                                forbidAllChatSubscribe.setParameter(status == 1);
                            } catch (Exception e) {
                                try {
                                    if (lpJsonModel.data.get("value") == null)
                                        return;
                                    value = lpJsonModel.data.get("value").getAsJsonObject().get("forbidAll").getAsBoolean();
                                    forbidAllChatSubscribe.setParameter(value);
                                } catch (Exception er) {
                                    er.printStackTrace();
                                }
                            }

                        } else if ("cloud_record".equals(key)) {
                            // Same two-shape parsing as forbid_all_change, using the status field.
                            // Here the empty-string probe swallows its exception without printing
                            // it.
                            try {
                                String str = lpJsonModel.data.get("value").getAsString();
                                if (TextUtils.isEmpty(str))
                                    return;
                            } catch (Exception e) {
                            }
                            try {
                                status = lpJsonModel.data.get("value").getAsJsonObject().get("status").getAsInt();
                                cloudRecordSubscribe.setParameter(status == 1);
                            } catch (Exception e) {
                                try {
                                    if (lpJsonModel.data.get("value") == null)
                                        return;
                                    value = lpJsonModel.data.get("value").getAsJsonObject().get("status").getAsBoolean();
                                    cloudRecordSubscribe.setParameter(value);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                        } else if ("forbid_raise_hand_change".equals(key)) {
                            // There is no empty-string probe for this key in the live path. A
                            // value that is neither an integer nor a boolean forbid field only
                            // prints the stack trace and leaves the flag unchanged.
                            try {
                                status = lpJsonModel.data.get("value").getAsJsonObject().get("forbid").getAsInt();
                                forbidRaiseHandSubscribe.setParameter(status == 1);
                            } catch (Exception e) {
                                try {
                                    value = lpJsonModel.data.get("value").getAsJsonObject().get("forbid").getAsBoolean();
                                    forbidRaiseHandSubscribe.setParameter(value);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                        } else if ("share_desktop".equals(key)) {
                            try {
                                value = lpJsonModel.data.get("value").getAsJsonObject().get("sharing").getAsBoolean();
                                publishSubjectOfShareDesktop.onNext(value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("play_media".equals(key)) {
                            try {
                                value = lpJsonModel.data.get("value").getAsJsonObject().get("playing").getAsBoolean();
                                publishSubjectOfPlayMedia.onNext(value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (key.contains("iframe_operation")) {
                            try {
                                publishSubjectOfIFrameOperation.onNext(lpJsonModel);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // 参考 white_list，看key是否匹配，会匹配到进一步处理
                                String data = lpJsonModel.data.get("value").toString();
                                if (TextUtils.isEmpty(data))
                                    return;
                                LPKVModel kvModel = new LPKVModel(key, data);
                                if (whiteList.contains(kvModel)) {
                                    publishSubjectForBroadcastRev.onNext(kvModel);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

        // Receives replies to requestBroadcastCache. It has no share_desktop or play_media
        // branches, so those keys fall through to the whitelist check. Here
        // forbid_raise_hand_change gets the empty-string probe that the live path lacks.
        cacheBroadcastSubscription = getLPSDKContext().getRoomServer().getObservableOfBroadcastCache()
                .subscribeWith(new LPBackPressureBufferedSubscriber<LPJsonModel>() {
                    @Override
                    public void call(LPJsonModel lpJsonModel) {

                        String key = lpJsonModel.data.get("key").getAsString();
                        int status;
                        boolean value;
                        if ("forbid_all_change".equals(key)) {
                            try {
                                String str = lpJsonModel.data.get("value").getAsString();
                                if (TextUtils.isEmpty(str))
                                    return;
                            } catch (Exception e) {
                            }
                            try {
                                status = lpJsonModel.data.get("value").getAsJsonObject().get("forbidAll").getAsInt();
                                forbidAllChatSubscribe.setParameter(status == 1);
                            } catch (Exception e) {
                                // This boolean fallback is not wrapped in its own try block,
                                // unlike the live handler's.
                                if (lpJsonModel.data.get("value") == null)
                                    return;
                                value = lpJsonModel.data.get("value").getAsJsonObject().get("forbidAll").getAsBoolean();
                                forbidAllChatSubscribe.setParameter(value);
                            }

                        } else if ("cloud_record".equals(key)) {
                            try {
                                String str = lpJsonModel.data.get("value").getAsString();
                                if (TextUtils.isEmpty(str))
                                    return;
                            } catch (Exception e) {
                            }
                            try {
                                status = lpJsonModel.data.get("value").getAsJsonObject().get("status").getAsInt();
                                cloudRecordSubscribe.setParameter(status == 1);
                            } catch (Exception e) {
                                if (lpJsonModel.data.get("value") == null)
                                    return;
                                value = lpJsonModel.data.get("value").getAsJsonObject().get("status").getAsBoolean();
                                cloudRecordSubscribe.setParameter(value);
                            }

                        } else if ("forbid_raise_hand_change".equals(key)) {
                            try {
                                String str = lpJsonModel.data.get("value").getAsString();
                                if (TextUtils.isEmpty(str))
                                    return;
                            } catch (Exception e) {
                            }

                            try {
                                status = lpJsonModel.data.get("value").getAsJsonObject().get("forbid").getAsInt();
                                forbidRaiseHandSubscribe.setParameter(status == 1);
                            } catch (Exception e) {
                                try {
                                    value = lpJsonModel.data.get("value").getAsJsonObject().get("forbid").getAsBoolean();
                                    forbidRaiseHandSubscribe.setParameter(value);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                        } else if (key.contains("iframe_operation")) {
                            try {
                                // Marking the model as cached before emitting lets consumers of
                                // publishSubjectOfIFrameCacheOperation tell replayed state from
                                // live operations.
                                lpJsonModel.isCache = true;
                                publishSubjectOfIFrameCacheOperation.onNext(lpJsonModel);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                String data = lpJsonModel.data.get("value").toString();
                                // Also skips a value whose JSON text is exactly two quote
                                // characters, which is how an empty JSON string serialises.
                                if (TextUtils.isEmpty(data) || "\"\"".equals(data))
                                    return;
                                LPKVModel kvModel = new LPKVModel(key, data);
                                if (whiteList.contains(kvModel)) {
                                    publishSubjectForBroadcastRev.onNext(kvModel);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });


        // Merges notice changes with notice replies, subscribing and observing on io, so
        // announcement subscribers receive both on io threads through a single subject.
        announcementSubscription = getLPSDKContext().getRoomServer().getObservableOfNoticeChange()
                .mergeWith(getLPSDKContext().getRoomServer().getObservableOfNotice())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeWith(new LPErrorPrintSubscriber<LPResRoomNoticeModel>() {
                    @Override
                    public void call(LPResRoomNoticeModel noticeModel) {
                        publishSubjectAnnouncement.onNext(noticeModel);
                    }
                });

        mockClearCacheSubscription = getLPSDKContext().getRoomServer().getObservableOfMockClearCache()
                .subscribe(new Consumer<LPMockClearCacheModel>() {
                    @Override
                    public void accept(LPMockClearCacheModel lpMockClearCacheModel) {
                        publishSubjectMockClearCache.onNext(lpMockClearCacheModel);
                    }
                });

        // The current user's own ban is applied before the event is forwarded, so a subscriber
        // that calls getSelfForbidAllStatus while handling the event already sees the new value.
        // Every event is forwarded, including those aimed at the current user.
        subscriptionOfForbidChat = getLPSDKContext().getRoomServer().getObservableOfForbidChat()
                .subscribeWith(new LPErrorPrintSubscriber<LPRoomForbidChatModel>() {
                    @Override
                    public void call(LPRoomForbidChatModel lpRoomForbidChatModel) {
                        if (lpRoomForbidChatModel.to.number.equals(getLPSDKContext().getCurrentUser().number))
                            handleSelfForbidChatWithTime(lpRoomForbidChatModel.duration);
                        publishSubjectForbidChatUser.onNext(lpRoomForbidChatModel);
                    }
                });

        // Reply to the requestUserState call in onRoomLaunchSuccess. A missing userState or a
        // missing forbidSendMessage means the user is not barred.
        subscriptionOfUserStatus = getLPSDKContext().getRoomServer().getObservableOfUserState()
                .subscribeWith(new LPErrorPrintSubscriber<LPResRoomUserStateModel>() {
                    @Override
                    public void call(LPResRoomUserStateModel lpUserStateModel) {
                        if (lpUserStateModel.userState == null ||
                                lpUserStateModel.userState.forbidSendMessage == null){
                            forbidSelfChatSubscribe.setParameter(false);
                        }else {
                            handleSelfForbidChatWithTime(lpUserStateModel.userState.forbidSendMessage.duration);
                        }
                    }
                });

        // Each relogin reruns onRoomLaunchSuccess, so user state, cached broadcasts and
        // isClassStarted are fetched again after a reconnect.
        subscriptionOfReconnectSuccess = getLPSDKContext().getReLoginPublishSubject()
                .subscribeWith(new LPErrorPrintSubscriber<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        onRoomLaunchSuccess();
                    }
                });

        // Handled on the main thread. For each roll call, a timeout timer is started first, so the
        // answer callback can capture it and cancel it. With a duration of 30, answering at 10
        // seconds sends responseRollCall and disposes the timer; with no answer, onRollCallTimeOut
        // fires at 30 seconds.
        subscriptionOfRollCall = getLPSDKContext().getRoomServer().getObservableOfRollCall()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new LPErrorPrintSubscriber<LPRoomRollCallModel>() {
                    @Override
                    public void call(final LPRoomRollCallModel rollCallRes) {
                        if (rollCallListener == null)
                            return;
                        final Disposable timeoutSubscription = Observable.timer(rollCallRes.duration, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new LPErrorPrintSubscriber<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        rollCallListener.onRollCallTimeOut();
                                        // Ends this one-shot timer subscriber once the timeout has
                                        // been reported.
                                        dispose();
                                    }
                                });
                        rollCallListener.onRollCall(rollCallRes.duration, new OnPhoneRollCallListener.RollCall() {
                            @Override
                            public void call() {
                                // The response is sent even if the timeout has already fired;
                                // disposing an already-disposed timer changes nothing.
                                getLPSDKContext().getRoomServer().responseRollCall();
                                LPRxUtils.unSubscribe(timeoutSubscription);
                            }
                        });
                    }
                });

        subscriptionOfClassStart = getLPSDKContext().getRoomServer().getObservableOfClassStart()
                .subscribeWith(new LPErrorPrintSubscriber<LPResRoomClassStartModel>() {
                    @Override
                    public void call(LPResRoomClassStartModel lpResRoomClassStartModel) {
                        // The flag is set before the emit, so subscribers that call
                        // isClassStarted() in their handler already see true.
                        isClassStarted = true;
                        publishSubjectClassStart.onNext("EMITTER_NULL");
                    }
                });

        subscriptionOfClassEnd = getLPSDKContext().getRoomServer().getObservableOfClassEnd()
                .subscribeWith(new LPErrorPrintSubscriber<LPResRoomClassEndModel>() {
                    @Override
                    public void call(LPResRoomClassEndModel lpResRoomClassEndModel) {
                        // Cleared before the emit for the same reason as at class start.
                        isClassStarted = false;
                        publishSubjectClassEnd.onNext("EMITTER_NULL");
                    }
                });

        subscriptionOfDebug = getLPSDKContext().getRoomServer().getObservableOfCommandReceive()
                .subscribeWith(new LPErrorPrintSubscriber<LPResRoomDebugModel>() {
                    @Override
                    public void call(LPResRoomDebugModel lpResRoomDebugModel) {
                        publishSubjectDebug.onNext(lpResRoomDebugModel);
                    }
                });

        // On a login conflict, the room and chat connections are closed and media is stopped
        // before error -12 is reported and the model is published. Subscribers therefore react
        // with the session already shut down. The casts require the concrete WsRoomServer and
        // ChatMessageServer types.
        subscriptionOfLoginConflict = getLPSDKContext().getRoomServer().getObservableOfLoginConfict()
                .subscribeWith(new LPErrorPrintSubscriber<LPResRoomLoginConflictModel>() {
                    @Override
                    public void call(LPResRoomLoginConflictModel lpResRoomLoginConflictModel) {
                        ((WsRoomServer) getLPSDKContext().getRoomServer()).disconnect();
                        ((ChatMessageServer) getLPSDKContext().getChatServer()).disconnect();
                        getLPSDKContext().getMediaVM().stop();
                        getLPSDKContext().getRoomErrorListener().onError(new LPError(-12, "login conflict"));
                        publishSubjectOfLoginConflict.onNext(lpResRoomLoginConflictModel);
                    }
                });

        // Forwards invitations unchanged; the reply goes out through sendSpeakInviteRes.
        subscriptionOfSpeakInvite = getLPSDKContext().getRoomServer().getObservableOfSpeakInvite()
                .subscribeWith(new LPErrorPrintSubscriber<LPSpeakInviteModel>() {
                    @Override
                    public void call(LPSpeakInviteModel model) {
                        publishSubjectOfSpeakInvite.onNext(model);
                    }
                });

        // On a class switch, switchRoom is called on the context before both servers are
        // disconnected, and only then are subscribers notified. The cast requires the context to
        // be a LiveRoomContextImpl.
        subscriptionOfClassSwitch = getLPSDKContext().getRoomServer().getObservableOfClassSwitch()
                .subscribeWith(new LPErrorPrintSubscriber<LPResRoomModel>() {
                    @Override
                    public void call(LPResRoomModel resRoomModel) {
                        ((LiveRoomContextImpl) getLPSDKContext()).switchRoom();
                        ((WsRoomServer) getLPSDKContext().getRoomServer()).disconnect();
                        ((ChatMessageServer) getLPSDKContext().getChatServer()).disconnect();
                        publishSubjectClassSwitch.onNext("EMITTER_NULL");
                    }
                });
    }

    /**
     * Upstream subscriptions are disposed before the subjects are completed, so no handler pushes
     * into a subject once it has terminated. After onComplete, current subscribers receive
     * completion and any later onNext on these subjects is ignored.
     */
    private void unSubscribeObservers() {
        LPRxUtils.unSubscribe(networkSubscription);
        LPRxUtils.unSubscribe(subscriptionOfUserOut);
        LPRxUtils.unSubscribe(subscriptionOfUserIn);
        LPRxUtils.unSubscribe(broadcastSubscription);
        LPRxUtils.unSubscribe(cacheBroadcastSubscription);
        LPRxUtils.unSubscribe(subscriptionOfUserCount);
        LPRxUtils.unSubscribe(announcementSubscription);
        LPRxUtils.unSubscribe(mockClearCacheSubscription);
        LPRxUtils.unSubscribe(subscriptionOfForbidChat);
        LPRxUtils.unSubscribe(subscriptionOfUserStatus);
        LPRxUtils.unSubscribe(subscriptionOfForbidChatTimer);
        LPRxUtils.unSubscribe(subscriptionOfReconnectSuccess);
        LPRxUtils.unSubscribe(subscriptionOfRollCall);
        LPRxUtils.unSubscribe(subscriptionOfClassStart);
        LPRxUtils.unSubscribe(subscriptionOfClassEnd);
        LPRxUtils.unSubscribe(subscriptionOfDebug);
        LPRxUtils.unSubscribe(subscriptionOfLoginConflict);
        LPRxUtils.unSubscribe(subscriptionOfSpeakInvite);
        LPRxUtils.unSubscribe(subscriptionOfClassSwitch);

        publishSubjectUserOut.onComplete();
        publishSubjectUserIn.onComplete();
        publishSubjectUserCount.onComplete();
        publishSubjectAnnouncement.onComplete();
        publishSubjectMockClearCache.onComplete();
        publishSubjectForbidChatUser.onComplete();
        publishSubjectForbidChatSelf.onComplete();
        publishSubjectForBroadcastRev.onComplete();
        publishSubjectClassStart.onComplete();
        publishSubjectClassEnd.onComplete();
        publishSubjectDebug.onComplete();
        publishSubjectOfLoginConflict.onComplete();
        publishSubjectOfPlayMedia.onComplete();
        publishSubjectOfShareDesktop.onComplete();
        publishSubjectOfIFrameOperation.onComplete();
        publishSubjectOfIFrameCacheOperation.onComplete();
        publishSubjectOfSpeakInvite.onComplete();
        publishSubjectClassSwitch.onComplete();
    }

    /**
     * Builds a report map from an iframe broadcast's value object. An "update" operation returns
     * without reporting. open and close set different info_type codes, and any other operation
     * leaves info_type unset. cur_class_type is "1" for a parent room and "2" otherwise.
     */
    private void iframeLinkReport(LPJsonModel lpJsonModel) {
        String operation = lpJsonModel.data.get("value").getAsJsonObject().get("operation").getAsString();
        if (operation.equals("update")) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("sub_class_id", String.valueOf(getLPSDKContext().getEnterRoomConfig().roomInfo.roomId));
        map.put("cur_class_type", getLPSDKContext().isParentRoom() ? "1" : "2");
        if (operation.equals("open")) {
            map.put("info_type", "315");
        } else if (operation.equals("close")) {
            map.put("info_type", "329");
        }
        // 存入value
        if (lpJsonModel.data != null) {
            JsonParser parser = new JsonParser();
            // logData is reparsed from its own text into a separate JsonObject before its entries
            // are copied.
            JsonObject obj1 = parser.parse(lpJsonModel.data.get("value").getAsJsonObject().get("logData").getAsJsonObject().toString()).getAsJsonObject();
            Iterator<Map.Entry<String, JsonElement>> it = obj1.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, JsonElement> entry = it.next();
                // Quotes are stripped from each value's JSON text, so "x" becomes x and a nested
                // {"k":"v"} becomes {k:v}. A logData key that repeats an earlier map key, such as
                // info_type, overwrites that entry.
                map.put(entry.getKey().toString(), entry.getValue().toString().replace("\"", ""));
            }
        }
        getLPSDKContext().getHubbleManager()
                .singleReport()
                .iFrameLineReport(map);
    }

    /**
     * Asks for the four fixed keys and then for every whitelist key. Replies arrive on
     * cacheBroadcastSubscription, and a whitelist key equal to a fixed key is requested twice.
     */
    private void requestBroadcastCache() {
        getLPSDKContext().getRoomServer().requestBroadcastCache("forbid_all_change");
        getLPSDKContext().getRoomServer().requestBroadcastCache("cloud_record");
        getLPSDKContext().getRoomServer().requestBroadcastCache("forbid_raise_hand_change");
        getLPSDKContext().getRoomServer().requestBroadcastCache("iframe_operation_lottery");
        for (LPKVModel model : whiteList) {
            getLPSDKContext().getRoomServer().requestBroadcastCache(model.key);
        }
    }

    /**
     * Passes the answer code to the room server unchanged.
     */
    public void sendSpeakInviteRes(int answer) {
        getLPSDKContext().getRoomServer().sendSpeakInviteRes(answer);
    }

    /**
     * Emits each invitation received after subscription, on the thread the room server delivers
     * it.
     */
    public Observable<LPSpeakInviteModel> getPublishSubjectOfSpeakInvite() {
        return publishSubjectOfSpeakInvite;
    }

    /**
     * Emits once per class-switch event, after both servers have been disconnected.
     */
    public PublishSubject<String> getPublishSubjectClassSwitch() {
        return publishSubjectClassSwitch;
    }
}
