/*
 * Implements the LiveRoom facade over one session context. A launch method installs the room and
 * user details, then a task queue runs the enter-room steps, retrying a failed step after growing
 * delays. When the queue completes it stamps timing data, creates the online user and speak queue
 * view models and passes this room to the launch listener. Most other methods delegate to the
 * session, its global VM, room server, web server or AV manager, some wrapping observables with an
 * identity map or a main-thread switch. View models live in fields, are built on first request and
 * are destroyed together on room switch or quit. The expected order is construct, optionally set
 * the room listener, launch, use, then quitRoom, after which the session is null.
 */
package app.live.room;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.ixtavan.wenzaizhibo.liveplayer.LivePlayer;
import com.ixtavan.wenzaizhibo.liveplayer.LivePlayerInfo;
import com.zenberix.livecore.LiveSDK;
import com.zenberix.livecore.R;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LPError;
import com.zenberix.livecore.context.LiveRoom;
import com.zenberix.livecore.context.OnLiveRoomListener;
import com.zenberix.livecore.launch.LPEnterRoomNative;
import com.zenberix.livecore.launch.LPLaunchListener;
import com.zenberix.livecore.launch.LPRoomInfo;
import com.zenberix.livecore.listener.OnPhoneRollCallListener;
import com.zenberix.livecore.manager.LPNotificationManager;
import com.zenberix.livecore.models.LPCheckRecordStatusModel;
import com.zenberix.livecore.models.LPDotInfo;
import com.zenberix.livecore.models.LPGiftModel;
import com.zenberix.livecore.models.LPJsonModel;
import com.zenberix.livecore.models.LPKVModel;
import com.zenberix.livecore.models.LPLoginModel;
import com.zenberix.livecore.models.LPShortResult;
import com.zenberix.livecore.models.LPSpeakInviteModel;
import com.zenberix.livecore.models.LPUserModel;
import com.zenberix.livecore.models.imodels.IAnnouncementModel;
import com.zenberix.livecore.models.imodels.IForbidChatModel;
import com.zenberix.livecore.models.imodels.IFreeCallResultModel;
import com.zenberix.livecore.models.imodels.IGiftModel;
import com.zenberix.livecore.models.imodels.ILoginConflictModel;
import com.zenberix.livecore.models.imodels.IMediaModel;
import com.zenberix.livecore.models.imodels.IUserInModel;
import com.zenberix.livecore.models.imodels.IUserModel;
import com.zenberix.livecore.models.responsedebug.LPResRoomDebugModel;
import com.zenberix.livecore.models.responsedebug.LPRoomDebugDataLinkInfoModel;
import com.zenberix.livecore.models.responsedebug.LPRoomDebugDataRuntimeInfoModel;
import com.zenberix.livecore.models.responsedebug.LPRuntimeInfoModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomCodeOnlyModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomGiftReceiveModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomLoginConflictModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomLoginModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomUserCountModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomUserInModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.zenberix.livecore.models.roomresponse.LPRoomForbidChatModel;
import com.zenberix.livecore.utils.LPJsonUtils;
import com.zenberix.livecore.utils.LPRxUtils;
import com.zenberix.livecore.utils.LPSDKTaskQueue;
import com.zenberix.livecore.viewmodels.ChatVM;
import com.zenberix.livecore.viewmodels.DocListVM;
import com.zenberix.livecore.viewmodels.OnlineUserVM;
import com.zenberix.livecore.viewmodels.PPTVM;
import com.zenberix.livecore.viewmodels.QuizVM;
import com.zenberix.livecore.viewmodels.ShapeVM;
import com.zenberix.livecore.viewmodels.SpeakQueueVM;
import com.zenberix.livecore.viewmodels.SurveyVM;
import com.zenberix.livecore.viewmodels.impl.LPChatViewModel;
import com.zenberix.livecore.viewmodels.impl.LPDocListViewModel;
import com.zenberix.livecore.viewmodels.impl.LPOnlineUsersViewModel;
import com.zenberix.livecore.viewmodels.impl.LPPPTViewModel;
import com.zenberix.livecore.viewmodels.impl.LPQuizViewModel;
import com.zenberix.livecore.viewmodels.impl.LPShapeViewModel;
import com.zenberix.livecore.viewmodels.impl.LPSpeakQueueViewModel;
import com.zenberix.livecore.viewmodels.impl.LPSurveyViewModel;
import com.zenberix.livecore.wrapper.LPPlayer;
import com.zenberix.livecore.wrapper.LPRecorder;
import com.zenberix.livecore.wrapper.exception.NotInitializedException;
import com.zenberix.livecore.wrapper.model.LPAVMediaModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.ReplaySubject;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Holds one session context until quitRoom clears it. Its view model fields are created on first
 * use by their getters and torn down as a group by switchRoom and quitRoom.
 */
public class LiveRoomImpl implements LiveRoom

{
    /**
     * Session context created in the constructor and read by every delegating method. quitRoom
     * destroys it and sets it to null, which is why a few methods check for null first.
     */
    public LiveRoomContextImpl session;

    /**
     * Initial launch queue, kept so quitRoom can stop it and the retry timer can resume it. The
     * queue built in switchRoom is not stored here.
     */
    public LPSDKTaskQueue taskQueue;

    /**
     * Number of tasks in the launch queue, read once before start and passed as the total in each
     * onLaunchSteps progress call.
     */
    public int taskCount;

