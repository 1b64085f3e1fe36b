/*
 * Declares the contract for a live-room connection: getters for streams of room events, and
 * request methods that return nothing. Events come as Observable, as Flowable (which has RxJava
 * backpressure), or for one stream as a ReplaySubject. The interface binds no request to a stream
 * and sets no call order; both are left to implementing classes.
 */
package com.zenberix.livecore.network;

import com.google.gson.JsonElement;
import com.zenberix.livecore.models.LPDocumentModel;
import com.zenberix.livecore.models.LPJsonModel;
import com.zenberix.livecore.models.LPMediaModel;
import com.zenberix.livecore.models.LPPresenterChangeModel;
import com.zenberix.livecore.models.LPSpeakInviteModel;
import com.zenberix.livecore.models.LPSurveyAnswerModel;
import com.zenberix.livecore.models.LPUserModel;
import com.zenberix.livecore.models.responsedebug.LPResRoomDebugModel;
import com.zenberix.livecore.models.roomresponse.LPMockClearCacheModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomActiveUserListModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomClassEndModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomClassStartModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomCodeOnlyModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomDocAddModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomDocDelModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomGiftReceiveModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomLinkTypeChangeModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomLoginConflictModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomNoticeModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomPreviousSurveyModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomStuSpeakApplyModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomSurveyReceiveModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomSurveyStatisticWrapModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomUserCountModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomUserInModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomUserMoreModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomUserStateModel;
import com.zenberix.livecore.models.roomresponse.LPRoomForbidChatModel;
import com.zenberix.livecore.models.roomresponse.LPRoomRollCallModel;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

/**
 * Every member is abstract with no default, so changing a signature here means changing every
 * implementing class and every subscriber of that stream.
 */
public interface RoomServer {

    /**
     * Class switch and presenter clear are both typed only as LPResRoomModel, so the stream chosen
     * is the only thing that separates their items.
     */
    Observable<LPResRoomModel> getObservableOfClassSwitch();
    Observable<LPPresenterChangeModel> getObservableOfPresenterChange();
    Observable<LPResRoomClassStartModel> getObservableOfClassStart();
    Observable<LPResRoomClassEndModel> getObservableOfClassEnd();

    Observable<LPResRoomPreviousSurveyModel> getObservableOfPreviousSurvey();
    Observable<LPResRoomSurveyReceiveModel> getObservableOfSurveyReceived();
    Observable<LPResRoomGiftReceiveModel> getObservableOfGiftReceive();
    Observable<LPResRoomSurveyStatisticWrapModel> getObservableOfSurveyStatistic();
    Observable<LPSpeakInviteModel> getObservableOfSpeakInvite();
    Observable<LPResRoomModel> getObservableOfPresenterClear();
    /**
     * Page change, document list and user count are Flowable rather than Observable, so
     * subscribers use Subscriber-style consumers with backpressure; changing one of these types
     * changes every caller's subscription code.
     */
    Flowable<LPResRoomPageChangeModel> getObservableOfPageChange();
    Flowable<LPResRoomDocAllModel> getObservableOfDocAll();
    Flowable<LPResRoomUserCountModel> getObservableOfUserCountChange();
    Observable<LPResRoomUserMoreModel> getObservableOfUserMore();
    Observable<LPResRoomNoticeModel> getObservableOfNotice();
    /**
     * Notice and notice change share LPResRoomNoticeModel, so which stream an item arrived on is
     * the only signal of its kind.
     */
    Observable<LPResRoomNoticeModel> getObservableOfNoticeChange();

    Observable<LPResRoomUserStateModel> getObservableOfUserState();
    Observable<LPResRoomStuSpeakApplyModel> getObservableOfStuSpeakApply();


    Observable<LPRoomForbidChatModel> getObservableOfForbidChat();
    Observable<LPResRoomDebugModel> getObservableOfCommandReceive();
    Observable<LPResRoomLinkTypeChangeModel> getObservableOfLinkTypeChange();

