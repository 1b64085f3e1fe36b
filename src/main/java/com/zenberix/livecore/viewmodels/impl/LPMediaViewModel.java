/*
 * Keeps the current user's publishing state in step with the room server and reports media health
 * to the hubble manager. The constructor calls start. start creates the three subjects and opens
 * five subscriptions: recorder link type, other users' publishes, other users' republishes, a
 * 30-second heartbeat and room link-type changes. It also installs the player listener. stop
 * disposes those subscriptions and completes the subjects, so it must follow start.
 * getPublishModel builds the snapshot that publishMedia, republishMedia and the heartbeat all
 * read.
 */
package com.zenberix.livecore.viewmodels.impl;

import app.chat.WsRoomServer;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LPError;
import com.zenberix.livecore.context.LPSDKContext;
import com.zenberix.livecore.models.LPHeartBeatModel;
import com.zenberix.livecore.models.LPIpAddress;
import com.zenberix.livecore.models.LPLoginModel;
import com.zenberix.livecore.models.LPMediaModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomLinkTypeChangeModel;
import com.zenberix.livecore.utils.LPBackPressureBufferedSubscriber;
import com.zenberix.livecore.utils.LPErrorPrintSubscriber;
import com.zenberix.livecore.utils.LPRxUtils;
import com.zenberix.livecore.utils.LPSubscribeObject;
import com.zenberix.livecore.wrapper.LPAVManager;
import com.zenberix.livecore.wrapper.LPRecorder;
import com.zenberix.livecore.wrapper.exception.NotInitializedException;
import com.zenberix.livecore.wrapper.impl.LPPlayerImpl;
import com.zenberix.livecore.wrapper.impl.LPRecorderImpl;
import com.zenberix.livecore.wrapper.listener.LPAVListener;
import com.zenberix.livecore.wrapper.model.LPAVMediaModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

@SuppressWarnings("unused")
public class LPMediaViewModel extends LPBaseViewModel {

    /**
     * Starts at 0 and is updated only by onAVSpeechLevelReport; callers observe changes through
     * getSpeechLevelObservable.
     */
    public LPSubscribeObject<Integer> speechLevel = new LPSubscribeObject<>(0);

    /**
     * Each of these five handles is assigned in start and released by stop through
     * LPRxUtils.unSubscribe.
     */
    public Disposable linkTypeDisposable;
    public Disposable mediaDisposable;
    public Disposable heartbeatDisposable;
    public Disposable republishDisposable;
    public Disposable linkTypeChangeDisposable;

    // 其他用户的发布与重新发布消息都在这里分发
    public PublishSubject<LPMediaModel> mediaStreamSubject;
    // 其他用户的重新发布消息
    public PublishSubject<LPMediaModel> republishSubject;
    // 其他用户的发布消息
    public PublishSubject<LPMediaModel> mediaSubject;

    /**
     * Fetched from the SDK context in start; every subscription and listener below reads recorder
     * and player state through it.
     */
    public LPAVManager avManager;

    /**
     * start runs inside the constructor, so all subscriptions are live as soon as the view model
     * exists.
     */
    public LPMediaViewModel(LPSDKContext context) {
        super(context);
        start();
    }