    /**
     * Filled by requestRuntimeInfo from the native info's partner config JSON each time it runs.
     * getPartnerConfig does not read this field; it asks the session.
     */
    public LPEnterRoomNative.LPPartnerConfig partnerConfig;

    public int taskIndex;

    /**
     * Pending timer that will call taskQueue.retry(). It is disposed when retries run out and in
     * quitRoom, so a delayed retry cannot fire on a stopped queue.
     */
    public Disposable retryDisposable;

    /**
     * Counts consecutive failures of the launch queue. It is reset to 0 on every task without an
     * error, so the limit of three retries applies to one run of failures, not to the whole
     * launch.
     */
    public int retryCount = 0;

    /**
     * Set only by quitRoom and reported by isQuit.
     */
    public boolean quitFlag = false;

    /**
     * Room-level listener that receives the class start and end errors. It is also handed to the
     * session as its error listener and is cleared on quit.
     */
    public OnLiveRoomListener listener;


    /**
     * Lazily created view models. Each getter builds its one on first call. switchRoom and
     * quitRoom destroy and null all six, so the next getter call builds a fresh instance on the
     * current session.
     */
    public OnlineUserVM onlineUserVM;

    public ChatVM chatVM;

    public DocListVM docListVM;

    public QuizVM quizVM;

    public SurveyVM surveyVM;

    public SpeakQueueVM speakQueueVM;

    /**
     * Creates the session context with the SDK's deploy type and records the page open time in the
     * enter room payload. The matching time_client_ready stamp is added when a launch queue
     * finishes.
     */
    public LiveRoomImpl(Context context)
    {
        if (session == null)
        {
            session = new LiveRoomContextImpl(context, LiveSDK.getDeployType());
            quitFlag = false;
        }

        session.getHubbleManager().enterRoomPayloadPut("time_page_open", String.valueOf(System
                .currentTimeMillis()));
    }

    /**
     * Resources from the session's context, used to build the localized error messages in
     * requestClassStart and requestClassEnd.
     */
    public final Resources getResources2()
    {
        return session.getContext().getResources();
    }

    @Override
    public long getRoomId()
    {
        // Reads the LPRoomInfo installed on the session by the launch methods. Only
        // launchWithRoomId sets roomId itself before the queue starts.
        return session.getRoomInfo().roomId;
    }

    @Override
    public LPConstants.LPRoomType getRoomType()
    {
        return session.getRoomInfo().roomType;
    }

    @Override
    public String getRoomTitle()
    {
        return session.getRoomInfo().title;
    }

    @Override
    public LPConstants.LPMediaType getRoomMediaType()
    {
        return session.getRoomInfo().mediaType;
    }

    @Override
    public boolean isPlayBackOffline()
    {
        // Fixed to false for this live room, alongside isLiveRoom returning true.
        return false;
    }

    @Override
    public boolean isClassStarted()
    {
        return session.getGlobalVM().isClassStarted();
    }

    @Override
    public boolean isQuit()
    {
        return quitFlag;
    }

    @Override
    public String getPartnerId()
    {
        // Returns an empty string rather than null once quitRoom has cleared the session.
        if (session != null)
            return session.getPartnerId();
        else
            return "";
    }

    @Override
    public void customSaveEvent()
    {
        // Does nothing once the session is gone. The other hubble event methods below use the same
        // guard.
        if (session != null)
        {
            session.getHubbleManager().clickToCustomSaveEvent();
        }
    }

    @Override
    public boolean isParentRoom()
    {
        if (session != null)
        {
            return session.isParentRoom();
        }
        else
            return false;
    }

    @Override
    public boolean isLiveRoom()
    {
        return true;
    }

    @Override
    public void iFrameLinkReport(HashMap<String, String> linkRep)
    {
        if (session != null)
        {
            // Passes the map unchanged to the single-report channel of the hubble manager.
            session.getHubbleManager().singleReport().iFrameLineReport(linkRep);
        }
    }

    @Override
    public void markDotEvent()
    {
        if (session != null)
        {
            session.getHubbleManager().clickToMarkDotEvent();
        }
    }

    @Override
    public void markDotTypeEvent(int repeatType)
    {
        if (session != null)
        {
            // repeatType is forwarded unchanged; no range is checked here.
            session.getHubbleManager().clickMarkDotTypeEvent(repeatType);
        }
    }

    @Override
    public void markDotTypeRepeatEvent()
    {
        if (session != null)
        {
            session.getHubbleManager().clickMarkDotRepeatTypeEvent();
        }
    }

    @Override
    public HashMap<String, String> tryLocalPPTFile()
    {
        // Always null for this room, so callers must handle a null map.
        return null;
    }

