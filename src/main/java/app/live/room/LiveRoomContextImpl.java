/*
 * Holds the state of one live-room session and builds the task queues that enter it. After
 * setCurrentUser and either a partner code or an enter key, the initial queue checks the network,
 * runs one enter request that fills room info, token, partner config and master address, logs in
 * to the master server for server lists and the user id, then logs in to the room server, which
 * may hop between child and parent room before starting audio/video. Chat login is a separate
 * queue. Servers, managers and view models are built lazily by their getters and torn down by
 * onDestroy or releaseResources.
 */
package app.live.room;

import app.chat.ServerInfoServer;
import app.chat.WsRoomServer;
import app.chat.ChatMessageServer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ixtavan.wenzaizhibo.liveplayer.LivePlayer;
import com.baijiahulian.common.cache.sp.SharePreferenceUtil;
import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.zenberix.livecore.LiveSDK;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LPError;
import com.zenberix.livecore.context.LPSDKContext;
import com.zenberix.livecore.context.OnLiveRoomListener;
import com.zenberix.livecore.launch.LPEnterRoomNative;
import com.zenberix.livecore.launch.LPFeatureConfig;
import com.zenberix.livecore.launch.LPLaunchListener;
import com.zenberix.livecore.launch.LPRoomInfo;
import com.zenberix.livecore.manager.LPHubbleManager;
import com.zenberix.livecore.manager.LPNotificationManager;
import com.zenberix.livecore.models.LPExpressionModel;
import com.zenberix.livecore.models.LPIpAddress;
import com.zenberix.livecore.models.LPLoginModel;
import com.zenberix.livecore.models.LPMediaModel;
import com.zenberix.livecore.models.LPSignalUserLoginModel;
import com.zenberix.livecore.models.LPUserModel;
import com.zenberix.livecore.models.chatresponse.LPResChatLoginModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomLoginModel;
import com.zenberix.livecore.network.LPWebServer;
import com.zenberix.livecore.utils.LPErrorPrintSubscriber;
import com.zenberix.livecore.utils.LPJsonUtils;
import com.zenberix.livecore.utils.LPLogger;
import com.zenberix.livecore.utils.LPRxUtils;
import com.zenberix.livecore.utils.LPSDKTaskQueue;
import com.zenberix.livecore.viewmodels.impl.LPGlobalViewModel;
import com.zenberix.livecore.viewmodels.impl.LPMediaViewModel;
import com.zenberix.livecore.wrapper.LPAVManager;
import com.zenberix.livecore.wrapper.impl.LPAVManagerImpl;
import com.zenberix.livecore.wrapper.model.LPMediaServerInfoModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间上下文管理
 */

public class LiveRoomContextImpl implements LPSDKContext {

    /**
     * Set to null at the end of onDestroy, so nothing that reads it (first getWebServer call,
     * getVersion, manager creation, getOrCreateUserNumber) may run afterwards.
     */
    private Context context;
    private LPAVManager avManager;
    /**
     * Automatic room switches made by RoomLoginTask; switching stops once it reaches 3, and it
     * goes back to 0 only when the room server answers with a non-zero code.
     */
    private int switchCount = 0;
    /**
     * Its getType() is the index into the host table chosen in getWebServer.
     */
    private LPConstants.LPDeployType deployType;
    private ChatMessageServer chatServer;
    private LPGlobalViewModel globalViewModel;
    /**
     * Created only by the enter tasks, and only when the partner config's ms entry has a non-empty
     * wssIp; MasterLoginTask fails with -6 while it is null.
     */
    private LPIpAddress masterIpAddress;
    private LPLoginModel masterInfo;
    private LPMediaViewModel mediaViewModel;
    private LPEnterRoomNative nativeInfo;
    private LPEnterRoomNative.LPPartnerConfig partnerConfig;
    private LPLaunchListener launchListener;
    private LPSDKTaskQueue initialTaskQueue;
    private LPUserModel teacherUser;
    private LPWebServer webServer;
    private LPResChatLoginModel chatLoginModel;
    private LPRoomInfo roomInfo;
    private WsRoomServer roomServer;
    private LPResRoomLoginModel roomLoginModel;
    private OnLiveRoomListener errorListener;
    private String version;
    private boolean commentAvailable = true;
    private PublishSubject<Integer> reLoginSubject; //重新登录
    private LPMediaModel mediaInfo; //音视频数据
    private LPHubbleManager hubbleManager; //hubble数据
    private LPNotificationManager notificationManager; //通知栏
    /**
     * Recomputed at the start of every RoomLoginTask run from roomInfo and enterRoomConfig;
     * switchRoom reads it but does not change it.
     */
    private boolean parentRoom = false; //主课堂
    /**
     * Token for whichever room roomInfo points at; every place that changes roomInfo changes this
     * with it.
     */
    private String roomToken;
    private String partnerId;
    private String partnerCode;
    private String enterRoomKey;
    /**
     * Holds the room server's failure subscription made in getRoomServer; it is removed before a
     * room server is discarded.
     */
    private Disposable roomSubscription;
    /**
     * Must be set with setCurrentUser before any queue runs or getRole is called, since every task
     * reads and updates it in place.
     */
    private LPSignalUserLoginModel currentUser;
    /**
     * Carries the own (child) room info and token plus the optional parent room info, so the
     * switch code can move to either side.
     */
    private LPEnterRoomNative enterRoomConfig; //进房初始化信息
    /**
     * Read as "host:port" by getMasterServerIpAddress.
     */
    private String masterServerAddress; //主服地址