    /**
     * The subjects are created before any subscription that feeds them, so the forwarding
     * callbacks never see a null subject.
     */
    public void start() {
        mediaSubject = PublishSubject.create();
        mediaStreamSubject = PublishSubject.create();
        republishSubject = PublishSubject.create();
        avManager = getLPSDKContext().getAVManager();
        // Fires on every link type the recorder emits. It sends a republish only while the
        // recorder is publishing with audio or video attached, so a link change while idle sends
        // nothing to the room server.
        linkTypeDisposable = avManager.getRecorder()
                .getObservableOfLinkType()
                .subscribe(new Consumer<LPConstants.LPLinkType>() {
                    @Override
                    public void accept(LPConstants.LPLinkType linkType) throws Exception {
                        if (avManager.getRecorder().isPublishing()
                                && (avManager.getRecorder().isAudioAttached()
                                    || avManager.getRecorder().isVideoAttached())) {
                            republishMedia(); // 改变推流信息
                        }
                    }
                });

        // subscribeOn and observeOn both use the io scheduler, so filtering and forwarding run off
        // the main thread; subscribers of the subjects receive items on that thread too.
        mediaDisposable = getLPSDKContext().getRoomServer().getObservableOfMedia().subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .filter(new Predicate<LPMediaModel>() {
                    @Override
                    public boolean test(LPMediaModel model) throws Exception {
                        // User ids are compared as strings, and the current user's own publish
                        // messages are dropped here.
                        return !model.getUser().getUserId().equals(getLPSDKContext().getCurrentUser().getUserId());
                    }
                })
                .doOnNext(new Consumer<LPMediaModel>() {
                    @Override
                    public void accept(LPMediaModel model) throws Exception {
                        // doOnNext runs before the buffered subscriber, so each model reaches the
                        // combined mediaStreamSubject before it reaches mediaSubject.
                        mediaStreamSubject.onNext(model);
                    }
                })
                .subscribeWith(new LPBackPressureBufferedSubscriber<LPMediaModel>() {
                    @Override
                    public void call(LPMediaModel model) {
                        mediaSubject.onNext(model);
                    }
                });

        // 其他人的 republishMediaModel
        republishDisposable = getLPSDKContext().getRoomServer().getObservableOfMediaRepublish()
                .onBackpressureBuffer(1000)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .filter(new Predicate<LPMediaModel>() {
                    @Override
                    public boolean test(LPMediaModel model) throws Exception {
                        return !model.getUser().getUserId().equals(getLPSDKContext().getCurrentUser().getUserId());
                    }
                })
                .doOnNext(new Consumer<LPMediaModel>() {
                    @Override
                    public void accept(LPMediaModel model) throws Exception {
                        mediaStreamSubject.onNext(model);
                    }
                })
                .subscribeWith(new LPBackPressureBufferedSubscriber<LPMediaModel>() {
                    @Override
                    public void call(LPMediaModel model) {
                        republishSubject.onNext(model);
                    }
                });

        // Observable.interval with an initial delay of 0 ticks at once and then every 30 seconds.
        // A heartbeat is sent only when the context and global view model exist, the class has
        // started and the room websocket reports Connected.
        heartbeatDisposable = Observable.interval(0, 30, TimeUnit.SECONDS)
                .subscribeWith(new LPErrorPrintSubscriber<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (getLPSDKContext() != null && getLPSDKContext().getGlobalVM() != null
                                && getLPSDKContext().getGlobalVM().isClassStarted()
                                && ((WsRoomServer) getLPSDKContext().getRoomServer()).getWSConnectionState() == BJWebSocketClient.State.Connected) {
                            // The current user counts as one connected user when their snapshot
                            // has audio or video on. Example: the user publishes audio and the
                            // player holds two remote streams, so the amount is 1 + 2 = 3.
                            LPMediaModel currentUserPublishModel = getPublishModel();
                            int connectUserAmount = 0;
                            if (currentUserPublishModel != null && (currentUserPublishModel.audioOn || currentUserPublishModel.videoOn)) {
                                connectUserAmount += 1;
                            }

                            // This early return, and the two below it, still send a heartbeat with
                            // the amount counted so far, but with a null teacher model. They cover
                            // a missing teacher, a teacher id that does not parse as an int and a
                            // player that is not initialized.
                            if (getLPSDKContext().getTeacherUser() == null) {
                                getLPSDKContext().getHubbleManager().onHeartbeat(null, connectUserAmount);
                                return;
                            }

                            int teacherId = 0;
                            try {
                                teacherId = Integer.parseInt(getLPSDKContext().getTeacherUser().getUserId());
                            } catch (Exception e) {
                                getLPSDKContext().getHubbleManager().onHeartbeat(null, connectUserAmount);
                                return;
                            }

                            LPPlayerImpl player;
                            try {
                                player = (LPPlayerImpl) avManager.getPlayer();
                            } catch (NotInitializedException e) {
                                getLPSDKContext().getHubbleManager().onHeartbeat(null, connectUserAmount);
                                return;
                            }

                            LPHeartBeatModel teacherHeartBeatModel = null;

                            // Every key in the player's stream map adds one user, whether or not
                            // it has a media model. The teacher model is built only when the key
                            // also exists in getMediaModels and equals the parsed teacher id.
                            for (int uid : player.getChmUserStream().keySet()) {
                                ++connectUserAmount;

                                if (player.getMediaModels().containsKey(uid)) {
                                    if (uid == teacherId) {
                                        LPAVMediaModel mediaModel = player.getChmUserStream().get(uid);
                                        LPMediaModel publishMediaModel = player.getMediaModels().get(uid);

                                        teacherHeartBeatModel = new LPHeartBeatModel();
                                        teacherHeartBeatModel.audioOnly = (mediaModel.mediaType == LPConstants.LPMediaType.Audio);
                                        teacherHeartBeatModel.upOrDownLink = 1;
                                        teacherHeartBeatModel.userId = String.valueOf(uid);
                                        teacherHeartBeatModel.userNumber = publishMediaModel.getUser().getNumber();
                                        teacherHeartBeatModel.userType = publishMediaModel.getUser().getType();
                                        teacherHeartBeatModel.linkType = mediaModel.userLinkType;

                                        // The address list is filled only when the stream has a
                                        // non-empty IP; otherwise ls stays unset on the model.
                                        if (!TextUtils.isEmpty(mediaModel.userIpAddr)) {
                                            teacherHeartBeatModel.ls = new LPIpAddress(mediaModel.userIpAddr, mediaModel.userPort).getAll();
                                        }
                                    }
                                }
                            }

                            // A teacher user always reports a null teacher model. Other users send
                            // the model built in the loop, which is still null when no matching
                            // teacher stream was found.
                            if (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
                                getLPSDKContext().getHubbleManager().onHeartbeat(null, connectUserAmount);
                            } else {
                                getLPSDKContext().getHubbleManager().onHeartbeat(teacherHeartBeatModel, connectUserAmount);
                            }
                        }
                    }
                });

        // Link-type changes from the room are delivered on the main thread and passed first to the
        // recorder and then to the player.
        linkTypeChangeDisposable = getLPSDKContext().getRoomServer().getObservableOfLinkTypeChange().observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new LPErrorPrintSubscriber<LPResRoomLinkTypeChangeModel>() {
                    @Override
                    public void call(LPResRoomLinkTypeChangeModel resRoomLinkTypeChangeModel) {
                        ((LPRecorderImpl) avManager.getRecorder()).onLinkTypeChanged(resRoomLinkTypeChangeModel);
                        ((LPPlayerImpl) avManager.getPlayer()).onRoomLinkTypeChanged(resRoomLinkTypeChangeModel);
                    }
                });

        // Error callbacks post their LPError to the main thread by emitting a single dummy item
        // with Observable.just(0) and observing it there.
        avManager.setLPPlayerListener(new LPAVListener() {
            @Override
            public void onAVConnectFailed(final int sdkErr) {
                // The sdkErr value is not passed on; the room error listener always receives code
                // -16 for this callback.
                Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe(new LPErrorPrintSubscriber<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        getLPSDKContext().getRoomErrorListener().onError(new LPError(-16L, "音视频服务器连接错误"));
                    }
                });
            }

            @Override
            public void onAVPlayFailed(final int sdkErr) {
                Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe(new LPErrorPrintSubscriber<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        getLPSDKContext().getRoomErrorListener().onError(new LPError(-17L, "音视频播放失败"));
                    }
                });
            }

            @Override
            public void onAVSpeechLevelReport(int vol) {
                // Stores the reported volume, which notifies observers of
                // getSpeechLevelObservable.
                speechLevel.setParameter(vol);
            }

            @Override
            public void onOpenAudioRecordFailed(boolean active) {
                // When active is false, the live player's audio is detached and attached again
                // with no error reported. When active is true, error -8 goes to the room error
                // listener and the recorder's micOn is set to false.
                if (!active) {
                    avManager.getLivePlayer().detachAudio();  // 关一次再开
                    avManager.getLivePlayer().attachAudio();
                } else {
                    Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe(new LPErrorPrintSubscriber<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            getLPSDKContext().getRoomErrorListener().onError(new LPError(-8L, "打开麦克风失败"));
                        }
                    });
                    ((LPRecorderImpl) avManager.getRecorder()).micOn.setParameter(false);
                }
            }

            @Override
            public void onOpenCameraFailed(boolean active) {
                // Only the active case reports error -9, but cameraOn is cleared in both cases, so
                // the recorder never keeps a camera-on state after this callback.
                if (active) {
                    Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe(new LPErrorPrintSubscriber<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            getLPSDKContext().getRoomErrorListener().onError(new LPError(-9L, "打开摄像头失败"));
                        }
                    });
                }

                ((LPRecorderImpl) avManager.getRecorder()).cameraOn.setParameter(false);
            }

            @Override
            public void onPlayLag(int uid, int totalLags) {
                // Lag is ignored while the network is down or when the uid has no stream entry.
                // Only the teacher's stream is reported, both as an aggregate block and as a
                // single event that carries room and user identifiers.
                if (!getLPSDKContext().getGlobalVM().isNetworkConnected()) {
                    return;
                }
                LPAVMediaModel avMediaModel = ((LPPlayerImpl) avManager.getPlayer()).getChmUserStream().get(uid);
                if (avMediaModel == null) {
                    return;
                }
                if (getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getTeacherUser().getUserId().equals(String.valueOf(uid))) {
                    getLPSDKContext().getHubbleManager().onUDPDownBlock(avMediaModel.mediaType == LPConstants.LPMediaType.Audio
                            , new LPIpAddress(avMediaModel.userIpAddr, avMediaModel.userPort).getAll(), String.valueOf(uid), totalLags, avMediaModel.userLinkType);
                    getLPSDKContext().getHubbleManager().onUDPDownBlockSingleEvent(getLPSDKContext().getVersion(), getLPSDKContext().getPartnerId()
                            , getLPSDKContext().getRoomId(), getLPSDKContext().getCurrentUser().getUserId(), getLPSDKContext().getCurrentUser().getNumber()
                            , String.valueOf(uid), String.valueOf(totalLags), new LPIpAddress(avMediaModel.userIpAddr, avMediaModel.userPort).getAll(), avMediaModel.userLinkType);
                }
            }

            @Override
            public void onPlaySwitch(int uid, LPConstants.LPLinkType linkType, LPConstants.LPMediaType mediaType, int newIndex) {
                // A switch for a uid with no stream entry is dropped.
                LPAVMediaModel avMediaModel = ((LPPlayerImpl) avManager.getPlayer()).getChmUserStream().get(uid);
                if (avMediaModel == null) {
                    return;
                }
                // The same address is passed as both the old and the new server argument, because
                // only the stream's stored address is known here.
                String originIp = new LPIpAddress(avMediaModel.userIpAddr, avMediaModel.userPort).getAll();
                getLPSDKContext().getHubbleManager().onMediaServerChange(1, mediaType == LPConstants.LPMediaType.Audio, originIp, originIp, newIndex, linkType);
            }
        });
    }

    /**
     * Subscriptions are disposed before the subjects complete, so no upstream callback can emit
     * into a completed subject.
     */
    public void stop() {
        LPRxUtils.unSubscribe(linkTypeDisposable);
        LPRxUtils.unSubscribe(mediaDisposable);
        LPRxUtils.unSubscribe(heartbeatDisposable);
        LPRxUtils.unSubscribe(republishDisposable);
        LPRxUtils.unSubscribe(linkTypeChangeDisposable);

        mediaSubject.onComplete();
        mediaStreamSubject.onComplete();
        republishSubject.onComplete();
    }

    public PublishSubject<LPMediaModel> getMediaStreamSubject() {
        return mediaStreamSubject;
    }

    public PublishSubject<LPMediaModel> getMediaSubject() {
        return mediaSubject;
    }

    public PublishSubject<LPMediaModel> getRepublishSubject() {
        return republishSubject;
    }

    /**
     * Sends the current snapshot as a republish request; it does nothing when the recorder is not
     * initialized, because getPublishModel then returns null.
     */
    public void republishMedia() {
        LPMediaModel model = getPublishModel();
        if (model == null) {
            return;
        }
        getLPSDKContext().getRoomServer().requestMediaRepublish(model);
    }

    public Observable<Integer> getSpeechLevelObservable() {
        return speechLevel.newObservableOfParameterChanged();
    }

    /**
     * A new model is built on each call. For TCP, the server is the push domain of the first CDN
     * entry in the master info, with fixed port 1935. For UDP, it is the recorder's uplink server.
     * For any other link type, publishServer is left unset. Returns null only when getRecorder
     * throws NotInitializedException.
     */
    public final LPMediaModel getPublishModel() {
        LPRecorder recorder;
        try {
            recorder = avManager.getRecorder();
        } catch (NotInitializedException e) {
            return null;
        }

        LPMediaModel model = new LPMediaModel();
        model.user = getLPSDKContext().getCurrentUser();
        model.publishIndex = recorder.getPublishIndex();
        model.link_type = recorder.getLinkType();
        if (model.link_type == LPConstants.LPLinkType.TCP) {
            model.publishServer = new LPIpAddress();
            model.publishServer.ipAddr = ((LPLoginModel.LPNetworkCDN) getLPSDKContext().getMasterInfo()
                    .cdnDomains.firstEntry().getValue()).push;
            model.publishServer.port = 1935;
        } else if (model.link_type == LPConstants.LPLinkType.UDP) {
            model.publishServer = recorder.getUpLinkServer();
        }
        model.videoOn = recorder.isVideoAttached();
        model.audioOn = recorder.isAudioAttached();
        model.setVideoResolution(recorder.getResolution());

        return model;
    }

    /**
     * Same null guard as republishMedia, but it sends a first publish request instead of a
     * republish.
     */
    public void publishMedia() {
        LPMediaModel model = getPublishModel();
        if (model == null) {
            return;
        }
        getLPSDKContext().getRoomServer().requestMediaPublish(model);
    }

}