    /**
     * Builds the initial task queue from the session, reports per-task progress, retries failed
     * tasks with a timer and, when all tasks are done, marks the room entered and hands this room
     * to the launch listener. The launch listener is stored on the session for the duration of the
     * launch and cleared when the queue finishes.
     */
    public final void startTaskQueue(final LPLaunchListener listener)
    {
        session.setLaunchListener(listener);
        taskQueue = session.createInitialTaskQueue(new LPSDKTaskQueue.LPTaskQueueListener()
        {
            @Override
            public void onTaskQueueShouldStart(LPSDKTaskQueue queue)
            {
                taskIndex = 0;
            }

            @Override
            public boolean areYouNeedPauseTheTaskQueue(final LPSDKTaskQueue queue, LPSDKTaskQueue.TaskItem item)
            {
                // Progress is reported before the error check. A failed task therefore still
                // produces a step callback, and a retried task reports the same index again.
                if (listener != null)
                    listener.onLaunchSteps(queue.getIndexOfTask(item), taskCount);
                boolean error = item.getError() != null;
                if (error)
                {
                    retryCount++;
                    // Worked example: successive failures give retryCount 1, 2 and 3, with delays
                    // of 1, 2 and 3 seconds. The fourth consecutive failure makes it 4, which
                    // stops the queue and reports that task's error with no further retry.
                    if (retryCount > 3)
                    {
                        LPRxUtils.unSubscribe(retryDisposable);
                        assert listener != null;
                        listener.onLaunchError(item.getError());
                        queue.stop();
                        return true;
                    }

                    // retry after a delay that grows with each failed attempt
                    retryDisposable = Observable
                            .timer(retryCount, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    new Consumer<Long>()
                                    {
                                        @Override
                                        public void accept(Long aLong) throws Exception
                                        {
                                            // Runs on the main thread once the delay has passed
                                            // and asks the queue to retry.
                                            taskQueue.retry();
                                        }
                                    }
                            );

                } else
                {
                    // A success clears the count, so a later failure starts again with a one
                    // second delay.
                    retryCount = 0;
                }

                // The returned flag answers the queue's pause question: pause on an error until
                // the timer retries, continue otherwise.
                return error;
            }

            @Override
            public void onTaskQueueFinished(LPSDKTaskQueue queue)
            {
                queue.stop();
                // Records the ready time next to the time_page_open value stamped in the
                // constructor, then reports the room entry.
                session.getHubbleManager().enterRoomPayloadPut("time_client_ready", String.valueOf(System
                        .currentTimeMillis()));
                session.getHubbleManager().enterRoom();
                //启动自动拉取用户list
                getOnlineUserVM();

                // Order matters here: the global VM is told of success first, then the listener
                // gets this room, then the session's launch listener is cleared.
                session.getGlobalVM().onRoomLaunchSuccess();

                listener.onLaunchSuccess(LiveRoomImpl.this);
                //launch过程全部结束 把launchlistener 置空
                session.setLaunchListener(null);
            }
        });

        // The count is taken before start so that the first progress callback already has the
        // total.
        taskCount = taskQueue.getTaskCount();
        taskQueue.start();
    }

    /**
     * Launches with only a partner domain and a user id. User type and nick name are null, so no
     * teacher user is set here.
     */
    public void launch(String partnerDomain, String linkUserId, LPLaunchListener listener)
    {
        launchWithUserType(partnerDomain, linkUserId, null, null, listener);
    }

    /**
     * Installs a fresh LPRoomInfo with no room id and registers the current user with a null first
     * argument and linkUserId second. The partner domain is stored as the partner code.
     */
    public void launchWithUserType(String partnerDomain, String linkUserId, LPConstants.LPUserType userType,
                                   String nickName, LPLaunchListener listener)
    {
        LPRoomInfo roomInfo = new LPRoomInfo();
        session.setRoomInfo(roomInfo);
        session.setCurrentUser(null, linkUserId, nickName, userType);
        session.setPartnerCode(partnerDomain);

        // A teacher who launches is also recorded as the room's teacher, so getTeacherUser returns
        // the current user in that case.
        if (userType == LPConstants.LPUserType.Teacher) {
            session.setTeacherUser(session.getCurrentUser());
        }

        startTaskQueue(listener);
    }

    /**
     * Unlike launchWithUserType, this sets the room id and an enter room key before starting the
     * queue and passes userId and userName in their own positions. It sets no partner code.
     */
    public void launchWithRoomId(long roomId, String userId, String userName,
                                 LPConstants.LPUserType userType, String nickName,
                                 String enterRoomKey, LPLaunchListener launchListener)
    {
        LPRoomInfo roomInfo = new LPRoomInfo();
        roomInfo.roomId = roomId;
        session.setRoomInfo(roomInfo);
        session.setEnterRoomKey(enterRoomKey);
        session.setCurrentUser(userId, userName, nickName, userType);

        if (userType == LPConstants.LPUserType.Teacher) {
            session.setTeacherUser(session.getCurrentUser());
        }

        Log.i("LiveRoomImpl", "--------------->" + roomId + ":" + enterRoomKey + ":");
        startTaskQueue(launchListener);
    }


