/*
 * Keeps the roster of online users for a live room and serves it as an indexed list. Paged "user
 * more" replies from the room server, batched user-in and user-out events, assistants on the speak
 * queue and cache-clear signals are all turned into add, remove or clear requests on an
 * LPUserHandler, which is built with the same userListSubject this class reads. Once
 * getObservableOfOnlineUser has a subscriber, emissions on that subject, throttled to one per
 * second, copy the handler's students and assistants into onlineUserArray and priorityUserArray.
 * getUser and getUserCount combine those arrays with the teacher and current user held in the SDK
 * context. The constructor wires every stream and requests the first page, and destroy tears them
 * down.
 */
package com.zenberix.livecore.viewmodels.impl;

import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LPSDKContext;
import com.zenberix.livecore.models.LPUserModel;
import com.zenberix.livecore.models.imodels.IMediaModel;
import com.zenberix.livecore.models.imodels.IUserModel;
import com.zenberix.livecore.models.roomresponse.LPMockClearCacheModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomUserInModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomUserMoreModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomUserMoreModel.LPResRoomUserMoreDetailModel;
import com.zenberix.livecore.utils.LPErrorPrintSubscriber;
import com.zenberix.livecore.utils.LPRxUtils;
import com.zenberix.livecore.viewmodels.OnlineUserVM;
import com.zenberix.livecore.viewmodels.SpeakQueueVM;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LPOnlineUsersViewModel extends LPBaseViewModel implements OnlineUserVM {
    public Disposable userMoreSubscription;
    public Disposable userInOutSubscription;
    public Disposable mockClearCacheSubscription;
    public Disposable loadMoreSubscription;
    /**
     * Number of users asked for on each loadMoreUser request; it is static, so every instance
     * shares it.
     */
    public static int pageSize = 30;
    //online users copied from the handler
    public LPUserModel[] onlineUserArray = new LPUserModel[0];
    //priority users copied from the handler
    public LPUserModel[] priorityUserArray = new LPUserModel[0];
    /**
     * Receives every enqueued add, remove and clear; the snapshot arrays and getUserById read its
     * getStudents and getAssistants lists.
     */
    public LPUserHandler userHandler;
    //根据这个subject，产生的事件去取online用户数据
    public PublishSubject<List<IUserModel>> userListSubject = PublishSubject.create();

    public LPOnlineUsersViewModel(LPSDKContext sdkContext,
                           LPGlobalViewModel globalViewModel,
                           SpeakQueueVM speakQueueViewModel) {
        super(sdkContext);


        // Must exist before the subscriptions below, because each of them enqueues into it.
        userHandler = new LPUserHandler(sdkContext, userListSubject);

        // Flattens each paged reply into single users, drops offline users and the current user,
        // fills in defaults, and enqueues the rest as additions.
        userMoreSubscription = getLPSDKContext().getRoomServer().getObservableOfUserMore()
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<LPResRoomUserMoreModel, ObservableSource<LPResRoomUserMoreDetailModel>>() {
                    @Override
                    public ObservableSource<LPResRoomUserMoreDetailModel> apply(LPResRoomUserMoreModel in) {
                        // An empty page adds nothing to the handler, so an empty list is pushed on
                        // the subject to still trigger a snapshot refresh for observers.
                        if (in.userList.size() == 0) {
                            userListSubject.onNext(new ArrayList<IUserModel>());
                        }
                        return Observable.fromIterable(in.userList);
                    }
                })
                .filter(new Predicate<LPResRoomUserMoreDetailModel>() {
                    @Override
                    public boolean test(LPResRoomUserMoreDetailModel in) {
                        // The current user is left out because getUser gives them a fixed slot of
                        // their own.
                        boolean isMine = getLPSDKContext().getCurrentUser().getUserId().equals(in.getUserId());
                        return in.status == LPConstants.LPUserState.Online && !isMine;
                    }
                })
                .doOnNext(new Consumer<LPResRoomUserMoreDetailModel>() {
                    @Override
                    public void accept(LPResRoomUserMoreDetailModel lpResRoomUserMoreDetailModel) throws Exception {
                        // joinTime is the local time the reply was processed, not a value from the
                        // server.
                        lpResRoomUserMoreDetailModel.joinTime = new Date();
                        // Missing type and endType are defaulted so later code can compare them
                        // without null checks.
                        if (lpResRoomUserMoreDetailModel.type == null) {
                            lpResRoomUserMoreDetailModel.type = LPConstants.LPUserType.Visitor;
                        }
                        if (lpResRoomUserMoreDetailModel.endType == null) {
                            lpResRoomUserMoreDetailModel.endType = LPConstants.LPEndType.PC_HTML;
                        }
                    }
                })
                .subscribe(new Consumer<LPResRoomUserMoreDetailModel>() {
                    @Override
                    public void accept(LPResRoomUserMoreDetailModel in) {
                        userHandler.enqueueAdd(in);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable in) {
                        in.printStackTrace();
                    }
                });

        // The speak queue view model is optional; when given, only users of type Assistant from
        // each active-user list are added.
        if (speakQueueViewModel != null) {
            speakQueueViewModel.getObservableOfActiveUsers()
                    .flatMap(new Function<List<IMediaModel>, ObservableSource<IMediaModel>>() {
                        @Override
                        public ObservableSource<IMediaModel> apply(List<IMediaModel> in) {
                            return Observable.fromIterable(in);
                        }
                    })
                    .map(new Function<IMediaModel, IUserModel>() {
                        @Override
                        public IUserModel apply(IMediaModel in) {
                            return in.getUser();
                        }
                    })
                    .filter(new Predicate<IUserModel>() {
                        @Override
                        public boolean test(IUserModel in) {
                            return in.getType() == LPConstants.LPUserType.Assistant;
                        }
                    })
                    .subscribe(new Consumer<IUserModel>() {
                        @Override
                        public void accept(IUserModel userModel) throws Exception {
                            // The cast requires the media model's user to be an LPUserModel; any
                            // other IUserModel implementation makes this consumer throw
                            // ClassCastException.
                            userHandler.enqueueAdd((LPUserModel) userModel);
                        }
                    });
        }

        // Join and leave events are merged and collected into one-second batches, and empty
        // batches are dropped so quiet seconds do no work.
        userInOutSubscription = Observable.merge(globalViewModel.getPublishSubjectUserIn(),
                globalViewModel.getPublishSubjectUserOut())
                .buffer(1000, TimeUnit.MILLISECONDS)
                .filter(new Predicate<List<LPResRoomModel>>() {
                    @Override
                    public boolean test(List<LPResRoomModel> in) {
                        return in != null && in.size() > 0;
                    }
                })
                .subscribeWith(new LPErrorPrintSubscriber<List<LPResRoomModel>>() {
                    @Override
                    public void call(List<LPResRoomModel> in) {
                        // Events in a batch are applied in the order given by LPResRoomModel's
                        // compareTo, not in arrival order.
                        Collections.sort(in);
                        for (LPResRoomModel lpResRoomModel : in) {
                            if (lpResRoomModel instanceof LPResRoomUserInModel) {
                                LPResRoomUserInModel config = (LPResRoomUserInModel) lpResRoomModel;
                                // A joining teacher is also recorded in the context, which makes
                                // getUser place them at position 0.
                                if (config.getUser().getType() == LPConstants.LPUserType.Teacher) {
                                    getLPSDKContext().setTeacherUser((LPUserModel) config.getUser());
                                }
                                userHandler.enqueueAdd(config.user);
                            } else {
                                // A leave event carries only a user id, so the model passed to
                                // enqueueRemove has just userId set.
                                LPUserModel user = new LPUserModel();
                                user.userId = lpResRoomModel.userId;
                                // If the leaving user is the recorded teacher, the context's
                                // teacher is cleared so getUser and getUserCount stop reserving
                                // slot 0.
                                if (getLPSDKContext().getTeacherUser() != null && user.userId
                                        .equals(getLPSDKContext().getTeacherUser().getUserId())) {
                                    getLPSDKContext().setTeacherUser(null);
                                }
                                userHandler.enqueueRemove(user);
                            }
                        }

                    }
                });

        //mock message
        mockClearCacheSubscription = globalViewModel.getPublishSubjectMockClearCache()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new LPErrorPrintSubscriber<LPMockClearCacheModel>() {

                    @Override
                    public void call(LPMockClearCacheModel lpResRoomReconnectionModel) {
                        // A cache-clear signal, handled on the Android main thread, asks the
                        // handler to drop its lists.
                        userHandler.enqueueClear();
                    }
                });

        // Requests the first page only after the userMore subscription above exists, so its reply
        // has a consumer.
        loadMoreUser();
    }

    @Override
    public void destroy() {
        // Clears the handler before completing the subject; after completion, any further onNext
        // on the PublishSubject is ignored.
        userHandler.clear();

        // Completing the subject ends every stream returned by getObservableOfOnlineUser.
        userListSubject.onComplete();

        LPRxUtils.unSubscribe(userMoreSubscription);
        LPRxUtils.unSubscribe(userInOutSubscription);
        LPRxUtils.unSubscribe(mockClearCacheSubscription);
        LPRxUtils.unSubscribe(loadMoreSubscription);
    }


    @Override
    public Flowable<List<IUserModel>> getObservableOfOnlineUser() {
        // Returns a new Flowable on each call. BUFFER queues every emission, throttleLast passes
        // only the latest list in each one-second window, and doOnNext rebuilds both arrays from
        // the handler rather than from the emitted list, which reaches the subscriber unchanged.
        return userListSubject
                    .toFlowable(BackpressureStrategy.BUFFER)
                    .throttleLast(1000, TimeUnit.MILLISECONDS)
                    .doOnNext(new Consumer<List<IUserModel>>() {
                        @Override
                        public void accept(List<IUserModel> lpUserModels) throws Exception {
                            // Building fresh arrays and then swapping the fields means getUser and
                            // getUserCount work on a stable snapshot; the arrays are refreshed
                            // only while some subscriber is attached.
                            LPUserModel[] onlineUserArray = new LPUserModel[userHandler.getStudents().size()];
                            System.arraycopy(userHandler.getStudents().toArray(), 0,
                                    onlineUserArray, 0, userHandler.getStudents().size());
                            LPOnlineUsersViewModel.this.onlineUserArray = onlineUserArray;


                            LPUserModel[] priorityUserArray = new LPUserModel[userHandler.getAssistants().size()];
                            System.arraycopy(userHandler.getAssistants().toArray(), 0,
                                    priorityUserArray, 0, userHandler.getAssistants().size());
                            LPOnlineUsersViewModel.this.priorityUserArray = priorityUserArray;
                        }
                    });
    }

    @Override
    public int getStudyingCount() {
        // Users who are neither teacher nor assistant get accumulativeUserCount; teachers and
        // assistants get userCount from the login model.
        return (getLPSDKContext().getCurrentUser().getType() != LPConstants.LPUserType.Teacher
                && getLPSDKContext().getCurrentUser().type != LPConstants.LPUserType.Assistant
                ? getLPSDKContext().getRoomLoginModel().accumulativeUserCount
                : getLPSDKContext().getRoomLoginModel().userCount);
    }

    @Override
    public IUserModel getUser(int position) {
        // Positions run teacher, priority users, current user, then other online users. Example: a
        // teacher is set, the current user is an online student, with 2 priority and 3 online
        // users, so the count is 1+1+2+3=7; 0 is the teacher, 1 and 2 are priorityUserArray[0] and
        // [1], 3 is the current user, and 4 to 6 map to onlineUserArray[position-2-2], giving 0 to
        // 2.
        if (position >= getUserCount()) {
            return null;
        }
        int priorityUserArrayLength = priorityUserArray.length;
        boolean hasTeacher = getLPSDKContext().getTeacherUser() != null;
        // The current user takes a slot right after the priority users only when their status is
        // Online.
        boolean isPreStudent = getLPSDKContext().getCurrentUser().status == LPConstants.LPUserState.Online;
        /**
         * 1. Teacher
         * 2. Priority
         * 3. Current User
         * 4. Other online users
         */
        if (hasTeacher && getLPSDKContext().getCurrentUser().type != LPConstants.LPUserType.Teacher){
            // The teacher slot is used only when the current user is not the teacher, matching the
            // hasTeacher test in getUserCount.
            if (position == 0) {
                return getLPSDKContext().getTeacherUser();
            } else {
                //minus teacher position
                if (position - 1 < priorityUserArrayLength) {
                    return priorityUserArray[position - 1];
                } else {
                    if (position - priorityUserArrayLength - 1 == 0 && isPreStudent) {
                        return getLPSDKContext().getCurrentUser();
                    } else {
                        // When the current user has no slot, the first position after the priority
                        // users maps to onlineUserArray[0], as the last branch would also give.
                        if ((position - priorityUserArrayLength - 1 == 0 && !isPreStudent)) {
                            return onlineUserArray[0];
                        } else {
                            //minus current user position
                            if (isPreStudent) {
                                return onlineUserArray[position - priorityUserArrayLength - 2];
                            } else {
                                return onlineUserArray[position - priorityUserArrayLength - 1];
                            }
                        }
                    }
                }
            }
        } else {
            // Without a teacher slot, the mapping is the same as above with every index one lower.
            if (position < priorityUserArrayLength) {
                return priorityUserArray[position];
            } else {
                if (position - priorityUserArrayLength == 0 && isPreStudent) {
                    return getLPSDKContext().getCurrentUser();
                } else {
                    if ((position - priorityUserArrayLength == 0 && !isPreStudent)) {
                        return onlineUserArray[0];
                    } else {
                        //minus current user position
                        if (isPreStudent) {
                            return onlineUserArray[position - priorityUserArrayLength - 1];
                        } else {
                            return onlineUserArray[position - priorityUserArrayLength];
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getUserCount() {

        // These two flags must match the branch conditions in getUser; if they differ, a position
        // below the count can index past the end of onlineUserArray.
        boolean hasTeacher = getLPSDKContext().getTeacherUser() != null &&
                getLPSDKContext().getCurrentUser().type != LPConstants.LPUserType.Teacher;
        boolean isPreStudent =
                getLPSDKContext().getCurrentUser().status == LPConstants.LPUserState.Online;
        return (hasTeacher ? 1 : 0) +
                (isPreStudent ? 1 : 0) +
                onlineUserArray.length +
                priorityUserArray.length;

    }

    @Override
    public IUserModel getUserById(String userId) {
        // When no teacher is set, only the handler's lists are searched.
        if (getLPSDKContext().getTeacherUser() != null
                && getLPSDKContext().getTeacherUser().getUserId().equals(userId)) {
            return getLPSDKContext().getTeacherUser();
        }
        // Searches the handler's live lists rather than the snapshots, assistants before students,
        // and returns the first id match; the current user is not checked on its own.
        for (LPUserModel lpUserModel : userHandler.getAssistants()) {
            if (lpUserModel.getUserId().equals(userId)) {
                return lpUserModel;
            }
        }

        for (LPUserModel lpUserModel : userHandler.getStudents()) {
            if (lpUserModel.getUserId().equals(userId)) {
                return lpUserModel;
            }
        }

        // No teacher, assistant or student has this id.
        return null;
    }


    @Override
    public void loadMoreUser() {
        // The reply arrives through getObservableOfUserMore and is handled by the pipeline set up
        // in the constructor.
        getLPSDKContext().getRoomServer().requestUserMore(pageSize);
        // Two seconds later an empty list is pushed on the subject, so observers get a snapshot
        // refresh even when no reply brings users.
        Disposable loadMoreDisposable = Observable.timer(2, TimeUnit.SECONDS)
                .subscribeWith(new LPErrorPrintSubscriber<Long>() {
                    @Override
                    public void call(Long aLong) {
                        userListSubject.onNext(new ArrayList<IUserModel>());
                    }
                });
    }

}
