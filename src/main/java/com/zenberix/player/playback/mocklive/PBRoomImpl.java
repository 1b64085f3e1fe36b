/*
 * Adapts the live-room interface to recorded-class playback, driving a signal synchronizer
 * (SAEngine) from a video player view. Each constructor builds an ordered array of task items:
 * online rooms fetch room info, expressions, the signal file, the chat file and chat segments and
 * then prepare signals, while offline rooms unpack a local signal package, prepare it and attach a
 * local video path. enterRoom runs that array through an LPSDKTaskQueue, and the tasks hand work
 * to each other through the shared mRoomData. On success the player view is configured and two
 * room-server streams are subscribed, so that the current presenter's camera state flows into one
 * video-status subject. Player callbacks then keep the SAEngine in step with playback. Many
 * interface members return null, false or 0, or do nothing.
 */
package com.zenberix.player.playback.mocklive;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixtavan.wenzaizhibo.liveplayer.LivePlayer;
import com.baijiahulian.common.cache.disk.DiskCacheV2;
import com.baijiahulian.common.networkv2.HttpException;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LPError;
import com.zenberix.livecore.context.LPSDKContext;
import com.zenberix.livecore.context.OnLiveRoomListener;
import com.zenberix.livecore.launch.LPEnterRoomNative;
import com.zenberix.livecore.launch.LPLaunchListener;
import com.zenberix.livecore.listener.OnPhoneRollCallListener;
import com.zenberix.livecore.manager.LPNotificationManager;
import com.zenberix.livecore.models.LPCheckRecordStatusModel;
import com.zenberix.livecore.models.LPDotInfo;
import com.zenberix.livecore.models.LPExpressionModel;
import com.zenberix.livecore.models.LPJsonModel;
import com.zenberix.livecore.models.LPKVModel;
import com.zenberix.livecore.models.LPLoginModel;
import com.zenberix.livecore.models.LPMediaModel;
import com.zenberix.livecore.models.LPPresenterChangeModel;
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
import com.zenberix.livecore.models.roomresponse.LPResRoomClassEndModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomClassStartModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomCodeOnlyModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomGiftReceiveModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomLoginConflictModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomLoginModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomUserCountModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomUserInModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.zenberix.livecore.models.roomresponse.LPRoomForbidChatModel;
import com.zenberix.livecore.utils.LPBackPressureBufferedSubscriber;
import com.zenberix.livecore.utils.LPErrorPrintSubscriber;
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
import com.zenberix.livecore.viewmodels.impl.LPShapeViewModel;
import com.zenberix.livecore.wrapper.LPPlayer;
import com.zenberix.livecore.wrapper.LPRecorder;
import com.zenberix.player.BJFileLog;
import com.zenberix.player.BJPlayerView;
import com.zenberix.player.OnPlayerViewListener;
import com.zenberix.player.bean.CloudMarkPointModel;
import com.zenberix.player.bean.SectionItem;
import com.zenberix.player.bean.VideoItem;
import com.zenberix.player.mediaplayer.IMediaPlayer;
import com.zenberix.player.playback.PBRoom;
import com.zenberix.player.playback.bean.ExpressionBean;
import com.zenberix.player.playback.bean.PBRoomData;
import com.zenberix.player.playback.dataloader.ChatSegmentDownloadTask;
import com.zenberix.player.playback.dataloader.FakeUnzipSignalTask;
import com.zenberix.player.playback.dataloader.OnEnterPBRoomMessageListener;
import com.zenberix.player.playback.dataloader.PBDataLoader;
import com.zenberix.player.playback.dataloader.PrepareSignalTask;
import com.zenberix.player.playback.dataloader.UnzipSignalTask;
import com.zenberix.player.playback.util.PBUtils;
import com.zenberix.player.sae.SAEngine;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * ROOM的实现类
 */