    /**
     * Unlike the first launch, this queue has no retry and reports no step progress. A failed task
     * pauses it and is reported at once through onLaunchError.
     */
    @Override
    public void switchRoom(LPLaunchListener listener)
    {
        /*********销毁持有的 viewmodel 和 context 换房的时候**********/
        if (speakQueueVM != null)
        {
            // View models are destroyed before session.releaseResources, so none of them outlives
            // the resources it was built on. quitRoom tears down the same six.
            speakQueueVM.destroy();
            speakQueueVM = null;
        }
        if (chatVM != null)
        {
            chatVM.destroy();
            chatVM = null;
        }

        if (docListVM != null)
        {
            docListVM.destroy();
            docListVM = null;
        }
        if (onlineUserVM != null)
        {
            onlineUserVM.destroy();
            onlineUserVM = null;
        }
        if (surveyVM != null)
        {
            surveyVM.destroy();
            surveyVM = null;
        }
        if (quizVM != null)
        {
            quizVM.destroy();
            quizVM = null;
        }
        /*********销毁持有的ViewModel和Context**********/
        session.releaseResources();

        // The launch listener is set on the session again for the switch and cleared in
        // onTaskQueueFinished, as in startTaskQueue.
        session.setLaunchListener(listener);
        session.createRoomTaskQueue(new LPSDKTaskQueue.LPTaskQueueListener()
        {
            @Override
            public void onTaskQueueShouldStart(LPSDKTaskQueue queue)
            {

            }

            @Override
            public boolean areYouNeedPauseTheTaskQueue(LPSDKTaskQueue queue, LPSDKTaskQueue.TaskItem item)
            {
                boolean error = item.getError() != null;
                // listener here is the switchRoom parameter, not the room's OnLiveRoomListener
                // field.
                if (error)
                    listener.onLaunchError(item.getError());
                return error;
            }

            @Override
            public void onTaskQueueFinished(LPSDKTaskQueue queue)
            {
                // Finish handling follows startTaskQueue's order: ready time, room entry, online
                // user VM creation, global VM success, then the launch listener.
                queue.stop();
                session.getHubbleManager().enterRoomPayloadPut("time_client_ready", String
                        .valueOf(System.currentTimeMillis()));
                session.getHubbleManager().enterRoom();
                //启动自动拉取用户list
                getOnlineUserVM();

                session.getGlobalVM().onRoomLaunchSuccess();
                listener.onLaunchSuccess(LiveRoomImpl.this);
                //launch过程全部结束 把launchlistener 置空
                session.setLaunchListener(null);
            }
        }).start();
    }

    @Override
    public void quitRoom()
    {
        // quitFlag is set and the retry timer disposed before the queue stops, so a pending retry
        // cannot restart the queue during teardown.
        quitFlag = true;
        LPRxUtils.unSubscribe(retryDisposable);
        if (taskQueue != null)
        {
            taskQueue.stop();
        }
        if (speakQueueVM != null)
        {
            speakQueueVM.destroy();
            speakQueueVM = null;
        }
        if (chatVM != null)
        {
            chatVM.destroy();
            chatVM = null;
        }
        if (docListVM != null)
        {
            docListVM.destroy();
            docListVM = null;
        }
        if (onlineUserVM != null)
        {
            onlineUserVM.destroy();
            onlineUserVM = null;
        }
        if (surveyVM != null)
        {
            surveyVM.destroy();
            surveyVM = null;
        }
        if (quizVM != null)
        {
            quizVM.destroy();
            quizVM = null;
        }
        if (session != null)
        {
            // The session is destroyed last because the view models above were built on it. After
            // this, methods that read the session without a null check must not be called.
            session.onDestroy();
            session = null;
        }
        listener = null;
    }

    @Override
    public QuizVM getQuizVM()
    {
        if (quizVM == null)
        {
            // Created on first call with the current session and reused until switchRoom or
            // quitRoom clears it.
            quizVM = new LPQuizViewModel(session);
        }
        return quizVM;
    }

    @Override
    public SurveyVM getSurveyVM()
    {
        if (surveyVM == null)
        {
            surveyVM = new LPSurveyViewModel(session);
        }
        return surveyVM;
    }

    @Override
    public OnlineUserVM getOnlineUserVM()
    {
        if (onlineUserVM == null)
        {
            // Needs the speak queue VM, so the first call also creates and starts that one. The
            // launch finish handlers call this getter, so both exist once a launch succeeds.
            onlineUserVM = new LPOnlineUsersViewModel(session, session.getGlobalVM(), getSpeakQueueVM());
        }
        return onlineUserVM;
    }

    @Override
    public DocListVM getDocListVM()
    {
        if (docListVM == null)
        {
            docListVM = new LPDocListViewModel(session);
        }
        return docListVM;
    }

    @Override
    public PPTVM newPPTVM(PPTVM.LPPPTFragmentInterface lpppTFragmentInterface)
    {
        // Builds a new PPT view model on every call, unlike the cached getters. All of them share
        // the single cached doc list VM.
        return new LPPPTViewModel(lpppTFragmentInterface, session, getDocListVM());
    }

    @Override
    public ShapeVM newShapeVM(ShapeVM.LPShapeReceiverListener lpShapeReceiverListener)
    {
        // Also built anew per call, sharing the cached doc list VM with the PPT view models.
        return new LPShapeViewModel(session, getDocListVM(), lpShapeReceiverListener);
    }

    @Override
    public ChatVM getChatVM()
    {
        if (chatVM == null)
        {
            chatVM = new LPChatViewModel(session);
        }
        return chatVM;
    }

    @Override
    public SpeakQueueVM getSpeakQueueVM()
    {
        if (speakQueueVM == null)
        {
            // Returns null once quitRoom has cleared the session, instead of building a view model
            // on it.
            if (session == null)
            {
                return null;
            }

            speakQueueVM = new LPSpeakQueueViewModel(session, session.getMediaVM());

            // Started right after creation using the session's media VM. getPresenterUser reads
            // this field and falls back to the teacher while it is null.
            speakQueueVM.start();
        }
        return speakQueueVM;
    }

    @Override
    public void setOnLiveRoomListener(OnLiveRoomListener onLiveRoomListener)
    {
        this.listener = onLiveRoomListener;
        // The same listener is also registered with the session as its error listener.
        session.setErrorListener(listener);
    }

    @Override
    public void setOnRollCallListener(OnPhoneRollCallListener onRollCallListener)
    {
        session.getGlobalVM().setOnRollCallListener(onRollCallListener);
    }