    Observable<LPResRoomActiveUserListModel> getObservableOfUserActive();
    /**
     * Speak-apply results and remote media control share LPResRoomMediaControlModel. That is also
     * the argument type of requestMediaRemoteControlTrigger, so the same model flows both out and
     * in.
     */
    Observable<LPResRoomMediaControlModel> getObservableOfSpeakApplyRes();
    Observable<LPResRoomMediaControlModel> getObservableOfMediaRemoteControl();
    /**
     * All four quiz streams carry LPJsonModel, so subscribers read the payload themselves;
     * sendQuizReq and sendQuizSubmit likewise take plain String data rather than a model.
     */
    Observable<LPJsonModel> getObservableOfQuizStart();
    Observable<LPJsonModel> getObservableOfQuizEnd();
    Observable<LPJsonModel> getObservableOfQuizRes();
    Observable<LPJsonModel> getObservableOfQuizSolution();
    Observable<LPResRoomCodeOnlyModel> getObservableOfCallService();
    Observable<LPRoomRollCallModel> getObservableOfRollCall();
    Observable<LPResRoomLoginConflictModel> getObservableOfLoginConfict();
    /**
     * User join and leave are Flowable, while the paged user list from getObservableOfUserMore is
     * an Observable.
     */
    Flowable<LPResRoomUserInModel> getObservableOfUserIn();
    Flowable<LPResRoomUserOutModel> getObservableOfUserOut();

    /**
     * Broadcast cache is Flowable and broadcast receive is Observable, though both carry
     * LPJsonModel.
     */
    Flowable<LPJsonModel> getObservableOfBroadcastCache();
    Observable<LPJsonModel> getObservableOfBroadcastReceive();




    Flowable<LPResRoomDocAddModel> getObservableOfDocAdd();
    Flowable<LPResRoomDocDelModel> getObservableOfDocDel();
    /**
     * Shape all is an Observable, yet shape update, with the same LPResRoomShapeMultipleModel
     * type, is a Flowable.
     */
    Observable<LPResRoomShapeMultipleModel> getObservableOfShapeAll();

    /**
     * Add and laser share LPResRoomShapeSingleModel, the same type requestShapeAdd accepts.
     */
    Flowable<LPResRoomShapeSingleModel> getObservableOfShapeAdd();
    Flowable<LPResRoomShapeDelModel> getObservableOfShapeDel();
    Flowable<LPResRoomShapeSingleModel> getObservableOfShapeLaser();

    Flowable<LPResRoomShapeMultipleModel> getObservableOfShapeUpdate();


    Flowable<LPMediaModel> getObservableOfMedia();
    Flowable<LPMediaModel> getObservableOfMediaRepublish();

    Flowable<LPMockClearCacheModel> getObservableOfMockClearCache();
    /**
     * A ReplaySubject is both observer and observable: it replays buffered items to late
     * subscribers, and any holder can also push items into it with onNext.
     */
    ReplaySubject<String> getObservableOfJSCommandNotifier();


    /**
     * Request methods return void, so any outcome can reach callers only through the streams
     * above, if the implementation emits one.
     */
    void requestStuSpeakApply(LPUserModel firstUser);
    void responseStuSpeakApply(LPUserModel lpUserModel, boolean isAgree);

    void requestClassStart();
    void requestClassEnd();

    void requestDocAll();
    void requestDocAdd(LPDocumentModel document);
    void requestDocDel(String docId);
    void requestPageChange(String docId, int page);
    void requestUserMore(int page);
    void requestUserState(String userId);
    void requestNotice();
    void requestNoticeChange(String title, String content);
    void requestPreviousSurvey(String id);
    void requestForbidChat(LPUserModel user, LPUserModel oprUser, long time);

    /**
     * Shape requests take the same docId and page pair as requestPageChange.
     */
    void requestShapeAll(String docId, int page);
    void requestShapeAdd(LPResRoomShapeSingleModel shapeSingleModel);
    void requestShapeDel(LPResRoomShapeDelModel shapeModel);
    void requestUserActive();
    void requestGiftSend(LPResRoomGiftReceiveModel receiveGiftModel);
    void requestRecordCourse(boolean isStart);
    void requestMediaPublish(LPMediaModel media);
    void requestMediaRepublish(LPMediaModel media);
    void sendRemoteControl(String type, boolean isOpen, boolean enableHeart);
    void sendQuizReq(String data);
    void sendQuizSubmit(String data);
    void sendSurveyAnswer(LPSurveyAnswerModel model);
    void sendSpeakInviteRes(int code);
    void responseRollCall();
    void requestMediaRemoteControlTrigger(LPResRoomMediaControlModel controlModel);

    void sendClassTime(long p, long d);

    /**
     * The only member that returns a plain value rather than a stream or void.
     */
    String getCurrentIpAddress();

    /**
     * Of the broadcast methods only this one carries a payload, as a Gson JsonElement;
     * sendCommonRequest and requestBroadcastCache take only a key.
     */
    void requestBroadcastSend(String key, JsonElement object, boolean toDelay, boolean enableNewFeature);
    void sendCommonRequest(String key);

    void requestBroadcastCache(String key);

}