public class PBRoomImpl implements
        OnLiveRoomListener, OnPlayerViewListener,
        PBRoom {
    /**
     * Used as the tag for every progress line that enterRoomReturnMessage writes to the file log.
     */
    private final String TAG = PBRoomImpl.class.getSimpleName();

    /**
     * Fixed by the constructor that runs. It chooses how the player view is set up after entry and
     * whether expressions are parsed from local files. It is also passed into RoomInfoTask and
     * RoomInfoByUserTask, where it enables the disk-cache lookup.
     */
    private boolean isOffline = false; //是否是离线回放
    /**
     * Every constructor overwrites this default. bindPlayerView branches on it, and it is handed
     * to PBSDKContextImpl and to the data-loading tasks as deployType.getType().
     */
    private LPConstants.LPDeployType mDeployType = LPConstants.LPDeployType.Product; //用于区分正式线、测试线和预发布环境
    /**
     * play, pause, seekTo and speedUp all forward here, as do the player-view callbacks. The same
     * instance is also handed to PBSDKContextImpl and to PrepareSignalTask, so all three share one
     * playback clock.
     */
    private SAEngine mSAEngine; //同步器
    private LPSDKContext mLPSDKContext;
    /**
     * Only the online constructors create a loader. The offline task chains contain no task that
     * calls it, so it stays null there.
     */
    private PBDataLoader mDataLoader; //数据加载器

    //缓存
    private DiskCacheV2 mCacheManager;

    /**
     * Optional. Every forwarding callback checks it for null, so events are simply dropped until a
     * listener is set.
     */
    private OnPlayerListener mOnPlayerListener;

    /**
     * Shared between the entry tasks. RoomInfoTask, RoomInfoByUserTask or OfflineVideoTask assign
     * it, and later tasks fill in its local file fields. Getters return null until it is set.
     */
    private PBRoomData mRoomData;
    private ChatVM mChatVM;
    private DocListVM mDocListVM;
    private OnlineUserVM mOnlineUsersViewModel;
    /**
     * Receives LPError values that the SDK context reports through onError(LPError), after each
     * constructor registers this object as the context's error listener.
     */
    private OnLiveRoomListener mOnLiveRoomListener;

    /**
     * Built once per constructor. enterRoom adds these same instances to a fresh queue on every
     * call, and their order is the order in which they run.
     */
    private LPSDKTaskQueue.TaskItem<PBRoomData> taskItems[];
    //视频播放器的接口类
    private BJPlayerView mPlayerView;
    //进房进度消息回调
    private OnEnterPBRoomMessageListener mOnEnterPBRoomListener;
    /**
     * Set only by the online constructors and passed to the player view after a successful online
     * entry. The offline constructors leave it at 0.
     */
    private long _roomId;

    //当前主讲人的ID
    private String curPresenterId = "";
    //用户ID到视频开关状态
    private Map<String, Boolean> presenterChangeMap;

    /**
     * Single sink for camera on/off values from both the media stream and the presenter-change
     * stream. Readers get it through getObservableOfVideoStatus.
     */
    private PublishSubject<Boolean> publishSubjectOfVideoStatus = PublishSubject.create();

    /*
    * Start: In-Class Life Cycle
    * */
    @Override
    public void enterRoom(LPLaunchListener launchListener) {
        // A new queue is made for each entry attempt. Its listener reports step progress, errors
        // and final success to launchListener.
        LPSDKTaskQueue taskQueue = new LPSDKTaskQueue(new EnterRoomQueueListener(launchListener));
        for (final LPSDKTaskQueue.TaskItem<PBRoomData> task : taskItems) {
            taskQueue.addTaskItem(task);
        }
        // Tasks complete asynchronously through setResult or setError, so this call returns before
        // entry has finished.
        taskQueue.start();
    }

    @Override
    public void bindPlayerView(BJPlayerView playerView) {
        // A null view is ignored, and any previously bound view stays in place.
        if (playerView == null) {
            return;
        }

        mPlayerView = playerView;
        // Beta keeps these initial values. Test replaces both the type and the id. Product and any
        // other deploy type fall to default, which keeps this id and sets the type to 2, giving
        // (53864840, 2).
        int partnerType = 1;
        long partnerId = 53864840;
        switch (mDeployType) {
            case Beta:
                break;
            case Test:
                partnerType = 0;
                partnerId = 37151240;
                break;
            default:
                partnerType = 2;
                break;
        }
        mPlayerView.initPartner(partnerId, partnerType);
        // Registering this object as the view's listener is what lets player events (play, pause,
        // seek, position, completion) drive the SAEngine.
        mPlayerView.setOnPlayerViewListener(this);
    }

    @Override
    public void play() {
        // Starts the synchronizer only. The player view's own onPlay callback also calls start.
        mSAEngine.start();
    }

    @Override
    public void pause() {
        mSAEngine.pause();
    }

    @Override
    public boolean isPlaying() {
        // The view is null before bindPlayerView and after quitRoom, and both cases report not
        // playing.
        if (mPlayerView == null) {
            return false;
        }

        return mPlayerView.isPlaying();
    }

    @Override
    public void seekTo(int seekTo) {
        // Moves only the signal timeline. onSeekComplete calls this again once the player has
        // landed, so the engine ends at the player's actual position.
        mSAEngine.seekTo(seekTo);
    }

    @Override
    public void speedUp(float speed) {
        mSAEngine.speedUp(speed);
    }

    @Override
    public String getAudioUrl() {
        // Null until a room-info or offline-video task has set mRoomData.
        return mRoomData == null ? null : mRoomData.audioUrl;
    }

    @Override
    public String getVideoUrl() {
        // Read from the bound player view rather than from room data, so it reflects whatever path
        // the view currently holds.
        return mPlayerView == null ? null : mPlayerView.getVideoPath();
    }

    @Override
    public String getPackageSignalFile() {
        // Both the room data and its packageSignal may be absent, and either one yields null.
        if (mRoomData != null && mRoomData.packageSignal != null) {
            return mRoomData.packageSignal.packageUrl;
        }
        return null;
    }

    @Override
    public void setOnPlayerListener(OnPlayerListener listener) {
        mOnPlayerListener = listener;
    }

    @Override
    public Observable<Boolean> getObservableOfVideoStatus() {
        // The subject is shared by all callers.
        if (publishSubjectOfVideoStatus == null) {
            publishSubjectOfVideoStatus = PublishSubject.create();
        }
        // Each call wraps the shared subject in a new throttled observable. throttleLast keeps
        // only the last value from each 500 ms window, so true, false, true arriving within 300 ms
        // reaches the subscriber as a single true.
        return publishSubjectOfVideoStatus.throttleLast(500, TimeUnit.MILLISECONDS);
    }

    @Override
    public HashMap<String, String> getExpressionFiles() {
        // Null until room data has been loaded.
        return mRoomData != null ? mRoomData.expressionFiles : null;
    }

    //绑定老师的摄像头监听
    private void onMediaPublish() {
        // Subscribed once, after a successful entry. First and republished media events are
        // merged, so both update the camera state.
        mLPSDKContext.getRoomServer().getObservableOfMedia().mergeWith(mLPSDKContext.getRoomServer().getObservableOfMediaRepublish())
                .map(new Function<LPMediaModel, LPMediaModel>() {
                    @Override
                    public LPMediaModel apply(LPMediaModel mediaModel) throws Exception {
                        // Runs before the filter, so every user's latest videoOn is recorded.
                        // onPresenterChange can then look up whoever becomes presenter without
                        // waiting for a new media event.
                        presenterChangeMap.put(mediaModel.getUser().getUserId(), mediaModel.videoOn);
                        return mediaModel;
                    }
                }).filter(new Predicate<LPMediaModel>() {
            @Override
            public boolean test(LPMediaModel mediaModel) throws Exception {
                // While no presenter is known (curPresenterId is empty), any teacher's event
                // passes. Once an id such as "u1" is set, only events from user "u1" pass. An
                // empty id with a non-teacher event fails both checks, unless that user's id is
                // itself empty.
                return (TextUtils.isEmpty(curPresenterId) && mediaModel.getUser().getType() == LPConstants.LPUserType.Teacher) || curPresenterId.equals(mediaModel.getUser().getUserId());
            }
        }).throttleLast(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new LPBackPressureBufferedSubscriber<LPMediaModel>() {
            @Override
            public void call(LPMediaModel mediaModel) {
                // Runs on the Android main thread because of observeOn. Values arrive at most once
                // per 200 ms, then are throttled again by readers at 500 ms.
                publishSubjectOfVideoStatus.onNext(mediaModel.videoOn);
            }
        });
    }

    private void onPresenterChange() {
        // The map step records every presenter change, even ones the filter drops, so the media
        // filter always compares against the newest presenter id.
        mLPSDKContext.getRoomServer().getObservableOfPresenterChange().map(new Function<LPPresenterChangeModel, LPPresenterChangeModel>() {
            @Override
            public LPPresenterChangeModel apply(LPPresenterChangeModel presenterModel) throws Exception {
                curPresenterId = presenterModel.presenterId;
                return presenterModel;
            }
        }).filter(new Predicate<LPPresenterChangeModel>() {
            @Override
            public boolean test(LPPresenterChangeModel presenterModel) throws Exception {
                // A change is forwarded only when that user's camera state is already known. If
                // user "u2" earlier published with videoOn true and then becomes presenter, true
                // is emitted. If "u2" never published, nothing is emitted until their media event
                // arrives.
                return presenterChangeMap.containsKey(presenterModel.presenterId) && presenterChangeMap.get(presenterModel.presenterId) != null;
            }
        }).throttleLast(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new LPErrorPrintSubscriber<LPPresenterChangeModel>() {
            @Override
            public void call(LPPresenterChangeModel model) {
                // Emits the stored state on the main thread, in the same subject that the media
                // stream feeds.
                publishSubjectOfVideoStatus.onNext(presenterChangeMap.get(model.presenterId));
            }
        });
    }

    @Override
    public void setOnLiveRoomListener(OnLiveRoomListener listener) {
        mOnLiveRoomListener = listener;
    }

    @Override
    public LPRecorder getRecorder() {
        //not support
        throw new UnsupportedOperationException();
    }

    @Override
    public LPPlayer getPlayer() {
        //not support
        throw new UnsupportedOperationException();
    }

    @Override
    public LivePlayer getLivePlayer() {
        //not support
        return null;
    }

    @Override
    public IUserModel getCurrentUser() {
        // Delegates to the SDK context built in the constructor.
        return mLPSDKContext.getCurrentUser();
    }

    @Override
    public IUserModel getTeacherUser() {
        return mLPSDKContext.getTeacherUser();
    }

    @Override
    public IUserModel getPresenterUser() {
        //not support
        return null;
    }

    @Override
    public ChatVM getChatVM() {
        // Created lazily and then cached. EmojiInfoTask and offline entry call this, so the chat
        // view model normally exists once entry has succeeded.
        if (mChatVM == null) {
            mChatVM = new LPChatViewModel(mLPSDKContext);
        }
        return mChatVM;
    }

    @Override
    public DocListVM getDocListVM() {
        if (mDocListVM == null) {
            // Cached so that every PPT and shape view model made by newPPTVM and newShapeVM shares
            // one document list.
            mDocListVM = new LPDocListViewModel(mLPSDKContext);
        }
        return mDocListVM;
    }

    @Override
    public OnlineUserVM getOnlineUserVM() {
        if (mOnlineUsersViewModel == null) {
            // getSpeakQueueVM returns null in this class, so the online-user view model is built
            // without a speak queue.
            mOnlineUsersViewModel = new LPOnlineUsersViewModel(mLPSDKContext, mLPSDKContext.getGlobalVM(), getSpeakQueueVM());
        }
        return mOnlineUsersViewModel;
    }

    @Override
    public QuizVM getQuizVM() {
        //not support
        return null;
    }

    @Override
    public SurveyVM getSurveyVM() {
        //not support
        return null;
    }

    @Override
    public SpeakQueueVM getSpeakQueueVM() {
        //not support
        return null;
    }

    @Override
    public LPNotificationManager getNotificationManager() {
        return mLPSDKContext.getNotificationManager();
    }

    @Override
    public PPTVM newPPTVM(PPTVM.LPPPTFragmentInterface fragmentInterface) {
        // A new PPT view model is made on every call, but all of them share the cached document
        // list view model.
        return new LPPPTViewModel(fragmentInterface, mLPSDKContext, getDocListVM());
    }

    @Override
    public ShapeVM newShapeVM(ShapeVM.LPShapeReceiverListener listener) {
        return new LPShapeViewModel(mLPSDKContext, getDocListVM(), listener);
    }

    @Override
    public void quitRoom() {
        // Removes the directory into which the offline zip constructor unpacks signals. Any
        // exception is swallowed so that the rest of the teardown still runs.
        try {
            new File(mLPSDKContext.getContext().getCacheDir(), "wenzaizhibo/playback/").delete();
        } catch (Exception e) {
        }
        // The view models are destroyed before the SDK context they were built from, then the
        // engine, then the player view. Each step is guarded because entry may never have created
        // that object.
        if (mChatVM != null) mChatVM.destroy();
        if (mDocListVM != null) mDocListVM.destroy();
        if (mOnlineUsersViewModel != null) mOnlineUsersViewModel.destroy();
        if (mLPSDKContext != null) mLPSDKContext.onDestroy();
        if (mSAEngine != null) mSAEngine.destroy();
        if (mPlayerView != null) {
            mPlayerView.onDestroy();
            // Clearing the reference makes isPlaying and getVideoUrl fall back to false and null
            // after quitting.
            mPlayerView = null;
        }
    }

    /*
    * End: In-Class Life Cycle
    * */

    /*
    *Start: Observables
    * */
    @Override
    public Observable<LPCheckRecordStatusModel> requestIsCloudRecordAllowed() {
        //not support
        return null;
    }

    @Override
    public Observable<IAnnouncementModel> getObservableOfAnnouncementChange() {
        //not support
        return null;
    }

    @Override
    public Observable<String> getObservableOfReconnected() {
        //not support
        return null;
    }

    @Override
    public ReplaySubject<String> getObservableOfJSNotifier() {
        //not support
        return null;
    }

    @Override
    public Observable<LPResRoomDebugModel> getObservableOfDebug() {
        //not support
        return null;
    }

    @Override
    public Observable<IGiftModel> getObservableOfGift() {
        // Each room-server gift model is cast to the interface. A value that does not implement
        // IGiftModel would fail the stream with a ClassCastException.
        return mLPSDKContext.getRoomServer().getObservableOfGiftReceive().map(new Function<LPResRoomGiftReceiveModel, IGiftModel>() {
            @Override
            public IGiftModel apply(LPResRoomGiftReceiveModel lpResRoomGiftReceiveModel) throws Exception {
                return (IGiftModel) lpResRoomGiftReceiveModel;
            }
        });
    }

    @Override
    public Observable<IFreeCallResultModel> requestFreeCall() {
        // No request is sent here. The existing call-service stream is returned, with each
        // code-only response cast to the result interface.
        return mLPSDKContext.getRoomServer().getObservableOfCallService().map(new Function<LPResRoomCodeOnlyModel, IFreeCallResultModel>() {
            @Override
            public IFreeCallResultModel apply(LPResRoomCodeOnlyModel lpResRoomCodeOnlyModel) throws Exception {

                return (IFreeCallResultModel) lpResRoomCodeOnlyModel;
            }
        });

    }

    @Override
    public Observable<IUserInModel> getObservableOfUserIn() {
        // The global view model's user-in subject is re-typed to the interface, with no filtering.
        return mLPSDKContext.getGlobalVM().getPublishSubjectUserIn().map(new Function<LPResRoomUserInModel, IUserInModel>() {
            @Override
            public IUserInModel apply(LPResRoomUserInModel lpResRoomUserInModel) throws Exception {
                return (IUserInModel) lpResRoomUserInModel;
            }
        });
    }

    @Override
    public Observable<String> getObservableOfUserOut() {
        // Only the departing user's id is passed on, and the rest of the model is dropped.
        return mLPSDKContext.getGlobalVM().getPublishSubjectUserOut().map(new Function<LPResRoomUserOutModel, String>() {
            @Override
            public String apply(LPResRoomUserOutModel lpResRoomUserOutModel) throws Exception {
                return lpResRoomUserOutModel.userId;
            }
        });
    }

    @Override
    public Observable<LPResRoomUserCountModel> getObservableOfUserNumberChange() {
        //not support
        return null;
    }

    @Override
    public Observable<String> getObservableOfClassStart() {
        return mLPSDKContext.getRoomServer().getObservableOfClassStart().map(new Function<LPResRoomClassStartModel, String>() {
            @Override
            public String apply(LPResRoomClassStartModel lpResRoomClassStartModel) throws Exception {
                return null;
            }
        });
    }

    @Override
    public Observable<String> getObservableOfClassSwitch() {
        //not support
        return null;
    }

    @Override
    public Observable<String> getObservableOfClassEnd() {
        return mLPSDKContext.getRoomServer().getObservableOfClassEnd().map(new Function<LPResRoomClassEndModel, String>() {
            @Override
            public String apply(LPResRoomClassEndModel lpResRoomClassEndModel) throws Exception {
                return null;
            }
        });
    }

    @Override
    public Observable<ILoginConflictModel> getObservableOfLoginConflict() {
        return mLPSDKContext.getRoomServer().getObservableOfLoginConfict()
                .doOnNext(new Consumer<LPResRoomLoginConflictModel>() {
                    @Override
                    public void accept(LPResRoomLoginConflictModel lpResRoomLoginConflictModel) throws Exception {

                    }
                }).map(new Function<LPResRoomLoginConflictModel, ILoginConflictModel>() {
                    @Override
                    public ILoginConflictModel apply(LPResRoomLoginConflictModel lpResRoomLoginConflictModel) throws Exception {
                        return (ILoginConflictModel) lpResRoomLoginConflictModel;
                    }
                });
    }

    @Override
    public Observable<Boolean> getObservableOfForbidAllChatStatus() {
        return mLPSDKContext.getGlobalVM().getObservableOfForbidAllChatStatus();
    }

    @Override
    public Observable<Boolean> getObservableOfForbidRaiseHand() {
        //not support
        return null;
    }

    @Override
    public Observable<IForbidChatModel> getObservableOfForbidChat() {
        // The cast models are delivered on the main thread, unlike the other re-typed streams
        // here.
        return mLPSDKContext.getGlobalVM().getPublishSubjectForbidChatUser().map(new Function<LPRoomForbidChatModel, IForbidChatModel>() {
            @Override
            public IForbidChatModel apply(LPRoomForbidChatModel lpRoomForbidChatModel) throws Exception {
                return (IForbidChatModel) lpRoomForbidChatModel;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> getObservableOfCloudRecordStatus() {
        return mLPSDKContext.getGlobalVM().getObservableOfCloudRecordStatus();
    }

    @Override
    public Observable<Boolean> getObservableOfShareDesktop() {
        //not support
        return null;
    }

    @Override
    public Observable<Boolean> getObservableOfIsSelfChatForbid() {
        // This status is also delivered on the main thread.
        return mLPSDKContext.getGlobalVM().getPublishSubjectForbidChatSelf().observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> getObservableOfPlayMedia() {
        //not support
        return null;
    }

    @Override
    public Observable<LPSpeakInviteModel> getObservableOfSpeakInvite() {
        //not support
        return null;
    }

    @Override
    public Observable<LPKVModel> getObservableOfBroadcast() {
        // The global view model's broadcast subject is returned as it is, so callers subscribe to
        // the shared subject directly.
        return mLPSDKContext.getGlobalVM().getPublishSubjectForBroadcastRev();
    }

    @Override
    public Observable<LPJsonModel> getObservableOfIFrameOperation() {
        //not support
        return null;
    }

    @Override
    public Observable<LPJsonModel> getObservableOfIFrameCacheOperation() {
        //not support
        return null;
    }
    /*
    *End: Observables
    * */

    /*
    * Start:Methods
    * */
    @Override
    public void sendSpeakInvite(int maxAgree) {
        //not support
    }

    @Override
    public void changeRoomAnnouncement(String title, String content) {
        //not support
    }

    @Override
    public void forbidChat(IUserModel userModel, long forbidTime) {
        //not support
    }

    @Override
    public void requestAnnouncement() {
        //not support
    }

    @Override
    public void requestClassStart() {
        //not support
    }

    @Override
    public void requestClassEnd() {
        //not support
    }

    @Override
    public void requestCloudRecord(boolean recordingStatus) {
        //not support
    }

    @Override
    public void requestForbidAllChat(boolean forbidChatStatus) {
        //not support
    }

    @Override
    public void requestForbidRaiseHand(boolean isForbidRaiseHand) {
        //not support
    }


    @Override
    public void sendGift(float giftPrice, int giftFrom) {
        //not support
    }

    @Override
    public void markDotEvent() {
        //not support
    }

    @Override
    public void customSaveEvent() {
        //not support
    }

    @Override
    public void markDotTypeEvent(int dotType) {
        //not support
    }

    @Override
    public void markDotTypeRepeatEvent() {
        //not support
    }

    @Override
    public void sendJSCommonRoomRequest(String bodyparams) {
        //not support
    }

    @Override
    public Observable<LPShortResult> setLiveDotInfo(LPDotInfo dotInfo) {
        //not support
        return null;
    }

    @Override
    public void setOnRollCallListener(OnPhoneRollCallListener listener) {
        //not support
    }

    @Override
    public void requestRuntimeInfo(String classStatus, String cacheBody) {
        //not support
    }

    @Override
    public void switchRoom(LPLaunchListener launchListener) {
        //not support
    }


    @Override
    public void iFrameLinkReport(HashMap<String, String> param) {
        //not support
    }


    @Override
    public void requestLinkInfo(String tag, String description) {
        //not support
    }

    /*
    * End:Methods
    * */

    /*
    * Start: Life Cycle
    * */
    @Override
    public LPConstants.LPRoomType getRoomType() {
        //not support
        return null;
    }

    @Override
    public boolean isLiveRoom() {
        //not support
        return false;
    }

    @Override
    public LPConstants.LPMediaType getRoomMediaType() {
        //not support
        return null;
    }

    @Override
    public String getRoomTitle() {
        //not support
        return null;
    }

    @Override
    public long getRoomId() {
        //not support
        return 0;
    }

    @Override
    public String getPartnerId() {
        //not support
        return null;
    }

    @Override
    public LPEnterRoomNative getEnterRoomConfig() {
        //not support
        return null;
    }

    @Override
    public LPResRoomLoginModel getJSInfoRS() {
        //not support
        return null;
    }

    @Override
    public LPLoginModel getJSInfoMS() {
        //not support
        return null;
    }

    @Override
    public LPEnterRoomNative.LPPartnerConfig getPartnerConfig() {
        //not support
        return null;
    }

    @Override
    public boolean getForbidStatus() {
        //not support
        return false;
    }

    @Override
    public boolean getForbidRaiseHandStatus() {
        //not support
        return false;
    }

    @Override
    public boolean getCloudRecordStatus() {
        //not support
        return false;
    }

    @Override
    public boolean getSelfForbidStatus() {
        //not support
        return false;
    }

    @Override
    public String getCustomerSupportDefaultExceptionMessage() {
        //not support
        return null;
    }

    @Override
    public boolean getAutoOpenCameraStatus() {
        //not support
        return false;
    }

    @Override
    public boolean isParentRoom() {
        return false;
    }

    @Override
    public int getAutoStartCloudRecordStatus() {
        //not support
        return 0;
    }

    @Override
    public boolean isQuit() {
        //not support
        return false;
    }

    @Override
    public boolean isPlayBackOffline() {
        // True only for the two constructors that take a local video file.
        return isOffline;
    }

    @Override
    public boolean isClassStarted() {
        //not support
        return false;
    }

    @Override
    public void onError(BJPlayerView bjPlayerView, int code) {
        // The signal timeline is paused before the error is passed on, so signals stop advancing
        // while the video is stalled.
        mSAEngine.pause();
        if (mOnPlayerListener != null) {
            mOnPlayerListener.onError(bjPlayerView, code);
        }
    }

    @Override
    public void onVideoInfoInitialized(BJPlayerView bjPlayerView, HttpException error) {

    }

    @Override
    public void onUpdatePosition(BJPlayerView bjPlayerView, int ms) {
        // A reported position of exactly 1 ms is also sent as a seek. For ms = 1 the engine gets
        // seekTo(1) then updatePosition(1). For ms = 5000 it gets only updatePosition(5000).
        if (ms == 1) {
            mSAEngine.seekTo(1);
        }
        mSAEngine.updatePosition(ms);
        if (mOnPlayerListener != null) {
            mOnPlayerListener.onUpdatePosition(bjPlayerView, ms);
        }
    }


    @Override
    public void onSeekComplete(BJPlayerView bjPlayerView, int ms) {
        // Re-synchronizes the engine to the position where the player actually landed, then
        // notifies the app.
        seekTo(ms);
        if (mOnPlayerListener != null) {
            mOnPlayerListener.onSeekComplete(bjPlayerView, ms);
        }
    }

    @Override
    public void onSpeedUp(BJPlayerView bjPlayerView, float speed) {
        // Keeps the signal speed equal to the video speed, through the same path as a direct
        // speedUp call.
        speedUp(speed);
        if (mOnPlayerListener != null) {
            mOnPlayerListener.onSpeedUp(bjPlayerView, speed);
        }
    }

    @Override
    public void onVideoDefinition(BJPlayerView bjPlayerView, int definistion) {
        if (mOnPlayerListener != null) {
            mOnPlayerListener.onVideoDefinition(bjPlayerView, definistion);
        }
    }

    @Override
    public void onPause(BJPlayerView bjPlayerView) {
        // A pause originating in the player view also pauses the signals.
        mSAEngine.pause();
    }

    @Override
    public void onPlay(BJPlayerView bjPlayerView) {
        // Playback starting in the player view restarts the signal timeline.
        mSAEngine.start();
    }

    @Override
    public void onPlayCompleted(BJPlayerView bjPlayerView, VideoItem videoItem, SectionItem itemSectionItem) {
        // At the end of the video the engine is paused so no further signals are replayed.
        mSAEngine.pause();
        //视频结束,通知应用层
        if (mOnPlayerListener != null) {
            mOnPlayerListener.onPlayCompleted(bjPlayerView, videoItem, itemSectionItem);
        }
    }

    @Override
    public void onVideoPrepared(BJPlayerView bjPlayerView) {
        //信息初始化完毕,通知应用层
        if (mOnPlayerListener != null) {
            // The listener's info-initialized callback is built here from the prepared view's
            // duration with a null error. The view's own onVideoInfoInitialized callback above
            // does nothing, so this is the only path by which the listener receives it.
            mOnPlayerListener.onVideoInfoInitialized(bjPlayerView, bjPlayerView.getDuration(), null);
        }

        if (mOnPlayerListener != null) {
            mOnPlayerListener.onVideoPrepared(bjPlayerView);
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        // Forwarded unchanged, including the sample aspect ratio numerator and denominator.
        if (mOnPlayerListener != null) {
            mOnPlayerListener.onVideoSizeChanged(mp, width, height, sarNum, sarDen);
        }
    }

    @Override
    public void onCDNChanged(String cdn) {
        // Passed on under the listener's onPBCDNChanged name.
        if (mOnPlayerListener != null) {
            mOnPlayerListener.onPBCDNChanged(cdn);
        }
    }

    @Override
    public void onCloudMarkPointRequestSuccess(CloudMarkPointModel model) {
        if (mOnPlayerListener != null) {
            mOnPlayerListener.onCloudMarkPointRequestSuccess(model);
        }
    }

    @Override
    public void onError(LPError error) {
        // Errors from the SDK context arrive here because every constructor calls
        // setErrorListener(this). They are dropped when no room listener is set.
        if (mOnLiveRoomListener != null) {
            mOnLiveRoomListener.onError(error);
        }
    }
    /*
    * End: Life Cycle
    * */


    @Override
    public HashMap<String, String> tryLocalPPTFile() {
        // Reads mRoomData without a null check, so it may only be called after a room-info or
        // offline-video task has stored room data.
        return mRoomData.pptFiles;
    }

    /**
     * Last task of both offline chains. It takes the PBRoomData produced by the task before it and
     * adds the local video path.
     */
    private class OfflineVideoTask extends LPSDKTaskQueue.TaskItem<PBRoomData> {
        private File mVideoFile;

        OfflineVideoTask(File videoFile) {
            super(null);
            mVideoFile = videoFile;
        }

        @Override
        public void run() {
            // Requires the previous task to have produced a PBRoomData result. The cast fails
            // otherwise.
            PBRoomData roomData = (PBRoomData) getPreviousTaskItem().getResult();
            roomData.offlineVideoPath = mVideoFile.getAbsolutePath();
            // Publishes the data to the shared field, because onTaskQueueFinished reads
            // offlineVideoPath and the expression files from mRoomData.
            mRoomData = roomData;
            setResult(mRoomData);
        }
    }

    /*
    * 任务链表
    *
     *   roomInfoTask-->emojiInfoTask-->signalFile-->ChatFileDownloadTask-->SegmentDownloadTask-->PrepareSignalTask
    * */
    public PBRoomImpl(final Context context, long roomId, long sessionTimestamp, String roomInfoUrl, LPConstants.LPDeployType deployType) {
        // Online entry by room id and session timestamp. The data loader is pointed at
        // roomInfoUrl.
        mDeployType = deployType;
        _roomId = roomId;
        isOffline = false;
        mSAEngine = new SAEngine();
        mLPSDKContext = new PBSDKContextImpl(context, mDeployType, mSAEngine);
        mLPSDKContext.setErrorListener(this);
        mDataLoader = new PBDataLoader(roomInfoUrl); //地址
        mDataLoader.setUaString(PBUtils.getUAString(context)); //设置ua
        // A concurrent map is used because both streams touch it before observeOn, on whatever
        // threads the room server emits from.
        presenterChangeMap = new ConcurrentHashMap<>();

        try {
            File cacheDir = new File(context.getCacheDir(), "wenzaizhibo/");
            // On IOException the trace is only printed and mCacheManager stays null. The room-info
            // success callbacks check for null before writing to the cache.
            mCacheManager = DiskCacheV2.create(cacheDir, 20171028, 50 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }

        //构築任务队列,用于添加需要顺序执行的task
        taskItems = new LPSDKTaskQueue.TaskItem[]{new RoomInfoTask(roomId, sessionTimestamp, deployType.getType(), isOffline),
                new EmojiInfoTask(deployType.getType(), String.valueOf(roomId)),
                new SignalFileDownloadTask(),
                new ChatFileDownloadTask(),
                new SegmentDownloadTask(),
                new PrepareSignalTask(mSAEngine, context.getCacheDir() + File.separator + "wenzaizhibo" + File.separator, roomId, mOnEnterPBRoomListener)
        };
    }

    //离线回放
    public PBRoomImpl(final Context context, long videoId, LPConstants.LPDeployType deployType,
                      File videoFile, File signalZipFile) {
        // Offline entry from a signal zip. No data loader or room id is set, and the task chain
        // needs neither.
        mDeployType = deployType;
        isOffline = true;
        mSAEngine = new SAEngine();
        mLPSDKContext = new PBSDKContextImpl(context, mDeployType, mSAEngine);
        mLPSDKContext.setErrorListener(this);
        presenterChangeMap = new ConcurrentHashMap<>();

        try {
            File cacheDir = new File(context.getCacheDir(), "wenzaizhibo/");
            mCacheManager = DiskCacheV2.create(cacheDir, 20171028, 50 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Three steps run in this order: unpack the zip into the cache subfolder that quitRoom
        // later deletes, prepare signals for videoId, then attach the local video file.
        taskItems = new LPSDKTaskQueue.TaskItem[]{
                //解压信令包到 context.getCacheDir() + "wenzaizhibo/playback/"
                new UnzipSignalTask(signalZipFile, new File(context.getCacheDir(), "wenzaizhibo/playback/")),
                new PrepareSignalTask(mSAEngine, context.getCacheDir() + File.separator + "wenzaizhibo" + File.separator, videoId, mOnEnterPBRoomListener),
                new OfflineVideoTask(videoFile)};
    }

    //离线回放
    public PBRoomImpl(final Context context, long videoId, LPConstants.LPDeployType deployType,
                      File videoFile, String signalAssetFileName) {
        // Offline entry whose signal package is named as an asset rather than given as a zip file.
        // Otherwise it follows the same chain as the zip constructor.
        mDeployType = deployType;
        isOffline = true;
        mSAEngine = new SAEngine();
        mLPSDKContext = new PBSDKContextImpl(context, mDeployType, mSAEngine);
        mLPSDKContext.setErrorListener(this);
        presenterChangeMap = new ConcurrentHashMap<>();

        try {
            File cacheDir = new File(context.getCacheDir(), "wenzaizhibo/");
            mCacheManager = DiskCacheV2.create(cacheDir, 20171028, 50 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // FakeUnzipSignalTask stands first in place of UnzipSignalTask, and the later two steps
        // match the zip constructor.
        taskItems = new LPSDKTaskQueue.TaskItem[]{
                new FakeUnzipSignalTask(signalAssetFileName),
                new PrepareSignalTask(mSAEngine, context.getCacheDir() + File.separator + "wenzaizhibo" + File.separator, videoId, mOnEnterPBRoomListener),
                new OfflineVideoTask(videoFile)};
    }

    /**
     * Online entry by video id. The progress listener is stored before the task array is built, so
     * PrepareSignalTask receives it.
     */
    public PBRoomImpl(final Context context, long videoId, String roomInfoUrl, LPConstants.LPDeployType deployType, OnEnterPBRoomMessageListener onEnterPBRoomListener) {
        mDeployType = deployType;
        isOffline = false;
        _roomId = videoId;
        mSAEngine = new SAEngine();
        mLPSDKContext = new PBSDKContextImpl(context, mDeployType, mSAEngine);
        mLPSDKContext.setErrorListener(this);
        mDataLoader = new PBDataLoader(roomInfoUrl);
        mDataLoader.setUaString(PBUtils.getUAString(context));
        mOnEnterPBRoomListener = onEnterPBRoomListener;
        presenterChangeMap = new ConcurrentHashMap<>();

        try {
            File cacheDir = new File(context.getCacheDir(), "wenzaizhibo/");
            mCacheManager = DiskCacheV2.create(cacheDir, 20171028, 50 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // -1 is passed as the session timestamp because this constructor takes none.
        taskItems = new LPSDKTaskQueue.TaskItem[]{new RoomInfoTask(videoId, -1, deployType.getType(), isOffline),
                new EmojiInfoTask(deployType.getType(), String.valueOf(videoId)),
                new SignalFileDownloadTask(),
                new ChatFileDownloadTask(),
                new SegmentDownloadTask(),
                new PrepareSignalTask(mSAEngine, context.getCacheDir() + File.separator + "wenzaizhibo" + File.separator, videoId, mOnEnterPBRoomListener)};
    }


    /**
     * Online entry using user credentials. The data loader is constructed from accessToken, and
     * the first task is RoomInfoByUserTask instead of RoomInfoTask.
     */
    public PBRoomImpl(final Context context,
                      long liveId,
                      String accessToken,
                      String userNumber,
                      String sessionId,
                      String ticket,
                      String userType,
                      String partnerId,
                      LPConstants.LPDeployType deployType,
                      OnEnterPBRoomMessageListener onEnterPBRoomListener) {
        mDeployType = deployType;
        isOffline = false;
        mSAEngine = new SAEngine();
        _roomId = liveId;
        mLPSDKContext = new PBSDKContextImpl(context, mDeployType, mSAEngine);
        mLPSDKContext.setErrorListener(this);
        mDataLoader = new PBDataLoader(accessToken);
        mDataLoader.setUaString(PBUtils.getUAString(context));
        mOnEnterPBRoomListener = onEnterPBRoomListener;
        presenterChangeMap = new ConcurrentHashMap<>();

        try {
            File cacheDir = new File(context.getCacheDir(), "wenzaizhibo/");
            mCacheManager = DiskCacheV2.create(cacheDir, 20171028, 50 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }

        taskItems = new LPSDKTaskQueue.TaskItem[]{new RoomInfoByUserTask(liveId, accessToken, userNumber, sessionId, ticket, userType, partnerId, isOffline, deployType.getType()),
                new EmojiInfoTask(deployType.getType(), String.valueOf(liveId)),
                new SignalFileDownloadTask(),
                new ChatFileDownloadTask(),
                new SegmentDownloadTask(),
                new PrepareSignalTask(mSAEngine, context.getCacheDir() + File.separator + "wenzaizhibo" + File.separator, liveId, mOnEnterPBRoomListener)};
    }

    /**
     * First online task. Any outcome either stores room data with setResult or stops entry with
     * setError, because the entry listener pauses the queue on error.
     */
    private class RoomInfoTask extends LPSDKTaskQueue.TaskItem<PBRoomData> {
        private long roomId;
        private int deployType;
        private boolean isOffline;
        private long sessionTimestamp;

        public RoomInfoTask(long roomId, long sessionTimestamp, int type, boolean isOffline) {
            super(null);
            this.roomId = roomId;
            this.deployType = type;
            this.isOffline = isOffline;
            this.sessionTimestamp = sessionTimestamp;
        }

        @Override
        public void run() {
            if (mOnEnterPBRoomListener != null)
                mOnEnterPBRoomListener.enterPBRoomMessage("正在获取回放教室信息");

            // With the offline flag set, cached JSON under "pb_" plus the id is tried first, for
            // example "pb_42" for room 42. A missing entry or bad JSON falls through to the
            // network load.
            if (isOffline) {
                String roomDataStr = mCacheManager.getString("pb_" + roomId);
                if (roomDataStr != null) {
                    try {
                        PBRoomData roomData = new Gson().fromJson(roomDataStr, PBRoomData.class);
                        mRoomData = roomData;
                        setResult(mRoomData);
                        return;
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The load is asynchronous, so the task finishes inside one of these callbacks rather
            // than when run returns.
            mDataLoader.loadRoomInfo(String.valueOf(roomId), sessionTimestamp, deployType, new PBDataLoader.PBDataLoadCallback<PBRoomData>() {
                @Override
                public void onSuccess(PBRoomData roomData) {
                    if (mOnEnterPBRoomListener != null)
                        mOnEnterPBRoomListener.enterPBRoomMessage("获取回放教室信息成功");

                    //拿到静态数据就接入缓存
                    if (mCacheManager != null) {
                        // Every successful load refreshes the cache entry that the offline-flag
                        // path reads.
                        mCacheManager.put("pb_" + roomId, new Gson().toJson(roomData));
                    }
                    //保存数据
                    mRoomData = roomData;
                    //传递数据
                    setResult(mRoomData);
                }

                @Override
                public void onFailure(LPError error) {
                    if (mOnEnterPBRoomListener != null)
                        mOnEnterPBRoomListener.enterPBRoomMessage("获取回放教室信息失败code:" + error.getCode() + "message:" + error.getMessage());

                    // Stops the queue. EnterRoomQueueListener forwards this error to
                    // onLaunchError.
                    setError(error);
                }
            });
        }
    }


    /**
     * Same cache-then-network flow as RoomInfoTask, but the room info request carries the user's
     * credentials.
     */
    private class RoomInfoByUserTask extends LPSDKTaskQueue.TaskItem<PBRoomData> {
        private long roomId;
        private int deployType;
        private boolean isOffline;
        private String accessToken;
        private String userNumber;
        private String sessionId;
        private String ticket;
        private String signKey;
        private String partnerId;

        public RoomInfoByUserTask(long roomId,
                                  String accessToken,
                                  String userNumber,
                                  String sessionId,
                                  String ticket,
                                  String signKey,
                                  String partnerId,
                                  boolean isOffline, int type) {
            super(null);
            this.roomId = roomId;
            this.deployType = type;
            this.isOffline = isOffline;
            this.userNumber = userNumber;
            this.sessionId = sessionId;
            this.ticket = ticket;
            this.partnerId = partnerId;
            this.signKey = signKey;
            this.accessToken = accessToken;
        }

        @Override
        public void run() {
            if (mOnEnterPBRoomListener != null)
                mOnEnterPBRoomListener.enterPBRoomMessage("正在获取回放教室信息");

            if (isOffline) {
                String roomDataStr = mCacheManager.getString("pb_" + roomId);
                if (roomDataStr != null) {
                    try {
                        PBRoomData roomData = new Gson().fromJson(roomDataStr, PBRoomData.class);
                        mRoomData = roomData;
                        setResult(mRoomData);
                        return;
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The credentials are passed in the loader's parameter order, with deployType last
            // before the callback.
            mDataLoader.loadRoomInfo(String.valueOf(roomId),
                    accessToken,
                    userNumber,
                    sessionId,
                    ticket,
                    signKey,
                    partnerId,
                    deployType,
                    new PBDataLoader.PBDataLoadCallback<PBRoomData>() {
                        @Override
                        public void onSuccess(PBRoomData roomData) {
                            if (mOnEnterPBRoomListener != null)
                                mOnEnterPBRoomListener.enterPBRoomMessage("获取回放教室信息成功");

                            //拿到静态数据就接入缓存
                            if (mCacheManager != null) {
                                mCacheManager.put("pb_" + roomId, new Gson().toJson(roomData));
                            }
                            //保存数据
                            mRoomData = roomData;
                            //传递数据
                            setResult(mRoomData);
                        }

                        @Override
                        public void onFailure(LPError error) {
                            if (mOnEnterPBRoomListener != null)
                                mOnEnterPBRoomListener.enterPBRoomMessage("获取回放教室信息失败code:" + error.getCode() + "message:" + error.getMessage());

                            setError(error);
                        }
                    });
        }
    }

    /**
     * Second online task. It installs the class's expression list on the chat view model and
     * passes mRoomData on unchanged.
     */
    private class EmojiInfoTask extends LPSDKTaskQueue.TaskItem<PBRoomData> {
        private int deploy;
        private String classId;

        public EmojiInfoTask(int deploy, String classId) {
            super(null);
            this.deploy = deploy;
            this.classId = classId;
        }

        @Override
        public void run() {
            enterRoomReturnMessage("正在装填表情弹药", null);

            mDataLoader.getEmojiInfo(deploy, classId, new PBDataLoader.PBDataLoadCallback<ExpressionBean>() {
                @Override
                public void onSuccess(ExpressionBean expressionBean) {
                    enterRoomReturnMessage("表情弹药装填成功，等待发射", null);
                    //从网络直接获取
                    if (mRoomData != null && expressionBean != null && expressionBean.data != null) {
                        // A missing response, a missing data block or absent room data installs an
                        // empty list, so the chat view model always receives a non-null list on
                        // success.
                        getChatVM().setExpressions(expressionBean.data.expression);
                    } else {
                        getChatVM().setExpressions(new ArrayList<LPExpressionModel>());
                    }

                    //传递数据
                    setResult(mRoomData);
                }

                @Override
                public void onFailure(LPError error) {
                    enterRoomReturnMessage("表情弹药装填失败", error);

                    // A failed expression request stops the whole entry, as failures of the other
                    // tasks do.
                    setError(error);
                }
            });
        }
    }


    /**
     * Requires room data with signal.all present. The file is downloaded into the app cache
     * directory and its local File is recorded on the model for PrepareSignalTask.
     */
    private class SignalFileDownloadTask extends LPSDKTaskQueue.TaskItem<PBRoomData> {

        public SignalFileDownloadTask() {
            super(null);
        }

        @Override
        public void run() {
            enterRoomReturnMessage("正在下载信令文件", null);
            // The callback mutates the shared mRoomData, so later tasks see localFile without any
            // extra passing.
            mDataLoader.downloadSignalFile(mRoomData.signal.all.url, mLPSDKContext.getContext().getCacheDir(), new PBDataLoader.PBDataLoadCallback<File>() {
                @Override
                public void onSuccess(File file) {
                    enterRoomReturnMessage("信令文件下载成功", null);
                    mRoomData.signal.all.localFile = file;
                    //传递数据
                    setResult(mRoomData);
                }

                @Override
                public void onFailure(LPError error) {
                    enterRoomReturnMessage("信令文件下载失败", error);

                    setError(error);
                }
            });
        }
    }

    /**
     * The chat file is optional. When its info is absent, the task succeeds at once so the queue
     * continues.
     */
    private class ChatFileDownloadTask extends LPSDKTaskQueue.TaskItem<PBRoomData> {

        public ChatFileDownloadTask() {
            super(null);
        }

        @Override
        public void run() {
            enterRoomReturnMessage("正在下载尬聊", null);

            // Without this early setResult the outer queue would never advance past this task.
            if (mRoomData.signal.chatFileInfo == null) {
                //传递数据
                setResult(mRoomData);
                return;
            }

            mDataLoader.downloadSignalFile(mRoomData.signal.chatFileInfo.url, mLPSDKContext.getContext().getCacheDir(), new PBDataLoader.PBDataLoadCallback<File>() {
                @Override
                public void onSuccess(File file) {
                    enterRoomReturnMessage("下载尬聊成功", null);
                    mRoomData.signal.chatFileInfo.localFile = file;
                    //传递数据
                    setResult(mRoomData);
                }

                @Override
                public void onFailure(LPError error) {
                    enterRoomReturnMessage("下载尬聊失败", error);

                    setError(error);
                }
            });
        }
    }

    /**
     * Downloads every chat segment through a nested queue. This outer task finishes only when that
     * inner queue completes, or fails with the first segment error.
     */
    private class SegmentDownloadTask extends LPSDKTaskQueue.TaskItem<PBRoomData> {

        public SegmentDownloadTask() {
            super(null);
        }

        @Override
        public void run() {
            enterRoomReturnMessage("正在下载Segments", null);
            // No segment list means nothing to download, and the task succeeds immediately.
            if (mRoomData.signal.chat == null) {
                setResult(mRoomData);
                return;
            }
            LPSDKTaskQueue taskQueue = new LPSDKTaskQueue(new LPSDKTaskQueue.LPTaskQueueListener() {
                @Override
                public void onTaskQueueShouldStart(LPSDKTaskQueue queue) {

                }

                @Override
                public boolean areYouNeedPauseTheTaskQueue(LPSDKTaskQueue queue, LPSDKTaskQueue.TaskItem task) {
                    // A failed segment task passes its error to this outer task, which then stops
                    // the outer entry queue as well.
                    if (task.getError() != null) {
                        enterRoomReturnMessage("下载Segments失败", task.getError());

                        setError(task.getError());
                        setError(task.getError());
                    }

                    enterRoomReturnMessage("下载Segments成功", null);
                    // Returning true on error halts the inner queue, so the remaining segments are
                    // not downloaded.
                    return task.getError() != null;
                }

                @Override
                public void onTaskQueueFinished(LPSDKTaskQueue queue) {
                    // Only a completed inner queue yields a result. On failure the outer task
                    // already carries the error set above.
                    if (queue.getState() == LPSDKTaskQueue.TaskQueueState.Completed) {
                        enterRoomReturnMessage("下载Segments完成", null);
                        //传递数据
                        setResult(mRoomData);
                    }
                }
            });

            // One sub-task per segment index, so three segments create tasks for indices 0, 1 and
            // 2. Each receives the shared room data, the cache directory and the loader.
            for (int i = 0; i < mRoomData.signal.chat.length; i++) {
                taskQueue.addTaskItem(new ChatSegmentDownloadTask(mRoomData, i, mLPSDKContext.getContext().getCacheDir(), mDataLoader));
            }

            taskQueue.start();
        }
    }

    //向进房监听器回报进度并写入日志
    private void enterRoomReturnMessage(String name, LPError lpError) {
        // The suffix is empty when there is no error. Otherwise "code:" and "message:" follow the
        // name directly with no separator, for example name + "code:5message:timeout". The
        // listener is optional, but the file log is written every time.
        if (mOnEnterPBRoomListener != null) {
            String errorCodeMessage = lpError != null ? "code:" + lpError.getCode() + "message:" + lpError.getMessage() : "";
            mOnEnterPBRoomListener.enterPBRoomMessage(name + errorCodeMessage);
        }
        String errorCodeMessage = lpError != null ? "code:" + lpError.getCode() + "message:" + lpError.getMessage() : "";
        BJFileLog.i(PBRoomImpl.class, TAG, name + errorCodeMessage);
    }

    /**
     * Reports entry progress to the launch listener and, after the final task, configures playback
     * and announces success.
     */
    private class EnterRoomQueueListener implements LPSDKTaskQueue.LPTaskQueueListener {

        LPLaunchListener launchListener;

        private EnterRoomQueueListener(LPLaunchListener launchListener) {
            this.launchListener = launchListener;
        }

        /**
         * Step counter. It is bumped once when the queue starts and once after each successful
         * task.
         */
        int stepIndex = 0;
        @Override
        public void onTaskQueueShouldStart(LPSDKTaskQueue queue) {
            // Because the start bumps the counter first, the first successful task reports step 1,
            // the next reports 2, and so on. Each report is paired with queue.getTaskCount().
            stepIndex++;
        }

        @Override
        public boolean areYouNeedPauseTheTaskQueue(LPSDKTaskQueue queue, LPSDKTaskQueue.TaskItem task) {
            // A failed task goes to onLaunchError and then stops the queue, so later tasks never
            // run.
            if (task.getError() != null) {
                if (launchListener != null) {
                    launchListener.onLaunchError(task.getError());
                }
            } else if(launchListener != null) {
                launchListener.onLaunchSteps(stepIndex, queue.getTaskCount());
                stepIndex++;
            }

            // True exactly when the task carries an error.
            return task.getError() != null;
        }

        @Override
        public void onTaskQueueFinished(LPSDKTaskQueue queue) {
            // Nothing below runs unless every task finished. A player view bound after entry is
            // not configured here.
            if (queue.getState() == LPSDKTaskQueue.TaskQueueState.Completed) {
                if (mPlayerView != null) {
                    if(!isOffline) {
                        // Online playback hands the whole room data to the view as its video item,
                        // then sets the room id and initializes the definitions. Offline playback
                        // only sets the local path.
                        mPlayerView.setVideoItem(mRoomData);
                        mPlayerView.setVideoType("1"); //暂时私有写死
                        mPlayerView.setRoomId(PBRoomImpl.this._roomId);
                        mPlayerView.setUserOrigin(1);
                        mPlayerView.initVideoDefinition(); //初始化清晰度
                    } else {
                        mPlayerView.setVideoPath(mRoomData.offlineVideoPath);
                    }
                }
                // Only offline entry parses expressions here. Online entry received them from
                // EmojiInfoTask.
                if(mRoomData != null && isOffline) {
                    getChatVM().setExpressions(parseExpressions(mRoomData));
                }
                // The two streams are subscribed only after a successful entry, and launch success
                // is reported after they are subscribed.
                onMediaPublish();
                onPresenterChange();
                if (launchListener != null)
                    launchListener.onLaunchSuccess(PBRoomImpl.this);
            }
        }

        /**
         * Reads expression JSON from the downloaded or unpacked signal files. It returns an empty
         * list when there is no expression entry or the file reads as empty.
         */
        private List<LPExpressionModel> parseExpressions(PBRoomData roomData){
            List<LPExpressionModel> expressions = new ArrayList<>();
            if(roomData.signal.expression == null)
                return expressions;
            String data = readFileToString(roomData.signal.expression.localFile);
            if(!TextUtils.isEmpty(data)) {
                ExpressionBean expressionBean = new Gson().fromJson(data, ExpressionBean.class);
                expressions = expressionBean.data.expression;
                if(!isOffline) {
                    return expressions;
                }else{
                    // Built from expressionDir's localFile plus a separator, so the URLs below
                    // point into that local folder.
                    String expressionFolderPath = roomData.signal.expressionDir.localFile+ File.separator;
                    for (LPExpressionModel expressionModel:expressions) {
                        String url = expressionModel.url;
                        // URLs of three characters or fewer are kept as they are.
                        if(url.length() > 3) {
                            url = "file:" + File.separator + File.separator + expressionFolderPath+expressionModel.key+url.substring(url.length() - 4); //用表情key加原后缀拼出本地文件路径
                        }
                        expressionModel.url = url;
                    }
                }
            }
            return expressions;
        }

        /**
         * Line breaks are dropped while joining lines. A null file gives "", and a missing file is
         * printed and gives whatever was read, which is "".
         */
        private String readFileToString(File file) {
            StringBuilder fileContents = new StringBuilder();
            Scanner scanner = null;
            try {
                if(file == null) return "";
                scanner = new Scanner(file, "utf-8");
                while (scanner.hasNextLine()) {
                    fileContents.append(scanner.nextLine());
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (scanner != null) {
                    // Closed in finally so the file handle is released even when reading fails.
                    scanner.close();
                }
            }
            return fileContents.toString();
        }

    }


    /**
     * Keeps one random id per app install in private SharedPreferences. It is generated and
     * committed synchronously on the first call, and later calls return the stored value.
     */
    private static String randomUUID(Context context) {
        String uuid;
        SharedPreferences sharedPreferences = context.getSharedPreferences("wenzaizhibo_video_player", Context.MODE_PRIVATE);
        uuid = sharedPreferences.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sharedPreferences.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }
}