    @Override
    public void sendGift(final float amount, final int giftId)
    {
        //自己是老师 所以不给自己发礼物
        if (getCurrentUser().getType() == LPConstants.LPUserType.Teacher)
        {
            return;
        }
        // The gift goes from the current user to the session's teacher user. It carries the given
        // amount, giftId as its type and the local send time in milliseconds.
        LPResRoomGiftReceiveModel giftReceiveModel = new LPResRoomGiftReceiveModel();
        giftReceiveModel.from = session.getCurrentUser();
        giftReceiveModel.gift = new LPGiftModel();
        giftReceiveModel.gift.amount = amount;
        giftReceiveModel.gift.type = giftId;
        giftReceiveModel.gift.timestamp = System.currentTimeMillis();
        giftReceiveModel.to = session.getTeacherUser();
        session.getRoomServer().requestGiftSend(giftReceiveModel);
    }

    @Override
    public boolean getAutoOpenCameraStatus()
    {
        // speakCameraTurnOn is an int flag: only the value 1 counts as on, and any other value as
        // off.
        return session.getRoomInfo().speakCameraTurnOn == 1;
    }

    @Override
    public boolean getForbidStatus()
    {
        return session.getGlobalVM().getForbidAllStatus();
    }

    @Override
    public boolean getSelfForbidStatus()
    {
        return session.getGlobalVM().getSelfForbidAllStatus();
    }

    @Override
    public boolean getForbidRaiseHandStatus()
    {
        return session.getGlobalVM().getForbidRaiseHandStatus();
    }

    @Override
    public IUserModel getPresenterUser()
    {
        // Falls back to the teacher when no speak queue VM exists yet or the presenter id is null
        // or empty. Otherwise it looks for the presenter among the speak queue's media models,
        // then asks the online user VM by id, which may create that VM.
        if (speakQueueVM == null)
            return getTeacherUser();
        if (TextUtils.isEmpty(speakQueueVM.getPresenter()))
        {
            return getTeacherUser();
        }

        for (IMediaModel liveRoomMediaModel : speakQueueVM.getSpeakQueueList())
        {
            // Matching uses the exact user id string, and the first match wins.
            if (liveRoomMediaModel.getUser().getUserId().equals(speakQueueVM.getPresenter()))
            {
                return liveRoomMediaModel.getUser();
            }
        }
        return ((LPOnlineUsersViewModel) getOnlineUserVM()).getUserById(speakQueueVM.getPresenter());
    }

    @Override
    public boolean getCloudRecordStatus()
    {
        if (session == null)
        {
            // Returns false after quit rather than reading a cleared session.
            return false;
        }
        return session.getGlobalVM().getCloudRecordStatus();
    }

    @Override
    public void sendSpeakInvite(int modelId)
    {
        session.getGlobalVM().sendSpeakInviteRes(modelId);
    }

    @Override
    public Observable<LPShortResult> setLiveDotInfo(LPDotInfo dotInfo)
    {
        return session.getWebServer().setLiveDotInfo(dotInfo);
    }

    @Override
    public int getAutoStartCloudRecordStatus()
    {
        // Returned as the raw int from room info; unlike getAutoOpenCameraStatus, no boolean
        // mapping is applied.
        return session.getRoomInfo().autoStartCloudRecord;
    }

    @Override
    public void requestCloudRecord(boolean isOpen)
    {
        session.getGlobalVM().requestCloudRecord(isOpen);
    }

    @Override
    public Observable<LPResRoomDebugModel> getObservableOfDebug()
    {
        return session.getGlobalVM().getPublishSubjectDebug();
    }

    @Override
    public Observable<LPSpeakInviteModel> getObservableOfSpeakInvite()
    {
        return session.getGlobalVM().getPublishSubjectOfSpeakInvite();
    }

    @Override
    public Observable<Boolean> getObservableOfCloudRecordStatus()
    {
        return session.getGlobalVM().getObservableOfCloudRecordStatus();
    }

    @Override
    public void requestForbidAllChat(boolean isForbid)
    {
        session.getGlobalVM().requestForbidAllChat(isForbid);
    }

    @Override
    public void forbidChat(IUserModel user, long time)
    {
        session.getGlobalVM().forbidSingleChat(user, time);
    }

    @Override
    public Observable<Boolean> getObservableOfForbidAllChatStatus()
    {
        return session.getGlobalVM().getObservableOfForbidAllChatStatus();
    }

    @Override
    public Observable<Boolean> getObservableOfIsSelfChatForbid()
    {
        // Delivery is switched to the main thread here, while most other observables in this class
        // are returned without a scheduler.
        return session.getGlobalVM().getPublishSubjectForbidChatSelf().observeOn(AndroidSchedulers
                .mainThread());
    }

    @Override
    public Observable<IForbidChatModel> getObservableOfForbidChat()
    {
        // The map only widens each LPRoomForbidChatModel to IForbidChatModel, returning it as is.
        // Observers then run on the main thread.
        return session.getGlobalVM().getPublishSubjectForbidChatUser().map(new Function<LPRoomForbidChatModel,
                IForbidChatModel>()
        {
            @Override
            public IForbidChatModel apply(LPRoomForbidChatModel forbidUser)

            {
                return forbidUser;
            }
        }).observeOn(AndroidSchedulers
                .mainThread());
    }

    @Override
    public Observable<LPResRoomUserCountModel> getObservableOfUserNumberChange()
    {
        return session.getGlobalVM().getPublishSubjectUserCount();
    }