    public LiveRoomContextImpl(Context context, LPConstants.LPDeployType deployType) {
        this.context = context;
        this.deployType = deployType;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public LPUserModel getCurrentUser() {
        return currentUser;
    }

    @Override
    public LPConstants.LPUserType getRole() {
        // Throws NullPointerException until setCurrentUser has been called.
        return this.getCurrentUser().type;
    }

    @Override
    public LPUserModel getTeacherUser() {
        return teacherUser;
    }

    @Override
    public void setTeacherUser(LPUserModel teacherUser) {
        this.teacherUser = teacherUser;
    }

    @Override
    public ChatMessageServer getChatServer() {
        // The chat server and its reconnect subscription are created together, once per instance;
        // onDestroy and releaseResources null the field so the next call builds both again.
        if (chatServer == null) {
            chatServer = new ChatMessageServer();
            chatServer.getReconnectSubject()
                    .delay(1, TimeUnit.SECONDS)
                    .subscribe(new LPErrorPrintSubscriber<BJWebSocketClient>() {
                        // Runs one second after each reconnect event. Chat is only reconnected
                        // while the room server exists and is connected; otherwise the event is
                        // dropped and chat stays as it is.
                        @Override
                        public void call(BJWebSocketClient bjWebSocketClient) {
                            //重连chat server
                            if (roomServer != null) {
                                //房间服务器长连在线
                                if (roomServer.getWSConnectionState() == BJWebSocketClient.State.Connected) {
                                    //聊天连接为在线
                                    if (chatServer.getWSConnectionState() == BJWebSocketClient.State.Connected) {
                                        //先断开连接
                                        chatServer.disconnect();
                                    }
                                    //重连
                                    chatServer.connect();
                                    // Reads roomInfo at event time, so after a room switch the
                                    // chat login targets the new room.
                                    chatServer.sendLoginRequest2(String.valueOf(roomInfo.roomId), currentUser);
                                }
                            }
                        }
                    });
        }
        return chatServer;
    }

    @Override
    public LPWebServer getWebServer() {
        if (webServer == null) {
            // The host table depends on the deploy source and is indexed by the deploy type. For
            // any other source webServer stays null and each later call tries again.
            if (LiveSDK.getDeploySource() == LPConstants.LPDeploySource.BAIJIAYUN) {
                webServer = LPWebServer.getNewInstance(context, LPConstants.BAIJIAYUN_HOSTS_WEB[deployType.getType()], getVersion());
            } else if (LiveSDK.getDeploySource() == LPConstants.LPDeploySource.WENZAIZHIBO) {
                webServer = LPWebServer.getNewInstance(context, LPConstants.HOSTS_WEB[deployType.getType()], getVersion());
            }
        }
        return webServer;
    }

    @Override
    public LPAVManager getAVManager() {
        if (avManager == null) {
            // Gets this context so the manager can reach the session's servers and user.
            avManager = new LPAVManagerImpl(context, this);
        }
        return avManager;
    }

    @Override
    public LPHubbleManager getHubbleManager() {
        if (hubbleManager == null) {
            hubbleManager = new LPHubbleManager(context, this);
        }
        return hubbleManager;
    }

    @Override
    public LPNotificationManager getNotificationManager() {
        if (notificationManager == null) {
            // Checked again under the lock so only one manager is built; start() runs only on a
            // call that found the field null.
            synchronized (LiveRoomContextImpl.class) {
                if (notificationManager == null) {
                    notificationManager = new LPNotificationManager(context.getApplicationContext());
                }
                notificationManager.start();
            }
        }
        return notificationManager;
    }

    @Override
    public boolean isParentRoom() {
        return parentRoom;
    }

    @Override
    public LPEnterRoomNative getNativeInfo() {
        return nativeInfo;
    }

    @Override
    public List<LPExpressionModel> getExpressions() {
        // Null until an enter task has parsed the partner config.
        return partnerConfig == null ? null : partnerConfig.expressions;
    }

    @Override
    public OnLiveRoomListener getRoomErrorListener() {
        // Without a listener from setErrorListener, errors are only logged. Room-server failures
        // look this up when they happen, so a listener set later still receives them.
        if (errorListener == null) {
            errorListener = new OnLiveRoomListener() {
                @Override
                public void onError(LPError lpError) {
                    Log.e("LiveRoomError", "code:" + lpError.getCode() + " message:" + lpError.getMessage());
                }
            };
        }
        return errorListener;
    }

    /**
     * 获取Android版本
     *
     * @return String Android版本    5.0
     */
    @Override
    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取Android设备型号
     *
     * @return String SystemModel    Samsung -- XXXX
     */
    @Override
    public String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 获取Android设备品牌
     *
     * @return String DeviceBrand    Samsung
     */
    @Override
    public String getDeviceBrand() {
        return Build.BRAND;
    }

    @Override
    public String getVersion() {
        // Cached once non-empty; if the package lookup fails the stack trace is printed, null is
        // returned and the next call tries again.
        if (TextUtils.isEmpty(version)) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                version = appInfo.metaData.getString("BJHLWZZBLivePlayerCoreVersion");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    @Override
    public LPFeatureConfig getFeatureConfig() {
        // Needs enterRoomConfig, which only an enter task sets.
        return enterRoomConfig.featureConfig;
    }

    @Override
    public LPRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(LPRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    @Override
    public LPResRoomLoginModel getRoomLoginModel() {
        // Never returns null: before room login, or after onDestroy clears the field, it hands out
        // a fresh empty model.
        if (roomLoginModel == null) {
            roomLoginModel = new LPResRoomLoginModel();
        }
        return roomLoginModel;
    }

    @Override
    public LPResChatLoginModel getChatLoginModel() {
        if (chatLoginModel == null) {
            chatLoginModel = new LPResChatLoginModel();
        }
        return chatLoginModel;
    }

    @Override
    public LPSDKTaskQueue createInitialTaskQueue(LPSDKTaskQueue.LPTaskQueueListener queueListener) {
        // The order matters: each later task reads what earlier ones filled in. The enter task
        // sets roomInfo, roomToken, partnerConfig and masterIpAddress, master login sets
        // masterInfo and the user id, and room login uses masterInfo's server addresses.
        initialTaskQueue = new LPSDKTaskQueue(queueListener);
        initialTaskQueue.addTaskItem(new NetworkWatchTask(null));
        // A non-empty partner code selects the quick partner entry; otherwise the web entry uses
        // enterRoomKey.
        if (!TextUtils.isEmpty(partnerCode)) {
            initialTaskQueue.addTaskItem(new PartnerEnterTask(null));
        } else {
            initialTaskQueue.addTaskItem(new WebEnterTask(null));
        }
        initialTaskQueue.addTaskItem(new MasterLoginTask(null));
        initialTaskQueue.addTaskItem(new RoomLoginTask(null));
        return initialTaskQueue;
    }


    @Override
    public LPSDKTaskQueue createChatTaskQueue(LPSDKTaskQueue.LPTaskQueueListener queueListener) {
        // Relies on masterInfo, roomInfo and currentUser already filled by the initial queue.
        LPSDKTaskQueue rsTaskQueue = new LPSDKTaskQueue(queueListener);
        rsTaskQueue.addTaskItem(new ChatLoginTask(null));
        return rsTaskQueue;
    }

    @Override
    public LPSDKTaskQueue createRoomTaskQueue(LPSDKTaskQueue.LPTaskQueueListener queueListener) {
        // Logs in to the room server again, reusing the master info and room info already held.
        LPSDKTaskQueue rsTaskQueue = new LPSDKTaskQueue(queueListener);
        rsTaskQueue.addTaskItem(new RoomLoginTask(null));
        return rsTaskQueue;
    }

    @Override
    public void onDestroy() {

        // A queue still in its Initial state has never started, so only a started queue is
        // stopped.
        if (initialTaskQueue != null && initialTaskQueue.getState() != LPSDKTaskQueue.TaskQueueState.Initial) {
            initialTaskQueue.stop();
        }

        if (mediaViewModel != null) {
            mediaViewModel.stop();
            mediaViewModel = null;
        }

        if (roomServer != null) {
            roomServer.disconnect();
            roomServer = null;
        }

        LPRxUtils.unSubscribe(roomSubscription);

        if (chatServer != null) {
            chatServer.disconnect();
            chatServer = null;
        }

        if (avManager != null) {
            avManager.destroy();
            avManager = null;
        }

        if (globalViewModel != null) {
            globalViewModel.onDestroy();
            globalViewModel = null;
        }

        // Only these two models are dropped; roomInfo, token, currentUser, partner config and
        // enter config keep their values.
        masterInfo = null;
        roomLoginModel = null;

        if (hubbleManager != null) {
            // The hubble manager records leaving the room before it is destroyed.
            hubbleManager.exitRoom();
            hubbleManager.onDestroy();
            hubbleManager = null;
        }

        if (notificationManager != null) {
            notificationManager.stop();
            notificationManager = null;
        }
        context = null;
    }

    @Override
    public LPEnterRoomNative getEnterRoomConfig() {
        return enterRoomConfig;
    }

    @Override
    public LPEnterRoomNative.LPPartnerConfig getPartnerConfig() {
        return partnerConfig;
    }

    @Override
    public LPLoginModel getMasterInfo() {
        return masterInfo;
    }

    @Override
    public LPMediaModel getMediaInfo() {
        if (mediaInfo == null) {
            mediaInfo = new LPMediaModel();
        }
        return mediaInfo;
    }

    @Override
    public LPIpAddress getMasterServerIpAddress() {
        // Never returns null. For "host:443" it yields ipAddr "host" and port 443. An empty
        // address, or one that does not split into exactly two parts, yields an empty LPIpAddress.
        // A non-numeric port throws NumberFormatException.
        LPIpAddress address = new LPIpAddress();
        if (!TextUtils.isEmpty(masterServerAddress)) {
            String[] ipPort = masterServerAddress.split(":");
            if (ipPort.length == 2) {
                address.ipAddr = ipPort[0];
                address.port = Integer.valueOf(ipPort[1]);
            }
        }
        return address;
    }


    @Override
    public String getRoomToken() {
        return roomToken;
    }

    @Override
    public String getPartnerId() {
        return partnerId;
    }

    @Override
    public LPConstants.LPDeployType getDeployType() {
        return deployType;
    }

    @Override
    public LPGlobalViewModel getGlobalVM() {
        // Every call asks LPGlobalViewModel.instance(this) again and stores the answer, so
        // teardown destroys whichever instance was returned last.
        globalViewModel = LPGlobalViewModel.instance(this);
        return globalViewModel;
    }

    @Override
    public LPMediaViewModel getMediaVM() {
        if (mediaViewModel == null) {
            mediaViewModel = new LPMediaViewModel(this);
        }
        return mediaViewModel;
    }

    @Override
    public void setErrorListener(OnLiveRoomListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void setLaunchListener(LPLaunchListener lpLaunchListener) {
        this.launchListener = lpLaunchListener;
    }

    @Override
    public PublishSubject<Integer> getReLoginPublishSubject() {
        // One shared subject per session; as a PublishSubject it delivers only values emitted
        // after a subscriber joins.
        if (reLoginSubject == null) {
            reLoginSubject = PublishSubject.create();
        }
        return reLoginSubject;
    }

    @Override
    public boolean isCommentAvailable() {
        return commentAvailable;
    }

    @Override
    public String getRoomId() {
        // Throws NullPointerException before an enter task has set roomInfo; after a switch it
        // reports the new room.
        return String.valueOf(roomInfo.roomId);
    }

    /**
     * 聊天服务器登录
     */
    public class ChatLoginTask extends LPSDKTaskQueue.TaskItem<LPResChatLoginModel> {

        /**
         * Removed in onCancel so a cancelled task no longer sets a result from a late reply.
         */
        private Disposable chatSubscription;

        public ChatLoginTask(LPSDKTaskQueue.LPTaskItemListener listener) {
            super(listener);
        }

        @Override
        public void run() {
            //设置连接地址
            chatServer = getChatServer();
            // A live connection is closed first so the new address and backup list apply on
            // connect.
            if (chatServer.getWSConnectionState() == BJWebSocketClient.State.Connected) {
                chatServer.disconnect();
            }
            // Requires masterInfo from the master login.
            chatServer.setAddress(masterInfo.chatServer.url);
            Log.i("chatServer",masterInfo.chatServer.url);
            chatServer.setBackupIpAddrs(masterInfo.chatServerProxyList);


            chatServer.connect();
            getHubbleManager().enterRoomPayloadPut("time_cs_connect", String.valueOf(System.currentTimeMillis()));

            // The reply is stored as chatLoginModel before it becomes the task result, so
            // getChatLoginModel already holds it when the queue moves on.
            chatSubscription = chatServer.getLoginObservable().map(new Function<LPResChatLoginModel, LPResChatLoginModel>() {
                @Override
                public LPResChatLoginModel apply(LPResChatLoginModel lpResChatLoginModel) throws Exception {
                    getHubbleManager().enterRoomPayloadPut("time_cs_login", String.valueOf(System.currentTimeMillis()));
                    chatLoginModel = lpResChatLoginModel;
                    return lpResChatLoginModel;
                }
            }).subscribe(new Consumer<LPResChatLoginModel>() {
                @Override
                public void accept(LPResChatLoginModel lpResChatLoginModel) throws Exception {
                    setResult(lpResChatLoginModel);
                }
            });
            // Sent after subscribing, so a quick reply is still seen; it carries the user id that
            // master login wrote into currentUser.
            chatServer.sendLoginRequest2(String.valueOf(roomInfo.roomId), currentUser);
        }

        @Override
        public void onCancel() {
            LPRxUtils.unSubscribe(chatSubscription);
        }
    }

    /**
     * 请求房间配置信息
     */
    public class RoomLoginTask extends LPSDKTaskQueue.TaskItem<LPResRoomLoginModel> {

        private Disposable roomLoginSubscription;

        public RoomLoginTask(LPSDKTaskQueue.LPTaskItemListener listener) {
            super(listener);
        }

        @Override
        public void run() {
            // This local shadows the field but is the same object; the switch code below must go
            // through LiveRoomContextImpl.this to reach the field.
            WsRoomServer roomServer = getRoomServer();
            if (roomServer.getWSConnectionState() == BJWebSocketClient.State.Connected) {
                roomServer.disconnect();
            }

            // getMasterInfo() and masterInfo are the same field and must be non-null here.
            roomServer.setAddress(getMasterInfo().roomServer.url);
            roomServer.setBackupIpAddrs(masterInfo.roomServerProxyList);
            HashMap<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("class_id", String.valueOf(roomInfo.roomId));
            paramsMap.put("user_id", String.valueOf(masterInfo.userId));
            roomServer.setExtraParams(paramsMap);
            roomServer.connect();
            //判断房间类型
            parentRoom = roomInfo.roomId != enterRoomConfig.roomInfo.roomId;
            // The enter tasks and switches point roomInfo at either enterRoomConfig's own room or
            // its parent, so any other id means the parent room: with own room 100 and roomInfo
            // 200, parentRoom is true.
            enterRoomConfig.isParentRoom = isParentRoom();
            // Multi rooms log in with limited speaking; any other room type logs in as free.
            LPConstants.LPSpeakState speakState = LPConstants.LPSpeakState.Free;
            if (roomInfo.roomType == LPConstants.LPRoomType.Multi) {
                speakState = LPConstants.LPSpeakState.Limit;
            }
            getHubbleManager().enterRoomPayloadPut("time_rs_connect", String.valueOf(System.currentTimeMillis()));

            // The handler either switches rooms and queues a new login, reports success after
            // starting audio/video, or sets an error.
            roomLoginSubscription = roomServer.getLoginStream().subscribe(new Consumer<LPResRoomLoginModel>() {
                @Override
                public void accept(LPResRoomLoginModel roomLoginModel)  {
                    if (roomLoginModel.code == 0) {
                        Log.i("LPEnterRoomNative", "RoomServer:switchClassV2" + roomLoginModel.switchClassV2);
                        Log.i("LPEnterRoomNative", "RoomServer:isParentRoom" + isParentRoom());
                        // The server asks to move to the other room. With the counter at 0, 1 and
                        // 2 the switch happens; a fourth request in a row finds it at 3 and is
                        // treated as a normal success in the current room.
                        if (roomLoginModel.switchClassV2 == 1) {
                            if (switchCount<3) {
                                switchCount++;
                                Log.i("LPEnterRoomNative", "RoomServer:isParentRoom" + isParentRoom());
                                // Drops this task's own subscription so the replacement task's
                                // reply is not handled here too.
                                onCancel();
                                try {
                                    // From the parent go to the own room with group 0; otherwise
                                    // go to the parent with its user's group, number, avatar,
                                    // type, room info and token.
                                    if (isParentRoom()) {
                                        Log.i("LPEnterRoomNative", "--------------->switch to child");
                                        LPEnterRoomNative.LPEnterRoomUser userData = getEnterRoomConfig().userData;
                                        currentUser.groupId = 0;
                                        currentUser.number = getOrCreateUserNumber(userData.number);
                                        currentUser.avatar = userData.avatar;
                                        currentUser.type = userData.type;
                                        setRoomInfo(getEnterRoomConfig().roomInfo);
                                        roomToken = getEnterRoomConfig().token;
                                    } else {
                                        Log.i("LPEnterRoomNative", "--------------->switch to parent");
                                        LPEnterRoomNative.LPEnterRoomUser roomUser = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser;
                                        currentUser.groupId = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.groupId;
                                        currentUser.number = getOrCreateUserNumber(roomUser.number);
                                        currentUser.avatar = roomUser.avatar;
                                        currentUser.type = roomUser.type;
                                        setRoomInfo(getEnterRoomConfig().parentRoomInfo.parentRoomInfo);
                                        roomToken = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.token;
                                    }
                                    // Removing the failure subscription and nulling the field
                                    // makes the next getRoomServer call build a new server with
                                    // its own subscription.
                                    LPRxUtils.unSubscribe(roomSubscription);

                                    LiveRoomContextImpl.this.roomServer.disconnect();
                                    // The global view model is destroyed and subscribed again so
                                    // its observers attach to the new room server.
                                    getGlobalVM().onDestroy();
                                    LiveRoomContextImpl.this.roomServer = null;
                                    getGlobalVM().subscribeObservers();
                                    // The new login task is added while the queue is paused;
                                    // returning without a result leaves the queue to continue with
                                    // that task.
                                    getQueue().pause();
                                    getQueue().addTaskItemDuringProcessing(new RoomLoginTask(null));
                                    getQueue().resume();
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Login succeeded; the reply is kept so getRoomLoginModel returns it.
                        LiveRoomContextImpl.this.roomLoginModel = roomLoginModel;
                        getHubbleManager().enterRoomPayloadPut("time_rs_login", String.valueOf(System.currentTimeMillis()));

                        //初始化音视频模块
                        LPMediaServerInfoModel mediaServerInfoModel = new LPMediaServerInfoModel();
                        mediaServerInfoModel.roomId = getRoomInfo().roomId;
                        mediaServerInfoModel.cdnDomains = getMasterInfo().cdnDomains;
                        // With consistency 1 both directions use the server's linkType. Otherwise
                        // teachers and assistants use the teacher-preferred type and everyone else
                        // the student-preferred type, for upload and download alike.
                        if (getPartnerConfig().liveLinkTypeConsistency == 1) {
                            //全链路一致
                            mediaServerInfoModel.upLinkType = mediaServerInfoModel.downLinkType = roomLoginModel.linkType;
                        } else {
                            if (getCurrentUser().getType() == LPConstants.LPUserType.Teacher
                                    || getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
                                mediaServerInfoModel.downLinkType = getPartnerConfig().liveTeacherPreferredLinkType;
                                mediaServerInfoModel.upLinkType = getPartnerConfig().liveTeacherPreferredLinkType;
                            } else {
                                mediaServerInfoModel.downLinkType = getPartnerConfig().liveStudentPreferredLinkType;
                                mediaServerInfoModel.upLinkType = getPartnerConfig().liveStudentPreferredLinkType;
                            }
                        }

                        mediaServerInfoModel.downLinkServerList = getMasterInfo().downlinkServerList;
                        mediaServerInfoModel.upLinkServerList = getMasterInfo().uplinkServerList;
                        // The cast to int keeps only the low 32 bits of the long user id.
                        getAVManager().init((int) getMasterInfo().userId, mediaServerInfoModel);

                        setError(null);
                        setResult(roomLoginModel);
                    } else {
                        // Any error reply lets later logins switch rooms again, up to three times.
                        switchCount = 0;
                        Log.i("LPEnterRoomNative","RoomServer:code"+roomLoginModel.code);
                        // Code 2 and code 3 have their own error codes (-10 and -21); every other
                        // non-zero code reports -7. The error is set on the task; the launch
                        // listener hears of it once the queue gives up.
                        if (roomLoginModel.code == 2) {
                            setError(LPError.getNewError(-10L, "\u623f\u95f4\u4eba\u6570\u8d85\u8fc7\u9650\u5236"));
                        } else if (roomLoginModel.code == 3) {
                            setError(LPError.getNewError(-21L, "\u60a8\u5df2\u88ab\u8e22\u51fa\u623f\u95f4"));
                        } else {
                            setError(LPError.getNewError(-7L, "enter roomserver failed"));
                        }
                    }
                }
            });
            // Outside the parent room the user always logs in with group 0; in the parent room the
            // group from the parent user is kept.
            if (!isParentRoom()) {
                currentUser.groupId = 0;
            }
            // The teacher-preferred link type and the consistency flag are sent whatever the
            // user's role.
            roomServer.sendLogin(getRoomInfo().title,
                    speakState,
                    currentUser,
                    getRoomToken(),
                    getPartnerConfig().liveTeacherPreferredLinkType.getType(),
                    getPartnerConfig().liveLinkTypeConsistency);
        }


        @Override
        public void onCancel() {
            LPRxUtils.unSubscribe(roomLoginSubscription);
        }
    }

    /**
     * 请求用户配置信息
     */
    public class MasterLoginTask extends LPSDKTaskQueue.TaskItem<LPLoginModel> {

        /**
         * Kept across runs of the same task object and reused after a disconnect; onCancel nulls
         * it so the next run builds a new client.
         */
        private ServerInfoServer masterClient;
        private Disposable masterSubscription;

        public MasterLoginTask(LPSDKTaskQueue.LPTaskItemListener listener) {
            super(listener);
        }

        @Override
        public void run() {
            // The first run builds the client from the master address and the partner config's ms
            // proxy; a later run only disconnects the existing client.
            if (masterClient == null) {
                if (masterIpAddress == null) {
                    setError(new LPError(-6L, "master server is null"));
                    return;
                } else {
                    masterClient = new ServerInfoServer(masterIpAddress.url,
                            getPartnerConfig().ms.proxy);
                }
            } else {
                masterClient.disconnect();
            }

            masterClient.connect();
            // Stores the address the client actually connected to, so a rebuilt client starts from
            // it.
            masterIpAddress.url = masterClient.getCurrentIpAddress();

            masterSubscription = masterClient.getServerInfoObservable().subscribe(new Consumer<LPLoginModel>() {

                @Override
                public void accept(LPLoginModel lpLoginModel) {
                    getHubbleManager().enterRoomPayloadPut("time_ms_connect", String.valueOf(System.currentTimeMillis()));
                    // masterInfo and the user id are stored before the result is set, so later
                    // tasks in the queue can read them.
                    masterInfo = lpLoginModel;
                    currentUser.userId = String.valueOf(lpLoginModel.userId);
                    long uid = lpLoginModel.userId;
                    setResult(lpLoginModel);
                }
            });
            // A missing room type is defaulted to Multi in roomInfo itself, so RoomLoginTask later
            // logs in with limited speaking.
            if (roomInfo.roomType == null) {
                roomInfo.roomType = LPConstants.LPRoomType.Multi;
            }
            masterClient.requestServerInfo(String.valueOf(roomInfo.roomId),
                    String.valueOf(currentUser.number),
                    currentUser.type,
                    roomInfo.roomType.getType(),
                    roomInfo.linkCapability,
                    getPartnerConfig().liveUDPForeignProxy,
                    getPartnerConfig().liveTCPForeignProxy,
                    roomInfo.audioCodec);
        }

        @Override
        public void onCancel() {
            LPRxUtils.unSubscribe(masterSubscription);
            if (masterClient != null) {
                masterClient.disconnect();
                masterClient = null;
            }
        }
    }

    /**
     * 获取直播入场相关信息 --- H5
     */
    public class WebEnterTask extends LPSDKTaskQueue.TaskItem<LPEnterRoomNative> {

        private Disposable webSubscription;

        public WebEnterTask(LPSDKTaskQueue.LPTaskItemListener listener) {
            super(listener);
        }

        @Override
        public void onCancel() {
            LPRxUtils.unSubscribe(webSubscription);
        }

        @Override
        public void run() {
            // Uses the user set by setCurrentUser and the key from setEnterRoomKey.
            webSubscription = getWebServer().getEnterRoomInfo(roomInfo.roomId,
                    currentUser.number,
                    currentUser.name,
                    currentUser.type,
                    currentUser.avatar,
                    enterRoomKey
            ).subscribe(new Consumer<LPEnterRoomNative>() {
                @Override
                public void accept(LPEnterRoomNative enterRoomInfoModel) {
                    nativeInfo = enterRoomInfoModel;
                    String s = enterRoomInfoModel.partnerConfig.toString();
                    Log.i("LPEnterRoomNative","webServerPaint:response"+s);
                    // The raw partner config is passed to LivePlayer as JSON; if parsing fails
                    // that step is skipped, and the typed config is still parsed from the same
                    // object.
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject != null) {
                        LivePlayer.setParameter(jsonObject);
                    }
                    partnerConfig = LPJsonUtils.parseJsonObject(enterRoomInfoModel.partnerConfig, LPEnterRoomNative.LPPartnerConfig.class);
                    enterRoomConfig = enterRoomInfoModel;
                    // Type "2" always enters the own room; any other type enters the parent room
                    // when parent info exists. The field must be non-null here.
                    if (enterRoomInfoModel.enterRoomType.equals("2")) {
                        //PHP回调的情况下
                        Log.i("LPEnterRoomNative","--------------->php request room messageswitch to parent");
                        setRoomInfo(enterRoomInfoModel.roomInfo);
                        roomToken = enterRoomInfoModel.token;
                    } else {
                        if (enterRoomInfoModel.parentRoomInfo == null) {
                            setRoomInfo(enterRoomInfoModel.roomInfo);
                            roomToken = enterRoomInfoModel.token;
                        } else {
                            setRoomInfo(enterRoomInfoModel.parentRoomInfo.parentRoomInfo);
                            roomToken = enterRoomInfoModel.parentRoomInfo.enterRoomParentUser.token;
                        }
                    }
                    partnerId = enterRoomInfoModel.partnerId;
                    currentUser.avatar = enterRoomInfoModel.userData.avatar;
                    // An empty or "0" number from the server is replaced by a locally stored one.
                    currentUser.number = getOrCreateUserNumber(enterRoomInfoModel.userData.number);
                    int groupId = 0 ;
                    // Any missing part of the parent chain throws, leaving the group at 0.
                    try {
                        groupId =getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.groupId;
                    } catch (Exception e) {
                    }
                    currentUser.groupId = groupId;
                    // masterIpAddress is only replaced when wssIp is non-empty, and then from
                    // ms.url; otherwise the earlier value, possibly null, stays.
                    if (getPartnerConfig() !=null && getPartnerConfig().ms !=null && !TextUtils.isEmpty(getPartnerConfig().ms.wssIp)) {
                        masterIpAddress = new LPIpAddress();
                        masterIpAddress.url = getPartnerConfig().ms.url;
                    }
                    setResult(enterRoomInfoModel);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable){
                    // A failed request makes the task fail with an error built from the throwable.
                    setError(LPError.getNewError(throwable));
                }
            });
        }
    }

    /**
     * 获取直播入场相关信息 --- partnerapi
     */
    public class PartnerEnterTask extends LPSDKTaskQueue.TaskItem<LPEnterRoomNative> {

        private Disposable partnerSubscription;

        public PartnerEnterTask(LPSDKTaskQueue.LPTaskItemListener listener) {
            super(listener);
        }

        @Override
        public void onCancel() {
            LPRxUtils.unSubscribe(partnerSubscription);
        }

        @Override
        public void run() {
            // Only the partner code, name and avatar are sent; the room and role come back in the
            // reply.
            partnerSubscription = getWebServer().quickEnterRoom(
                    partnerCode,
                    currentUser.name,
                    currentUser.avatar
            ).subscribe(new Consumer<LPEnterRoomNative>() {
                @Override
                public void accept(LPEnterRoomNative enterRoomInfoModel) {
                    String s = enterRoomInfoModel.partnerConfig.toString();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject != null) {
                        LivePlayer.setParameter(jsonObject);
                    }
                    nativeInfo = enterRoomInfoModel;
                    enterRoomConfig = enterRoomInfoModel;
                    partnerConfig = LPJsonUtils.parseJsonObject(enterRoomInfoModel.partnerConfig, LPEnterRoomNative.LPPartnerConfig.class);

                    // Parent room info, when present, is entered first, with its token.
                    if (enterRoomInfoModel.parentRoomInfo == null) {
                        setRoomInfo(enterRoomInfoModel.roomInfo);
                        roomToken = enterRoomInfoModel.token;
                    } else {
                        setRoomInfo(enterRoomInfoModel.parentRoomInfo.parentRoomInfo);
                        roomToken = enterRoomInfoModel.parentRoomInfo.enterRoomParentUser.token;
                    }
                    partnerId = enterRoomInfoModel.partnerId;
                    // Unlike the web entry, the role is taken from the reply.
                    currentUser.type = enterRoomInfoModel.userData.type;
                    currentUser.avatar = enterRoomInfoModel.userData.avatar;
                    currentUser.number = getOrCreateUserNumber(enterRoomInfoModel.userData.number);
                    int groupId = 0 ;
                    try {
                        groupId =getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.groupId;
                    } catch (Exception e) {
                    }
                    currentUser.groupId = groupId;
                    if (getPartnerConfig() !=null && getPartnerConfig().ms !=null && !TextUtils.isEmpty(getPartnerConfig().ms.wssIp)) {
                        masterIpAddress = new LPIpAddress();
                        masterIpAddress.url = getPartnerConfig().ms.url;
                    }
                    setResult(enterRoomInfoModel);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    setError(LPError.getNewError(throwable));
                }
            });
        }
    }

    /**
     * 检测网络状态是否允许登陆
     */
    public class NetworkWatchTask extends LPSDKTaskQueue.TaskItem<Boolean> {

        private Disposable networkSubscription;

        public NetworkWatchTask(LPSDKTaskQueue.LPTaskItemListener listener) {
            super(listener);
        }

        @Override
        public void run() {
            // Connectivity is watched off the main thread and handled on the main thread; the
            // watch stays open until onCancel.
            networkSubscription = ReactiveNetwork.observeNetworkConnectivity(getContext())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Connectivity>() {
                        @Override
                        public void accept(Connectivity connectivity) {
                            LPLogger.i("network is : " + connectivity.typeName());
                            int type = connectivity.type();
                            // A disconnected or unknown state fails the task with -1 and the
                            // network type name.
                            if (connectivity.state() == NetworkInfo.State.DISCONNECTED || connectivity.state() == NetworkInfo.State.UNKNOWN) {
                                setError(LPError.getNewError(-1L, "\u7f51\u7edc\u9519\u8bef\uff0c\u5f53\u524d\u7f51\u7edc\u4e3a " + connectivity.typeName()));
                            } else if (connectivity.state() == NetworkInfo.State.CONNECTED) {
                                // Only mobile, mobile DUN and Wi-Fi count; other types and other
                                // states such as connecting set nothing and wait for the next
                                // event.
                                if (type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_MOBILE_DUN) {
                                    //移动网络
                                    setResult(true);
                                } else if (type == ConnectivityManager.TYPE_WIFI) {
                                    setResult(true);

                                }
                            }
                        }
                    });
        }

        @Override
        public void onCancel() {
            LPRxUtils.unSubscribe(networkSubscription);
        }
    }

    /**
     * Frees connections, view models and the audio/video manager like onDestroy, but keeps
     * context, the initial queue, the hubble and notification managers and the login models.
     */
    public void releaseResources() {
        LPRxUtils.unSubscribe(roomSubscription);

        if (mediaViewModel != null) {
            mediaViewModel.stop();
            mediaViewModel = null;
        }

        if (globalViewModel != null) {
            globalViewModel.onDestroy();
            globalViewModel = null;
        }

        if (roomServer != null) {
            roomServer.disconnect();
            roomServer = null;
        }

        if (chatServer != null) {
            chatServer.disconnect();
            chatServer = null;
        }

        if (avManager != null) {
            avManager.destroy();
            avManager = null;
        }

        // The teacher is cleared; the current user and room data stay.
        teacherUser = null;
    }

    /**
     * Replaces the whole user model; join time is now, status comes from LiveSDK, and the end type
     * is always Android.
     */
    public void setCurrentUser(String uid, String displayName, String avatar, LPConstants.LPUserType role) {
        currentUser = new LPSignalUserLoginModel();
        currentUser.name = displayName;
        currentUser.number = uid;
        currentUser.avatar = avatar;
        currentUser.endType = LPConstants.LPEndType.Android;
        currentUser.joinTime = new Date();
        currentUser.status = LiveSDK.lpUserState;
        currentUser.type = role;
        Log.i("LPSDKContextImpl", "--------------->user message   "
                + currentUser.name + ":"
                + currentUser.number + ":"
                + currentUser.avatar + ":"
                + currentUser.endType + ":"
                + currentUser.status + ":");
    }

    public void setEnterRoomKey(String enterRoomKey) {
        this.enterRoomKey = enterRoomKey;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    /**
     * Moves the user, room info and token to the other room using the same rules as the automatic
     * switch. It does not touch the servers or parentRoom; the next RoomLoginTask run recomputes
     * the flag.
     */
    public void switchRoom() {
        Log.i("LPEnterRoomNative", "--------------->teacher switch    " + (parentRoom ? "switch to child" : "switch to parent"));
        if (parentRoom) {
            currentUser.groupId = 0;
            currentUser.number = getOrCreateUserNumber(getEnterRoomConfig().userData.number);
            currentUser.avatar = getEnterRoomConfig().userData.avatar;
            currentUser.type = getEnterRoomConfig().userData.type;
            setRoomInfo(getEnterRoomConfig().roomInfo);
            roomToken = getEnterRoomConfig().token;
        } else {
            LPEnterRoomNative.LPEnterRoomUser enterRoomParentUser = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser;
            currentUser.groupId = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.groupId;
            currentUser.number = getOrCreateUserNumber(enterRoomParentUser.number);
            currentUser.avatar = enterRoomParentUser.avatar;
            currentUser.type = enterRoomParentUser.type;
            setRoomInfo(getEnterRoomConfig().parentRoomInfo.parentRoomInfo);
            roomToken = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.token;
        }
    }

    /**
     * Returns originalNumber unless it is empty or "0". In that case it returns a stored random
     * number that is renewed at most once a day.
     */
    private final String getOrCreateUserNumber(String originalNumber) {
        if ( TextUtils.isEmpty(originalNumber)||originalNumber.equals("0")) {
            SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(context, "liveplayer_sp_usernumber");
            long timestamp = sharePreferenceUtil.getLongValue("timeStamp", 0);
            String userNumber = sharePreferenceUtil.getStringValue("userNumber", "");

            long now = System.currentTimeMillis();
            long needUpdate = now - timestamp;
            long adddays = 60 * 60 * 24 * 1000;//每天随机一次

            // The stored number is reused while it is under 86,400,000 ms old and a timestamp
            // exists; timestamp 0 means nothing was stored yet.
            if (needUpdate < adddays && timestamp != 0) {
                return userNumber;
            } else {
                // Current milliseconds times 100 plus 0 to 99: with now = 1000 and random 42 the
                // number is "100042".
                userNumber = String.valueOf(now * 100 + new Random().nextInt(100));
                sharePreferenceUtil.putLong("timeStamp", now);
                sharePreferenceUtil.putString("userNumber", userNumber);
                return userNumber;
            }
        } else {
            return originalNumber;
        }
    }

    @Override
    public WsRoomServer getRoomServer() {
        // Creates the server once and subscribes to its failures; the subscription is kept in
        // roomSubscription so teardown and room switches can remove it.
        if(roomServer==null){
            roomServer = new WsRoomServer();
            roomSubscription = roomServer.getFailureSubject()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BJWebSocketClient>() {
                        @Override
                        public void accept(BJWebSocketClient lpwsServer) throws Exception {
                            // Each failure reaches the error listener set at that moment, on the
                            // main thread, as error -11.
                            getRoomErrorListener().onError(new LPError(-11L, "服务已断开，请确认网络连接，并尝试重连"));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
        }
        return roomServer;
    }
}
