/*
 * Tracks who is on stage and who is waiting to speak in a live room, and publishes those changes
 * as RxJava streams for the UI. start() gets the player and calls subscribeObservers(). That
 * method wires room-server, media and global streams into handlers that edit the shared
 * activeUsers and applyList lists and start or stop playback through the player. Requests such as
 * applying to speak, answering applicants or closing another user's media go out through the room
 * server, and their answers come back through those same subscriptions. destroy() disposes all
 * subscriptions and clears the active list, and start() must run before any getter that uses a
 * subject it creates.
 */
package com.zenberix.livecore.viewmodels.impl;

import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LPError;
import com.zenberix.livecore.context.LPSDKContext;
import com.zenberix.livecore.listener.OnSpeakApplyCountDownListener;
import com.zenberix.livecore.models.LPMediaModel;
import com.zenberix.livecore.models.LPPresenterChangeModel;
import com.zenberix.livecore.models.LPUserModel;
import com.zenberix.livecore.models.imodels.IMediaControlModel;
import com.zenberix.livecore.models.imodels.IMediaModel;
import com.zenberix.livecore.models.imodels.IUserModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomActiveUserListModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomActiveUserModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomStuSpeakApplyModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.zenberix.livecore.utils.LPErrorPrintSubscriber;
import com.zenberix.livecore.utils.LPRxUtils;
import com.zenberix.livecore.utils.LPSubscribeObject;
import com.zenberix.livecore.viewmodels.SpeakQueueVM;
import com.zenberix.livecore.wrapper.LPPlayer;
import com.zenberix.livecore.wrapper.impl.LPRecorderImpl;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LPSpeakQueueViewModel extends LPBaseViewModel implements SpeakQueueVM {

    /**
     * Set in start() and set to null in destroy(); the media handlers call it directly.
     */
    public LPPlayer player;
    /**
     * Users currently on stage. Entries are added only when audio or video is on, and removed when
     * both go off or the user leaves.
     */
    public List<LPResRoomActiveUserModel> activeUsers;
    /**
     * Students waiting for an answer to a speak request. The apply handler adds each sender once,
     * using equals to skip duplicates, and the response and user-out handlers remove them.
     */
    public List<LPUserModel> applyList;
    /**
     * Disposables for the subscriptions made in subscribeObservers(), released together in
     * unSubscribeObservers().
     */
    public Disposable activeUsersDisposable;
    public Disposable mediaChangeDisposable;
    public Disposable userOutDisposable;
    public Disposable mediaNewDisposable;
    public Disposable speakApplyDisposable;
    public Disposable speakApplyResDisposable;
    /**
     * Countdown started by requestSpeakApply. It is stopped on cancel, on a response addressed to
     * the current user, or in unSubscribeObservers().
     */
    public Disposable countDownDisposable;
    public Disposable presenterChangeDisposable;
    public Disposable reLoginDisposable;
    /**
     * Holds the current presenter id, set from active-user responses and from presenter-change
     * events. A new instance with a null value is created on each subscribeObservers().
     */
    public LPSubscribeObject<String> presenterObject;
    /**
     * The media-change, media-new and media-close subjects are created lazily by their getters.
     * Handlers emit only once a getter has created them, so events before the first get are
     * dropped.
     */
    public PublishSubject<IMediaModel> mediaChangeSubject;
    public PublishSubject<IMediaModel> mediaNewSubject;
    /**
     * Also created lazily, but subscribeObservers() replaces this subject and the response
     * subject, so observers obtained before start() stay on the old instance.
     */
    public PublishSubject<IMediaModel> speakApplySubject;
    public PublishSubject<IMediaControlModel> speakResponseSubject;
    /**
     * Created only in subscribeObservers(); emits the full user list from each active-user
     * response.
     */
    public PublishSubject<List<IMediaModel>> activeUsersSubject;
    public LPMediaViewModel mediaViewModel;
    public PublishSubject<IMediaModel> mediaCloseSubject;

    public LPSpeakQueueViewModel(LPSDKContext lpSDKContext, LPMediaViewModel mediaViewModel) {
        super(lpSDKContext);
        this.mediaViewModel = mediaViewModel;
        // The synchronized wrappers make single add, remove and clear calls atomic, since handlers
        // here run both on the main thread and on whatever thread their upstream emits on.
        activeUsers = Collections.synchronizedList(new ArrayList<LPResRoomActiveUserModel>());
        applyList = Collections.synchronizedList(new ArrayList<LPUserModel>());
    }

    @Override
    public Observable<List<IMediaModel>> getObservableOfActiveUsers() {
        // Delivered on the Android main thread; activeUsersSubject stays null until start(), so
        // call this afterwards.
        return activeUsersSubject.observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void requestActiveUsers() {
        // The answer arrives on the room server's user-active stream, where subscribeObservers()
        // rebuilds activeUsers and emits on activeUsersSubject.
        getLPSDKContext().getRoomServer().requestUserActive();
    }

    @Override
    public Observable<IMediaModel> getObservableOfSpeakApply() {
        if (speakApplySubject == null) {
            speakApplySubject = PublishSubject.create();
        }
        return speakApplySubject;
    }

    @Override
    public List<IMediaModel> getSpeakQueueList() {
        // Returns a snapshot copy, so callers can iterate it while handlers change activeUsers.
        return new ArrayList<IMediaModel>(activeUsers);
    }

    @Override
    public Observable<IMediaControlModel> getObservableOfSpeakResponse() {
        if (speakResponseSubject == null) {
            speakResponseSubject = PublishSubject.create();
        }
        return speakResponseSubject;
    }

    @Override
    public void requestSpeakApply(final OnSpeakApplyCountDownListener countDownListener) {
        // When raising hands is not forbidden, sends the request and runs a countdown; otherwise
        // times out at once and reports an error.
        if (getLPSDKContext().getGlobalVM().getForbidRaiseHandStatus() == false) {
            getLPSDKContext().getRoomServer().requestStuSpeakApply(getLPSDKContext().getCurrentUser());
            final int raiseHandTimeout = getLPSDKContext().getPartnerConfig().getRaiseHandTimeout();
            // Ticks every 100 ms starting immediately, limited to timeout*10 ticks. With a
            // 5-second timeout that is 50 ticks valued 0 to 49, reported as 0 to 4900 ms elapsed
            // out of 5000. A timeout of 0 completes at once, and a negative one makes take() throw
            // IllegalArgumentException.
            countDownDisposable = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                    .take(raiseHandTimeout * 10)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if (countDownListener != null) {
                                countDownListener.onTimeCountDown(aLong.intValue() * 100, raiseHandTimeout * 1000);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            // Completion means no answer stopped the countdown in time, so the
                            // request is withdrawn before the listener hears onTimeOut. An answer
                            // for the current user disposes this subscription first, so this does
                            // not run.
                            cancelSpeakApply();
                            if (countDownListener != null) {
                                countDownListener.onTimeOut();
                            }
                        }
                    });
        } else {
            // The listener gets onTimeOut even though nothing was sent, and the room error
            // listener receives an LPError with code -22.
            if (countDownListener != null) {
                countDownListener.onTimeOut();
            }
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-22L));
        }
    }

    @Override
    public void agreeSpeakApply(String userId) {
        // Only the first applicant with a matching id is answered, and an unknown id sends
        // nothing. The entry stays in applyList here, since the speak-apply-response handler is
        // what removes applicants.
        for (LPUserModel user: applyList
             ) {
            if (user.getUserId().equals(userId)) {
                getLPSDKContext().getRoomServer().responseStuSpeakApply(user, true);
                break;
            }
        }
    }

    @Override
    public void disagreeSpeakApply(String userId) {
        // Same lookup as agreeSpeakApply, sending a refusal instead.
        for (LPUserModel user: applyList
                ) {
            if (user.getUserId().equals(userId)) {
                getLPSDKContext().getRoomServer().responseStuSpeakApply(user, false);
                break;
            }
        }
    }

    @Override
    public void closeOtherSpeak(String userId) {
        // Builds a remote-control command that turns off the target's audio and video with
        // speak_state 1, the same value the user-out handler uses. Nothing is sent if the user is
        // not on stage.
        LPResRoomMediaControlModel control = new LPResRoomMediaControlModel();
        LPUserModel user = findActiveUser(userId);
        if (user == null) return;
        control.user = user.getUser();
        control.audio_on = false;
        control.video_on = false;
        control.speak_state = 1;
        getLPSDKContext().getRoomServer().requestMediaRemoteControlTrigger(control);
    }

    @Override
    public void cancelSpeakApply() {
        // Disposes the local countdown before sending a refusal for the current user's own
        // request, so a manual cancel does not later fire onTimeOut.
        LPRxUtils.unSubscribe(countDownDisposable);
        getLPSDKContext().getRoomServer().responseStuSpeakApply(getLPSDKContext().getCurrentUser(), false);
    }

    @Override
    public Observable<IMediaControlModel> getObservableOfMediaControl() {
        // Casts the recorder to LPRecorderImpl to reach its media-control subject; the map only
        // widens each item to IMediaControlModel.
        return ((LPRecorderImpl) getLPSDKContext().getAVManager().getRecorder()).getMediaControlSubject()
                .map(new Function<LPResRoomMediaControlModel, IMediaControlModel>() {
                    @Override
                    public IMediaControlModel apply(LPResRoomMediaControlModel lpResRoomMediaControlModel) throws Exception {
                        return lpResRoomMediaControlModel;
                    }
                });
    }

    @Override
    public Observable<IMediaModel> getObservableOfMediaNew() {
        if (mediaNewSubject == null) {
            mediaNewSubject = PublishSubject.create();
        }
        // Unlike the media-change and media-close streams, this one is delivered on the main
        // thread.
        return mediaNewSubject.observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<IMediaModel> getObservableOfMediaChange() {
        if (mediaChangeSubject == null) {
            mediaChangeSubject = PublishSubject.create();
        }
        return mediaChangeSubject;
    }

    @Override
    public Observable<IMediaModel> getObservableOfMediaClose() {
        if (mediaCloseSubject == null) {
            mediaCloseSubject = PublishSubject.create();
        }
        return mediaCloseSubject;
    }

    @Override
    public Observable<String> getObservableOfPresenterChange() {
        // presenterObject is created in subscribeObservers(), so both presenter accessors need
        // start() to have run.
        return presenterObject.newObservableOfParameterChanged();
    }

    @Override
    public String getPresenter() {
        return presenterObject.getParameter();
    }

    @Override
    public List<IUserModel> getApplyList() {
        // Snapshot copy of the waiting applicants.
        return new ArrayList<IUserModel>(applyList);
    }

    /**
     * Linear search by user id that returns the first match, or null when the user is not on
     * stage.
     */
    public final LPResRoomActiveUserModel findActiveUser(String userId) {
        for (LPResRoomActiveUserModel roomActiveUserModel : activeUsers
                ) {
            if (roomActiveUserModel.getUser().getUserId().equals(userId)) {
                return roomActiveUserModel;
            }
        }
        return null;
    }

    @Override
    public void destroy() {
        // Subscriptions are stopped before the list is cleared, so no handler refills activeUsers
        // afterwards.
        unSubscribeObservers();
        activeUsers.clear();
        player = null;
    }

    @Override
    public void start() {
        // The player is fetched before subscribing because the handlers call it.
        player = getLPSDKContext().getAVManager().getPlayer();
        subscribeObservers();
    }

    public final void subscribeObservers() {
        // New subjects are made on every call, and observers from an earlier start() are not
        // carried over.
        activeUsersSubject = PublishSubject.create();
        speakApplySubject = PublishSubject.create();
        speakResponseSubject = PublishSubject.create();
        presenterObject = new LPSubscribeObject<String>(null);

        // Reconciles each media event with activeUsers. A known user is updated, closed, or has
        // audio started, depending on whether video is playing and which tracks are on. An unknown
        // user is added only if a track is on.
        mediaChangeDisposable = getLPSDKContext().getMediaVM().getMediaSubject().subscribe(
                new Consumer<LPMediaModel>() {
                    @Override
                    public void accept(final LPMediaModel media) throws Exception {
                        for (LPResRoomActiveUserModel userModel : activeUsers) {
                            if (userModel.getUser().equals(media.getUser())) {
                                String userId = userModel.getUser().getUserId();
                                // Video-playing branch: both tracks off removes the user; video
                                // off with audio on closes playback and then restarts audio only;
                                // video still on just updates the model.
                                if (player.isVideoPlaying(userId)) {
                                    if (!media.videoOn && !media.audioOn) {
                                        player.playAVClose(media.getUser().getUserId());
                                        activeUsers.remove(userModel);
                                        if (mediaCloseSubject != null) {
                                            mediaCloseSubject.onNext(media);
                                        }
                                    } else if (!media.videoOn) {
                                        // Closes the user's playback and then calls playAudio, so
                                        // a user whose video went off has only audio started
                                        // again.
                                        player.playAVClose(userModel.getUser().getUserId());
                                        userModel.setMedia(media);
                                        if (mediaChangeSubject != null) {
                                            mediaChangeSubject.onNext(userModel);
                                        }
                                        player.playAudio(userModel.getUser().getUserId());
                                    } else {
                                        userModel.setMedia(media);
                                        if (mediaChangeSubject != null) {
                                            mediaChangeSubject.onNext(userModel);
                                        }
                                    }
                                } else {
                                    // No video playing: audio off with video on only updates the
                                    // model, and both tracks off removes the user as above.
                                    if (!media.audioOn) {
                                        if (media.videoOn) {
                                            userModel.setMedia(media);
                                            if (mediaChangeSubject != null) {
                                                mediaChangeSubject.onNext(userModel);
                                            }
                                        } else {
                                            player.playAVClose(media.getUser().getUserId());
                                            activeUsers.remove(userModel);
                                            if (mediaCloseSubject != null) {
                                                mediaCloseSubject.onNext(media);
                                            }
                                        }
                                    } else {
                                        // userModel.audioOn is read before setMedia(media) runs,
                                        // so playAudio is called only when the stored state had
                                        // audio off.
                                        if (!userModel.audioOn) {
                                            userModel.setMedia(media);
                                            player.playAudio(userModel.getUser().getUserId());
                                            if (mediaChangeSubject != null) {
                                                mediaChangeSubject.onNext(userModel);
                                            }
                                        } else {
                                            userModel.setMedia(media);
                                            if (mediaChangeSubject != null) {
                                                mediaChangeSubject.onNext(userModel);
                                            }
                                        }
                                    }
                                }
                                // Returning after the matched user ends the loop, so the list is
                                // not walked further after a removal, and the add-new step below
                                // is skipped.
                                return;
                            }
                        }
                        // An event with both tracks off for someone not on stage is ignored.
                        if (media.audioOn || media.videoOn) {
                            activeUsers.add(new LPResRoomActiveUserModel(media));
                            if (media.audioOn) {
                                player.playAudio(media.getUser().getUserId());
                            }
                            if (mediaNewSubject != null) {
                                mediaNewSubject.onNext(media);
                            }
                        }
                    }
                });

        // Republished media replaces the stored media of a matching active user and is sent as a
        // media change. No playback call is made, and unknown users are ignored.
        mediaNewDisposable = getLPSDKContext().getMediaVM().getRepublishSubject().observeOn(AndroidSchedulers.mainThread()).subscribeWith(new LPErrorPrintSubscriber<LPMediaModel>() {
            @Override
            public void call(LPMediaModel mediaModel) {
                for (LPResRoomActiveUserModel activeUserModel : activeUsers) {
                    if (activeUserModel.getUser().equals(mediaModel.getUser())) {
                        activeUserModel.setMedia(mediaModel);;
                        if (mediaChangeSubject != null) {
                            mediaChangeSubject.onNext(activeUserModel);
                        }
                        break;
                    }
                }
            }
        });

        // A leaving user is first looked for among applicants. If found, the user is removed, a
        // control with speak_state 1 is emitted on the response stream, and the on-stage list is
        // not searched.
        userOutDisposable = getLPSDKContext().getGlobalVM().getPublishSubjectUserOut().observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new LPErrorPrintSubscriber<LPResRoomUserOutModel>() {
                    @Override
                    public void call(LPResRoomUserOutModel outModel) {
                        Iterator<LPUserModel> iter = applyList.iterator();//移除已经在等待上台队列中的用户
                        while (iter.hasNext()) {
                            LPUserModel applyUser = iter.next();
                            if (applyUser.getUser().getUserId().equals(outModel.getSenderUserId())) {
                                iter.remove();
                                if (speakResponseSubject != null) {
                                    LPResRoomMediaControlModel control = new LPResRoomMediaControlModel();
                                    control.user = applyUser;
                                    control.speak_state = 1;
                                    speakResponseSubject.onNext(control);//移除等待队列用户
                                }
                                return;
                            }
                        }
                        // Otherwise the user's playback is closed and the entry removed from
                        // activeUsers; break stops iteration right after the removal.
                        Iterator<LPResRoomActiveUserModel> iterator = activeUsers.iterator(); //移除已经在上台队列中的用户
                        while (iterator.hasNext()) {
                            LPResRoomActiveUserModel activeUser = iterator.next();
                            if (activeUser.getUser().userId.equals(outModel.getSenderUserId())) {
                                player.playAVClose(activeUser.getUser().userId);
                                activeUsers.remove(activeUser);
                                if (mediaCloseSubject != null) {
                                    mediaCloseSubject.onNext(activeUser);
                                }
                                break;
                            }
                        }
                    }
                });

        // Each active-user response passes through two doOnNext steps and a map before reaching
        // activeUsersSubject. The order matters, since the rebuild closes old playback before new
        // audio starts.
        activeUsersDisposable = getLPSDKContext().getRoomServer().getObservableOfUserActive()
                .doOnNext(new Consumer<LPResRoomActiveUserListModel>() {
                    @Override
                    public void accept(LPResRoomActiveUserListModel LPResRoomActiveUserListModel) throws Exception {
                        // Every user in the response, including those with no track on, is
                        // forwarded to the media view model's stream.
                        for (LPResRoomActiveUserModel userModel :
                                LPResRoomActiveUserListModel.user_list) {
                            mediaViewModel.getMediaStreamSubject().onNext(userModel.getMediaModel());
                        }
                    }
                })
                .doOnNext(new Consumer<LPResRoomActiveUserListModel>() { //设置上下台列表
                    @Override
                    public void accept(LPResRoomActiveUserListModel LPResRoomActiveUserListModel) throws Exception {
                        // All current on-stage users have their playback closed before the list is
                        // rebuilt, so a user absent from the new list does not keep playing.
                        Iterator<LPResRoomActiveUserModel> iterator = activeUsers.iterator();
                        while (iterator.hasNext()) {
                            LPResRoomActiveUserModel roomUserModel = iterator.next();
                            player.playAVClose(roomUserModel.getUserId());
                        }
                        activeUsers.clear();

                        for (LPResRoomActiveUserModel userModel : LPResRoomActiveUserListModel.user_list) {
                            // The teacher is recorded through setTeacherUser, audio starts for
                            // each user with audio on, and only users with audio or video on are
                            // kept.
                            if (userModel.getType() == LPConstants.LPUserType.Teacher) {
                                getLPSDKContext().setTeacherUser(userModel);
                            }

                            if (userModel.audioOn) {
                                player.playAudio(userModel.getUserId());
                            }

                            if (userModel.audioOn || userModel.videoOn) {
                                activeUsers.add(userModel);
                            }
                        }
                    }
                })
                .map(new Function<LPResRoomActiveUserListModel, List<IMediaModel>>() {
                    @Override
                    public List<IMediaModel> apply(LPResRoomActiveUserListModel LPResRoomActiveUserListModel) throws Exception {
                        // The presenter id comes from the response, and the emitted list is the
                        // whole user_list. For example, users A with audio on and B with both off
                        // put only A in activeUsers, but both are emitted.
                        presenterObject.setParameter(LPResRoomActiveUserListModel.presenterId);
                        List<IMediaModel> list = new ArrayList<IMediaModel>();
                        list.addAll(LPResRoomActiveUserListModel.user_list);
                        return list;
                    }
                }).subscribeWith(new LPErrorPrintSubscriber<List<IMediaModel>>() {
            @Override
            public void call(List<IMediaModel> data) {
                activeUsersSubject.onNext(data);
            }
        });

        // Each apply is appended to applyList only if no equal entry exists, but it is emitted on
        // speakApplySubject either way, so a repeated apply still reaches observers.
        speakApplyDisposable = getLPSDKContext().getRoomServer().getObservableOfStuSpeakApply()
                .map(new Function<LPResRoomStuSpeakApplyModel, IMediaModel>() {
                    @Override
                    public IMediaModel apply(LPResRoomStuSpeakApplyModel lpResRoomStuSpeakApplyModel) throws Exception {
                        for (LPUserModel user : applyList
                                ) {
                            if (user.equals(lpResRoomStuSpeakApplyModel.from)) {//去重
                                return lpResRoomStuSpeakApplyModel.from;
                            }
                        }
                        applyList.add(lpResRoomStuSpeakApplyModel.from);
                        return lpResRoomStuSpeakApplyModel.from;
                    }
                }).subscribeWith(new LPErrorPrintSubscriber<IMediaModel>() {
                    @Override
                    public void call(IMediaModel mediaModel) {
                        if (speakApplySubject != null) {
                            speakApplySubject.onNext(mediaModel);
                        }
                    }
                });

        speakApplyResDisposable = getLPSDKContext().getRoomServer().getObservableOfSpeakApplyRes()
                .map(new Function<LPResRoomMediaControlModel, IMediaControlModel>() {
                    @Override
                    public IMediaControlModel apply(LPResRoomMediaControlModel control) throws Exception {
                        return control;
                    }
                })
                .subscribeWith(new LPErrorPrintSubscriber<IMediaControlModel>() {
                    @Override
                    public void call(IMediaControlModel control) {
                        // The answered applicant is removed by user id, at most one entry, before
                        // the response is emitted.
                        Iterator<LPUserModel> iter = applyList.iterator();//移除等待队列用户
                        while (iter.hasNext()) {
                            LPUserModel applyUser = iter.next();
                            if (applyUser.getUserId().equals(control.getUser().getUserId())) {
                                iter.remove();
                                break;
                            }
                        }
                        if (speakResponseSubject != null) {
                            speakResponseSubject.onNext(control);
                        }
                        // An answer addressed to the current user stops the raise-hand countdown,
                        // so that countdown neither withdraws the request nor reports onTimeOut.
                        if (getLPSDKContext().getCurrentUser().getUserId().equals(control.getUser().getUserId())) {
                            LPRxUtils.unSubscribe(countDownDisposable);
                        }
                    }
                });

        presenterChangeDisposable = getLPSDKContext().getRoomServer().getObservableOfPresenterChange()
                .subscribeWith(new LPErrorPrintSubscriber<LPPresenterChangeModel>() {
                    @Override
                    public void call(LPPresenterChangeModel lpPresenterChangeModel) {
                        presenterObject.setParameter(lpPresenterChangeModel.presenterId);
                    }
                });

        // After a re-login the active users are requested again, so the on-stage list is rebuilt
        // through the active-user handler.
        reLoginDisposable = getLPSDKContext().getReLoginPublishSubject()
                .subscribeWith(new LPErrorPrintSubscriber<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        requestActiveUsers();
                    }
                });
    }

    public final void unSubscribeObservers() {
        // Completing these three subjects ends their observers' streams; the lazily created media
        // subjects are left open.
        if (activeUsersSubject != null) {
            activeUsersSubject.onComplete();
        }
        if (speakApplySubject != null) {
            speakApplySubject.onComplete();
        }
        if (speakResponseSubject != null) {
            speakResponseSubject.onComplete();
        }
        // countDownDisposable is released here too, so a countdown started before destroy() ends
        // with it and does not fire onTimeOut.
        LPRxUtils.unSubscribe(countDownDisposable);
        LPRxUtils.unSubscribe(activeUsersDisposable);
        LPRxUtils.unSubscribe(mediaChangeDisposable);
        LPRxUtils.unSubscribe(userOutDisposable);
        LPRxUtils.unSubscribe(mediaNewDisposable);
        LPRxUtils.unSubscribe(reLoginDisposable);
        LPRxUtils.unSubscribe(speakApplyDisposable);
        LPRxUtils.unSubscribe(speakApplyResDisposable);
        LPRxUtils.unSubscribe(presenterChangeDisposable);
    }

}