    @Override
    public Observable<String> getObservableOfClassStart()
    {
        return session.getGlobalVM().getPublishSubjectClassStart();
    }

    @Override
    public Observable<String> getObservableOfClassEnd()
    {
        return session.getGlobalVM().getPublishSubjectClassEnd();
    }

    @Override
    public Observable<String> getObservableOfClassSwitch()
    {
        return session.getGlobalVM().getPublishSubjectClassSwitch();
    }

    @Override
    public Observable<Boolean> getObservableOfPlayMedia()
    {
        return session.getGlobalVM().getObservableOfPlayMedia();
    }

    @Override
    public Observable<Boolean> getObservableOfShareDesktop()
    {
        return session.getGlobalVM().getObservableOfShareDesktop();
    }

    @Override
    public Observable<Boolean> getObservableOfForbidRaiseHand()
    {
        return session.getGlobalVM().getObservableOfForbidRaiseHand();
    }

    @Override
    public Observable<IUserInModel> getObservableOfUserIn()
    {
        // Identity map that widens each LPResRoomUserInModel to IUserInModel, with no thread
        // switch.
        return session.getGlobalVM().getPublishSubjectUserIn().map(new Function<LPResRoomUserInModel,
                IUserInModel>()
        {
            @Override
            public IUserInModel apply(LPResRoomUserInModel user)

            {
                return user;
            }
        });
    }

    @Override
    public Observable<String> getObservableOfUserOut()
    {
        return session.getGlobalVM().getPublishSubjectUserOut().map(new Function<LPResRoomUserOutModel,
                String>()
        {
            @Override
            public String apply(LPResRoomUserOutModel user)

            {
                // Only the leaving user's id is passed on; the rest of the model is dropped.
                return user.userId;
            }
        });
    }

    //登录的冲突
    @Override
    public Observable<ILoginConflictModel> getObservableOfLoginConflict()
    {
        // Identity map that widens the conflict model to ILoginConflictModel.
        return session.getGlobalVM()
                .getPublishSubjectOfLoginConflict()
                .map(new Function<LPResRoomLoginConflictModel, ILoginConflictModel>()
                {
                    @Override
                    public ILoginConflictModel apply(LPResRoomLoginConflictModel loginConfirctModel) throws Exception
                    {
                        return loginConfirctModel;
                    }
                });
    }

    //IM重新连接上了
    @Override
    public Observable<String> getObservableOfReconnected()
    {
        // The relogin subject emits integers, and each becomes its decimal string, so observers
        // receive "2" for 2.
        return session.getReLoginPublishSubject().map(new Function<Integer, String>()
        {
            @Override
            public String apply(Integer integer) throws Exception
            {
                return String.valueOf(integer);
            }
        });
    }

    @Override
    public Observable<IGiftModel> getObservableOfGift()
    {
        // Gifts come from the room server rather than the global VM; the map is an identity
        // widening to IGiftModel.
        return session.getRoomServer().getObservableOfGiftReceive()
                .map(new Function<LPResRoomGiftReceiveModel, IGiftModel>()
                {
                    @Override
                    public IGiftModel apply(LPResRoomGiftReceiveModel giftReceiveModel)

                    {
                        return giftReceiveModel;
                    }
                });
    }

    @Override
    public Observable<IAnnouncementModel> getObservableOfAnnouncementChange()
    {
        return session.getGlobalVM().getPublishSubjectAnnouncement();
    }

    @Override
    public Observable<LPKVModel> getObservableOfBroadcast()
    {
        return session.getGlobalVM().getPublishSubjectForBroadcastRev();
    }

    @Override
    public Observable<LPJsonModel> getObservableOfIFrameOperation()
    {
        return session.getGlobalVM().getObservableOfIFrameOperation();
    }

    @Override
    public Observable<LPJsonModel> getObservableOfIFrameCacheOperation()
    {
        return session.getGlobalVM().getObservableOfIFrameCacheOperation();
    }

    @Override
    public ReplaySubject<String> getObservableOfJSNotifier()
    {
        // The ReplaySubject is returned directly, so a late subscriber also receives the earlier
        // JS commands it holds.
        return session.getRoomServer().getObservableOfJSCommandNotifier();
    }

    @Override
    public void requestClassStart()
    {
        // An already started class is rejected first with code -15, even for a teacher;
        // non-teachers are then rejected with code -13. Both paths only notify when a listener is
        // set and send nothing to the server.
        if (session.getRoomLoginModel().started)
        {
            if (listener != null)
            {
                listener.onError(LPError.getNewError(-15L, getResources2().getString(R.string
                        .lp_class_already_start_hint, getResources2().getString(R.string
                        .lp_override_class_start))));
            }
            return;
        }

        // The role comes from the current user's type field, and only Teacher sends the start
        // request.
        if (session.getCurrentUser().type == LPConstants.LPUserType.Teacher)
        {
            session.getRoomServer().requestClassStart();
        } else
        {
            if (listener != null)
            {
                listener.onError(new LPError(-13L,
                        getResources2().getString(R.string.lp_class_start_hint,
                                getResources2().getString(R.string.lp_override_role_teacher), getResources2().getString
                                        (R.string.lp_override_class_start))));
            }
        }
    }

    @Override
    public void requestClassEnd()
    {
        // Same role check as requestClassStart with the class end strings, but there is no
        // already-ended check.
        if (session.getCurrentUser().type == LPConstants.LPUserType.Teacher)
        {
            session.getRoomServer().requestClassEnd();
        } else
        {
            if (listener != null)
            {
                listener.onError(new LPError(-13L,
                        getResources2().getString(R.string.lp_class_end_hint,
                                getResources2().getString(R.string.lp_override_role_teacher), getResources2().getString
                                        (R.string.lp_override_class_end))));
            }
        }
    }

    @Override
    public void requestAnnouncement()
    {
        session.getRoomServer().requestNotice();
    }

    @Override
    public void changeRoomAnnouncement(String inputTitle, String inputContent)
    {
        session.getRoomServer().requestNoticeChange(inputTitle, inputContent);
    }

    @Override
    public void requestForbidRaiseHand(boolean isForbid)
    {
        session.getGlobalVM().requestForbidRaiseHand(isForbid);
    }

    @Override
    public void sendJSCommonRoomRequest(String json)
    {
        // The JSON string is passed unchanged to the room server; requestFreeCall uses the same
        // channel.
        session.getRoomServer().sendCommonRequest(json);
    }

    /**
     * Collects the uplink state and the teacher's downlink stream stats, then sends them to the
     * requester identified by fid/uid. Stream stats are filled in only when the teacher's user
     * stream exists.
     */
    @Override
    public void requestLinkInfo(final String fid, final String uid)
    {
        final LPRoomDebugDataLinkInfoModel model = new LPRoomDebugDataLinkInfoModel();
        LPRoomDebugDataLinkInfoModel.LinkInfo linkInfo = new LPRoomDebugDataLinkInfoModel.LinkInfo();
        // Recorder and player come from the session's AV manager. getRecorder throws
        // NotInitializedException after quit.
        linkInfo.setAudioOn(getRecorder().isAudioAttached());
        linkInfo.setVideoOn(getRecorder().isVideoAttached());
        linkInfo.setLinkType(getPlayer().getLinkType());
        linkInfo.setPublishServer(session.getMediaInfo().publishServer);
        linkInfo.setUplinkServerList(session.getMasterInfo().uplinkServerList);
        linkInfo.setUserId(session.getRoomLoginModel().userId);
        linkInfo.setUserRole(session.getCurrentUser().getType());
        linkInfo.setUplinkStreamName(getRecorder().getStreamName());

        LPRoomDebugDataLinkInfoModel.StreamInfo buffer = new LPRoomDebugDataLinkInfoModel.StreamInfo();
        ConcurrentHashMap<Integer, LPAVMediaModel> chmUserStream = getPlayer().getChmUserStream();
        LPAVMediaModel avMediaModel = null;
        // The stream map is keyed by Integer, so the teacher's user id is parsed as an int for the
        // lookup. The assignment inside the condition keeps the found model for use in the block.
        if (chmUserStream != null && chmUserStream.size() > 0
                && (avMediaModel = chmUserStream.get(Integer.parseInt(LiveRoomImpl.this
                .getTeacherUser().getUserId()))) != null)
        {
            // Every stat comes from the play info map's stream entry, cast to the Integer or
            // Double type it is stored as, except connectStatus, which sits at the top level.
            LivePlayerInfo livePlayerInfo = getLivePlayer().getStreamInfo(avMediaModel.streamId);
            // byte rates are reported in kbit/s
            buffer.videoBytesPerSecond = ((Integer) ((HashMap) livePlayerInfo.getPlayInfoObject().get("stream"))
                    .get("videoBytesPerSecond")) * 8 / 1024;
            // Worked example: 128000 bytes per second times 8 is 1024000, and dividing by 1024
            // gives 1000. Integer division drops any remainder.
            buffer.audioBytesPerSecond = ((Integer) ((HashMap) livePlayerInfo.getPlayInfoObject().get("stream"))
                    .get("audioBytesPerSecond")) * 8 / 1024;
            buffer.videoBufferLength = (Double) ((HashMap) livePlayerInfo.getPlayInfoObject().get("stream"))
                    .get("videoBufferLength");
            buffer.audioBufferLength = (Double) ((HashMap) livePlayerInfo.getPlayInfoObject().get("stream"))
                    .get("audioBufferLength");
            buffer.videoLossRate = (Integer) ((HashMap) livePlayerInfo.getPlayInfoObject().get("stream"))
                    .get("videoLossRate");
            buffer.bufferTimeMax = (Double) ((HashMap) livePlayerInfo.getPlayInfoObject().get("stream"))
                    .get("bufferTimeMax");
            buffer.connectStatus = (Integer) (livePlayerInfo.getPlayInfoObject().get("connectStatus"));
            String userLinkType = "";
            // Link types other than UDP and TCP leave tcpOrUdp as an empty string.
            switch (avMediaModel.userLinkType)
            {
                case UDP:
                    userLinkType = "UDP";
                    break;
                case TCP:
                    userLinkType = "TCP";
                    break;
                default:
                    break;
            }
            buffer.tcpOrUdp = userLinkType;
        }
        // The buffer is attached even when no teacher stream was found, with its fields left at
        // their defaults.
        linkInfo.buffer = buffer;
        model.setLinkInfo(linkInfo);
        // fid and uid address the reply to the requester.
        session.getRoomServer().sendLinkInfo(model, fid, uid);
    }

    @Override
    public void requestRuntimeInfo(final String fid, final String uid)
    {
        Log.i("LiveRoomImpl", "requestRuntimeInfo" + fid + ":" + uid);
        // The partner config JSON is parsed afresh on each call and kept in the field. Its
        // avConfig, customer default exception message and ms values are set on the report.
        partnerConfig = LPJsonUtils.parseJsonObject(session.getNativeInfo().partnerConfig, LPEnterRoomNative
                .LPPartnerConfig.class);
        final LPRoomDebugDataRuntimeInfoModel model = new LPRoomDebugDataRuntimeInfoModel();
        LPRuntimeInfoModel runtimeInfoModel = new LPRuntimeInfoModel();
        LPRuntimeInfoModel.RoomInfo roomInfo = new LPRuntimeInfoModel.RoomInfo();
        LPRuntimeInfoModel.PartnerConfig partnerConfig = new LPRuntimeInfoModel.PartnerConfig();
        LPRuntimeInfoModel.Device device = new LPRuntimeInfoModel.Device();
        partnerConfig.setAvConfig(this.partnerConfig.avConfig);
        partnerConfig.setCustomerDefaultExceptionMessage(this.partnerConfig.customerDefaultExceptionMessage);
        partnerConfig.setMs(this.partnerConfig.ms);

        roomInfo.setRoomInfo(session.getNativeInfo().roomInfo);
        roomInfo.setPartnerConfig(partnerConfig);

        // Device model, brand and system version all come from the session.
        device.setSystemMode(session.getSystemModel());
        device.setSystemName(session.getDeviceBrand());
        device.setSystemVersion(session.getSystemVersion());

        runtimeInfoModel.setRoomInfo(roomInfo);
        runtimeInfoModel.setCdnDomains(session.getMasterInfo().cdnDomains);
        runtimeInfoModel.setAudio_on(getRecorder().isAudioAttached());
        runtimeInfoModel.setVideo_on(getRecorder().isVideoAttached());
        runtimeInfoModel.setRoomServer(session.getMasterInfo().roomServer);
        runtimeInfoModel.setRoomServerProxyList(session.getMasterInfo().roomServerProxyList);
        runtimeInfoModel.setUserIp(session.getMasterInfo().userIp);
        runtimeInfoModel.setUplinkServerList(session.getMasterInfo().uplinkServerList);
        runtimeInfoModel.setVersionCode(session.getVersion());
        runtimeInfoModel.setDevice(device);
        model.setRuntimeInfo(runtimeInfoModel);
        session.getRoomServer().sendRuntimeInfo(model, fid, uid);
    }

    @Override
    public Observable<IFreeCallResultModel> requestFreeCall()
    {
        // The call service request is sent in doOnSubscribe, so nothing is sent until someone
        // subscribes, and each subscription sends one request. The room server's call service
        // response is then mapped to IFreeCallResultModel.
        return session.getRoomServer().getObservableOfCallService()
                .doOnSubscribe(new Consumer<Disposable>()
                {
                    @Override
                    public void accept(Disposable disposable)
                    {
                        session.getRoomServer().sendCommonRequest("{\"message_type\": \"call_service_req\"}");
                    }
                })
                .map(new Function<LPResRoomCodeOnlyModel, IFreeCallResultModel>()
                {
                    @Override
                    public IFreeCallResultModel apply(LPResRoomCodeOnlyModel resRoomCodeModel)

                    {
                        return resRoomCodeModel;
                    }
                });
    }

    @Override
    public Observable<LPCheckRecordStatusModel> requestIsCloudRecordAllowed()
    {
        // The room id is passed as its decimal string.
        return session.getWebServer().checkRecordStatus(String.valueOf(session.getRoomInfo().roomId));
    }

    @Override
    public LPPlayer getPlayer()
    {
        return session.getAVManager().getPlayer();
    }

    @Override
    public LivePlayer getLivePlayer()
    {
        return session.getAVManager().getLivePlayer();
    }

    @Override
    public LPRecorder getRecorder()
    {
        if (session == null)
        {
            // After quitRoom this throws NotInitializedException instead of returning null.
            throw new NotInitializedException("server info is null");
        }
        return session.getAVManager().getRecorder();
    }

    @Override
    public LPNotificationManager getNotificationManager()
    {
        return session.getNotificationManager();
    }

    @Override
    public IUserModel getTeacherUser()
    {
        return session.getTeacherUser();
    }

    @Override
    public LPUserModel getCurrentUser()
    {
        return session.getCurrentUser();
    }

    @Override
    public LPLoginModel getJSInfoMS()
    {
        return session.getMasterInfo();
    }

    @Override
    public LPResRoomLoginModel getJSInfoRS()
    {
        return session.getRoomLoginModel();
    }

    @Override
    public LPEnterRoomNative getEnterRoomConfig()
    {
        // Returns null when the room has quit or the session has no enter room config.
        if (this.session != null && this.session.getEnterRoomConfig() != null)
        {
            return this.session.getEnterRoomConfig();

        }
        return null;
    }

    @Override
    public String getCustomerSupportDefaultExceptionMessage()
    {
        // Returns null when the session is gone or has no enter room config. Otherwise it returns
        // the customer default exception message from the session's partner config.
        if (this.session != null && this.session.getEnterRoomConfig() != null)
            return this.session.getPartnerConfig().customerDefaultExceptionMessage;
        return null;
    }

    @Override
    public LPEnterRoomNative.LPPartnerConfig getPartnerConfig()
    {
        // Asks the session each time rather than using the partnerConfig field filled by
        // requestRuntimeInfo.
        return session.getPartnerConfig();
    }
}
