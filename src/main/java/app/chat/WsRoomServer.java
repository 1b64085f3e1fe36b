/*
 * Implements the room signalling channel over a websocket. Outbound requests are built as Gson
 * JSON objects tagged with a message_type and passed to sendJsonObject, which merges extraParams
 * and hands the text to sendRawMessage and the client's request queue. Inbound text arrives in
 * onMessage, which reads message_type, finds the registered ResponseListener, parses the frame
 * into that listener's model class and calls it, then pushes the raw text to jsCommandNotifier.
 * The getObservableOf methods each build one RxJava stream per inbound message type on first call
 * and cache it in a public field. Connection state drives a 30-second heart beat, and disconnect
 * completes the shared subjects, so it should be the last call on an instance.
 */
package app.chat;

import android.util.Log;

import com.baijiahulian.common.networkv2_ws.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.models.LPCloudRecordModel;
import com.zenberix.livecore.models.LPDataModel;
import com.zenberix.livecore.models.LPDocumentModel;
import com.zenberix.livecore.models.LPJsonModel;
import com.zenberix.livecore.models.LPMediaModel;
import com.zenberix.livecore.models.LPPresenterChangeModel;
import com.zenberix.livecore.models.LPSignalUserLoginModel;
import com.zenberix.livecore.models.LPSpeakInviteModel;
import com.zenberix.livecore.models.LPSurveyAnswerModel;
import com.zenberix.livecore.models.LPUserModel;
import com.zenberix.livecore.models.responsedebug.LPResRoomDebugModel;
import com.zenberix.livecore.models.responsedebug.LPRoomDebugDataLinkInfoModel;
import com.zenberix.livecore.models.responsedebug.LPRoomDebugDataRuntimeInfoModel;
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
import com.zenberix.livecore.models.roomresponse.LPResRoomLoginModel;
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
import com.zenberix.livecore.network.LPWSServer;
import com.zenberix.livecore.network.RoomServer;
import com.zenberix.livecore.utils.LPJsonUtils;
import com.zenberix.livecore.utils.LPLogger;
import com.zenberix.livecore.utils.LPWSResponseBackPressureOnSubscribe;
import com.zenberix.livecore.utils.LPWSResponseOnSubscribe;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the RoomServer on top of LPWSServer. wsClient, responseListeners and setClientName come
 * from the superclass. This class owns the message vocabulary, the cached streams and the resend
 * rules for login requests.
 */
public class WsRoomServer
        extends LPWSServer
        implements RoomServer {

    /**
     * Subjects that forward client failures, heart-beat timestamps and reconnects. Each stays null
     * until assigned, and every use checks for null, so nothing is emitted until a caller sets
     * them; failureSubject is created by getFailureSubject.
     */
    public PublishSubject<BJWebSocketClient> failureSubject;
    public PublishSubject<Long> heartBeatSubject;
    public PublishSubject<BJWebSocketClient> reconnectSubject;

    /**
     * Extra key/value pairs merged into every object passed to sendJsonObject, and the source of
     * class_id and user_id for sendWithCommonParams. It is null until setExtraParams runs and
     * non-null after any call to it.
     */
    public HashMap<String, Object> extraParams;
    /**
     * Handle of the running heart-beat interval, set when the client reports Connected and
     * disposed on any other state.
     */
    public Disposable heartBeatSubscription;
    /**
     * Cached inbound streams, each built by its getter on first request and returned to every
     * later caller. Observable fields have no backpressure. Flowable fields use BUFFER, so bursts
     * queue without limit instead of erroring.
     */
    public Observable<LPResRoomCodeOnlyModel> callServiceStream;
    public Observable<LPResRoomClassEndModel> classEndStream;
    public Observable<LPResRoomClassStartModel> classStartStream;
    public Observable<LPResRoomModel> classSwitchStream;
    public Observable<LPJsonModel> broadcastReceiveStream;
    public Flowable<LPJsonModel> broadcastCacheStream;
    public Observable<LPResRoomUserMoreModel> userMoreStream;
    public Observable<LPRoomForbidChatModel> forbidChatStream;
    public Observable<LPResRoomGiftReceiveModel> giftReceiveStream;
    public Observable<LPResRoomLinkTypeChangeModel> linkTypeChangeStream;
    public Observable<LPResRoomLoginConflictModel> loginConflictStream;
    public Flowable<LPMediaModel> mediaPublishStream;
    public Observable<LPResRoomMediaControlModel> mediaRemoteControlStream;
    public Flowable<LPMediaModel> mediaRepublishStream;
    public Observable<LPResRoomNoticeModel> noticeStream;
    public Observable<LPResRoomNoticeModel> noticeChangeStream;
    public Flowable<LPResRoomPageChangeModel> pageChangeStream;
    public Observable<LPPresenterChangeModel> presenterChangeStream;
    public Observable<LPResRoomModel> presenterClearStream;
    public Observable<LPResRoomPreviousSurveyModel> previousSurveyStream;
    public Observable<LPRoomRollCallModel> rollCallStream;
    public Flowable<LPResRoomShapeDelModel> shapeDelStream;
    public Flowable<LPResRoomShapeSingleModel> shapeLaserStream;
    public Flowable<LPResRoomShapeMultipleModel> shapeUpdateStream;
    public Observable<LPResRoomMediaControlModel> speakApplyResStream;
    public Observable<LPResRoomStuSpeakApplyModel> stuSpeakApplyStream;
    public Observable<LPResRoomUserStateModel> userStateStream;
    public Observable<LPResRoomDebugModel> commandReceiveStream;
    public Flowable<LPResRoomDocAllModel> docAllStream;
    public Flowable<LPResRoomDocAddModel> docAddStream;
    public Flowable<LPResRoomDocDelModel> docDelStream;
    public Observable<LPResRoomShapeMultipleModel> shapeAllStream;
    public Flowable<LPResRoomShapeSingleModel> shapeAddStream;
    public Observable<LPJsonModel> quizStartStream;
    public Observable<LPJsonModel> quizEndStream;
    public Observable<LPJsonModel> quizSolutionStream;
    public Observable<LPJsonModel> quizResStream;
    public Observable<LPSpeakInviteModel> speakInviteStream;
    public Observable<LPResRoomSurveyReceiveModel> surveyReceivedStream;
    public Observable<LPResRoomSurveyStatisticWrapModel> surveyStatisticStream;
    public Flowable<LPResRoomUserCountModel> userCountChangeStream;
    public Flowable<LPResRoomUserInModel> userInStream;
    public Flowable<LPResRoomUserOutModel> userOutStream;
    public Observable<LPResRoomActiveUserListModel> userActiveStream;
    public Flowable<LPMockClearCacheModel> mockClearCacheStream;
    /**
     * Replays the raw text of handled inbound messages and keeps the last 100 for late
     * subscribers; it is created once in the constructor and completed by disconnect.
     */
    public ReplaySubject<String> jsCommandNotifier;


    /**
     * Sets the client name and creates the 100-entry replay buffer before any message can arrive,
     * because onMessage pushes to jsCommandNotifier without a null check.
     */
    public WsRoomServer() {
        setClientName(WsRoomServer.class.getSimpleName());
        jsCommandNotifier = ReplaySubject.createWithSize(100);
    }

    // Sends a heart beat every 30 seconds while connected.
    public final Disposable startHeartBeat() {
        // The interval emits first after 30 seconds, not at once. observeOn moves each tick to the
        // Android main thread, so sendHeartBeat and the heartBeatSubject emission of the current
        // time in milliseconds run there. The returned Disposable is the only handle that stops
        // it.
        return Observable.interval(30L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long t) throws Exception {
                sendHeartBeat();
                if (heartBeatSubject != null) {
                    heartBeatSubject.onNext(System.currentTimeMillis());
                }
            }
        });
    }

    @Override
    public void disconnect() {
        // Completes the reconnect, failure and JS-command subjects after the superclass closes the
        // link. A completed subject ignores later onNext calls, so events after this point reach
        // no subscriber, including events from a later reconnect on this same instance.
        super.disconnect();
        if (reconnectSubject != null) {
            reconnectSubject.onComplete();
        }
        if (failureSubject != null) {
            failureSubject.onComplete();
        }
        if (jsCommandNotifier != null) {
            jsCommandNotifier.onComplete();
        }
    }

    @Override
    public Flowable<LPJsonModel> getObservableOfBroadcastCache() {
        // Created once and reused, so later calls return the same Flowable. Because
        // Flowable.create is cold, each new subscriber runs a fresh on-subscribe for
        // broadcast_cache_res, the reply to requestBroadcastCache.
        if (broadcastCacheStream == null) {
            broadcastCacheStream = Flowable.create(new LPWSResponseBackPressureOnSubscribe<LPJsonModel>(this, LPJsonModel.class, "broadcast_cache_res"), BackpressureStrategy.BUFFER)
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return broadcastCacheStream;
    }

    @Override
    public Observable<LPJsonModel> getObservableOfBroadcastReceive() {
        if (broadcastReceiveStream == null) {
            // Typed as LPJsonModel, so onMessage hands the whole incoming JSON object to
            // subscribers in data instead of parsing it into a model class.
            broadcastReceiveStream = Observable.create(new LPWSResponseOnSubscribe<LPJsonModel>(this, LPJsonModel.class, "broadcast_receive"))
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return broadcastReceiveStream;
    }

    @Override
    public Observable<LPResRoomCodeOnlyModel> getObservableOfCallService() {
        if (callServiceStream == null) {
            // No observeOn here, unlike most getters, so call_service_res items reach subscribers
            // on whichever thread the on-subscribe emits from. The same holds for every stream
            // below built without observeOn.
            callServiceStream = Observable.create(new LPWSResponseOnSubscribe<LPResRoomCodeOnlyModel>(this, LPResRoomCodeOnlyModel.class, "call_service_res"));
        }

        return callServiceStream;
    }

    @Override
    public Observable<LPResRoomClassEndModel> getObservableOfClassEnd() {
        if (classEndStream == null) {
            classEndStream = Observable.create(new LPWSResponseOnSubscribe<LPResRoomClassEndModel>(this, LPResRoomClassEndModel.class, "class_end"))
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return classEndStream;
    }

    @Override
    public Observable<LPResRoomClassStartModel> getObservableOfClassStart() {
        if (classStartStream == null) {
            classStartStream = Observable.create(new LPWSResponseOnSubscribe<LPResRoomClassStartModel>(this,LPResRoomClassStartModel.class, "class_start"))
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return classStartStream;
    }

    @Override
    public Observable<LPResRoomModel> getObservableOfClassSwitch() {
        if (classSwitchStream == null) {
            // class_switch uses the generic LPResRoomModel and is not moved to the main thread.
            classSwitchStream = Observable.create(new LPWSResponseOnSubscribe<LPResRoomModel>(this, LPResRoomModel.class, "class_switch"));
        }

        return classSwitchStream;
    }

    @Override
    public Observable<LPResRoomDebugModel> getObservableOfCommandReceive() {
        if (commandReceiveStream == null) {
            // command_receive carries debug commands; replies go out through sendRuntimeInfo and
            // sendLinkInfo as command_send messages.
            commandReceiveStream = Observable.create(new LPWSResponseOnSubscribe<LPResRoomDebugModel>(this, LPResRoomDebugModel.class, "command_receive"))
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return commandReceiveStream;
    }

    @Override
    public Flowable<LPResRoomDocAddModel> getObservableOfDocAdd() {
        if (docAddStream == null) {
            // doc_add, doc_all_res and doc_del use a buffered Flowable with main-thread delivery,
            // so a burst of document events queues while the UI thread is busy.
            docAddStream = Flowable.create(new LPWSResponseBackPressureOnSubscribe<LPResRoomDocAddModel>(this, LPResRoomDocAddModel.class, "doc_add"), BackpressureStrategy.BUFFER)
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return docAddStream;
    }

    @Override
    public Flowable<LPResRoomDocAllModel> getObservableOfDocAll() {
        if (docAllStream == null) {
            // doc_all_res is the reply to requestDocAll.
            docAllStream = Flowable.create(new LPWSResponseBackPressureOnSubscribe<LPResRoomDocAllModel>(this, LPResRoomDocAllModel.class, "doc_all_res"), BackpressureStrategy.BUFFER)
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return docAllStream;
    }

    @Override
    public Flowable<LPResRoomDocDelModel> getObservableOfDocDel() {
        if (docDelStream == null) {
            docDelStream = Flowable.create(new LPWSResponseBackPressureOnSubscribe<LPResRoomDocDelModel>(this, LPResRoomDocDelModel.class, "doc_del"), BackpressureStrategy.BUFFER)
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return docDelStream;
    }

    @Override
    public Observable<LPRoomForbidChatModel> getObservableOfForbidChat() {
        if (forbidChatStream == null) {
            // Listens for message_send_forbid, while requestForbidChat sends
            // message_send_forbid_trigger, so the two names differ.
            forbidChatStream = Observable.create(new LPWSResponseOnSubscribe<LPRoomForbidChatModel>(this, LPRoomForbidChatModel.class, "message_send_forbid"));
        }

        return forbidChatStream;
    }

    @Override
    public Observable<LPResRoomGiftReceiveModel> getObservableOfGiftReceive() {
        if (giftReceiveStream == null) {
            giftReceiveStream = Observable.create(new LPWSResponseOnSubscribe<LPResRoomGiftReceiveModel>(this, LPResRoomGiftReceiveModel.class, "gift_receive"))
                    .observeOn(AndroidSchedulers.mainThread());;
        }

        return giftReceiveStream;
    }

    @Override
    public ReplaySubject<String> getObservableOfJSCommandNotifier() {
        // Returns the subject itself rather than a cached derived stream, so a new subscriber
        // first receives up to the last 100 raw messages that onMessage pushed.
        return jsCommandNotifier;
    }

    @Override
    public Observable<LPResRoomLinkTypeChangeModel> getObservableOfLinkTypeChange() {
        if (linkTypeChangeStream == null) {
            linkTypeChangeStream = Observable.create(new LPWSResponseOnSubscribe<LPResRoomLinkTypeChangeModel>(this, LPResRoomLinkTypeChangeModel.class, "link_type_change"));
        }

        return linkTypeChangeStream;
    }

    @Override
    public Observable<LPResRoomLoginConflictModel> getObservableOfLoginConfict() {
        if (loginConflictStream == null) {
            loginConflictStream = Observable.create(new LPWSResponseOnSubscribe<LPResRoomLoginConflictModel>(this, LPResRoomLoginConflictModel.class, "login_conflict"))
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return loginConflictStream;
    }

    @Override
    public Flowable<LPMediaModel> getObservableOfMedia() {
        if (mediaPublishStream == null) {
            // media_publish and media_republish share the LPMediaModel type but are separate
            // Flowables keyed on different message types. Neither switches to the main thread.
            mediaPublishStream = Flowable.create(new LPWSResponseBackPressureOnSubscribe<LPMediaModel>(this, LPMediaModel.class, "media_publish"), BackpressureStrategy.BUFFER);
        }

        return mediaPublishStream;
    }

    @Override
    public Observable<LPResRoomMediaControlModel> getObservableOfMediaRemoteControl() {
        if (mediaRemoteControlStream == null) {
            mediaRemoteControlStream = Observable.create(new LPWSResponseOnSubscribe<LPResRoomMediaControlModel>(this, LPResRoomMediaControlModel.class, "media_remote_control"));
        }

        return mediaRemoteControlStream;
    }

    @Override
    public Flowable<LPMediaModel> getObservableOfMediaRepublish() {
        if (mediaRepublishStream == null) {
            mediaRepublishStream = Flowable.create(new LPWSResponseBackPressureOnSubscribe<LPMediaModel>(this, LPMediaModel.class, "media_republish"), BackpressureStrategy.BUFFER);
        }

        return mediaRepublishStream;
    }

    @Override
    public Flowable<LPMockClearCacheModel> getObservableOfMockClearCache() {
        if (mockClearCacheStream == null) {
            // Buffered and delivered on the main thread, keyed on mock_clear_cache.
            mockClearCacheStream = Flowable.create(new LPWSResponseBackPressureOnSubscribe<LPMockClearCacheModel>(this, LPMockClearCacheModel.class, "mock_clear_cache"), BackpressureStrategy.BUFFER)
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return mockClearCacheStream;
    }

    @Override
    public Observable<LPResRoomNoticeModel> getObservableOfNotice() {
        if (noticeStream == null) {
            // notice_res is the reply to requestNotice; notice_change is pushed separately and has
            // its own cached stream below.
            noticeStream = Observable.create(new LPWSResponseOnSubscribe<LPResRoomNoticeModel>(this, LPResRoomNoticeModel.class, "notice_res"))
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return noticeStream;
    }

    @Override
    public Observable<LPResRoomNoticeModel> getObservableOfNoticeChange() {
        if (noticeChangeStream == null) {
            noticeChangeStream = Observable.create(new LPWSResponseOnSubscribe<LPResRoomNoticeModel>(this, LPResRoomNoticeModel.class, "notice_change"))
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return noticeChangeStream;
    }

    @Override
    public Flowable<LPResRoomPageChangeModel> getObservableOfPageChange() {
        if (pageChangeStream == null) {
            // Page changes are buffered and moved to the main thread, so a quick series of flips
            // arrives in order on the UI side.
            pageChangeStream = Flowable.create(new LPWSResponseBackPressureOnSubscribe<LPResRoomPageChangeModel>(this, LPResRoomPageChangeModel.class, "page_change"), BackpressureStrategy.BUFFER)
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return pageChangeStream;
    }

    @Override
    public Observable<LPPresenterChangeModel> getObservableOfPresenterChange() {
        if (presenterChangeStream == null) {
            presenterChangeStream = Observable.create(new LPWSResponseOnSubscribe<LPPresenterChangeModel>(this, LPPresenterChangeModel.class, "presenter_change"));
        }

        return presenterChangeStream;
    }

    @Override
    public Observable<LPResRoomModel> getObservableOfPresenterClear() {
        if (presenterClearStream == null) {
            presenterClearStream = Observable.create(new LPWSResponseOnSubscribe<LPResRoomModel>(this, LPResRoomModel.class, "presenter_clear"));
        }

        return presenterClearStream;
    }

    @Override
    public Observable<LPResRoomPreviousSurveyModel> getObservableOfPreviousSurvey() {
        if (previousSurveyStream == null) {
            // survey_prev_res is the reply to requestPreviousSurvey.
            previousSurveyStream = Observable.create(new LPWSResponseOnSubscribe<LPResRoomPreviousSurveyModel>(this, LPResRoomPreviousSurveyModel.class, "survey_prev_res"));
        }

        return previousSurveyStream;
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizEnd() {
        if (quizEndStream == null) {
            // The four quiz streams deliver LPJsonModel, so subscribers read the untyped JSON
            // object from data.
            quizEndStream = Observable.create(new LPWSResponseOnSubscribe<LPJsonModel>(this, LPJsonModel.class, "quiz_end"));
        }

        return quizEndStream;
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizRes() {
        if (quizResStream == null) {
            quizResStream = Observable.create(new LPWSResponseOnSubscribe<LPJsonModel>(this, LPJsonModel.class, "quiz_res"));
        }

        return quizResStream;
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizSolution() {
        if (quizSolutionStream == null) {
            quizSolutionStream = Observable.create(new LPWSResponseOnSubscribe<LPJsonModel>(this, LPJsonModel.class, "quiz_solution"));
        }

        return quizSolutionStream;
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizStart() {
        if (quizStartStream == null) {
            quizStartStream = Observable.create(new LPWSResponseOnSubscribe<LPJsonModel>(this, LPJsonModel.class, "quiz_start"));
        }

        return quizStartStream;
    }

    @Override
    public Observable<LPRoomRollCallModel> getObservableOfRollCall() {
        if (rollCallStream == null) {
            rollCallStream = Observable.create(new LPWSResponseOnSubscribe<LPRoomRollCallModel>(this, LPRoomRollCallModel.class, "roll_call"))
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return rollCallStream;
    }

    @Override
    public Flowable<LPResRoomShapeSingleModel> getObservableOfShapeAdd() {
        if (shapeAddStream == null) {
            // shape_add, shape_del, shape_laser and shape_update are buffered Flowables without
            // observeOn; subscribers must switch threads themselves before touching views.
            shapeAddStream = Flowable.create(new LPWSResponseBackPressureOnSubscribe<LPResRoomShapeSingleModel>(this, LPResRoomShapeSingleModel.class, "shape_add"), BackpressureStrategy.BUFFER);
        }

        return shapeAddStream;
    }

    @Override
    public Observable<LPResRoomShapeMultipleModel> getObservableOfShapeAll() {
        if (shapeAllStream == null) {
            // shape_all_res is the reply to requestShapeAll for one doc_id and page. Unlike the
            // other shape streams it is an Observable with no backpressure buffer.
            shapeAllStream = Observable.create(new LPWSResponseOnSubscribe<LPResRoomShapeMultipleModel>(this, LPResRoomShapeMultipleModel.class, "shape_all_res"));
        }

        return shapeAllStream;
    }

    @Override
    public Flowable<LPResRoomShapeDelModel> getObservableOfShapeDel() {
        if (shapeDelStream == null) {
            shapeDelStream = Flowable.create(new LPWSResponseBackPressureOnSubscribe<LPResRoomShapeDelModel>(this, LPResRoomShapeDelModel.class, "shape_del"), BackpressureStrategy.BUFFER);
        }

        return shapeDelStream;
    }

    @Override
    public Flowable<LPResRoomShapeSingleModel> getObservableOfShapeLaser() {
        if (shapeLaserStream == null) {
            shapeLaserStream = Flowable.create(new LPWSResponseBackPressureOnSubscribe<LPResRoomShapeSingleModel>(this, LPResRoomShapeSingleModel.class, "shape_laser"), BackpressureStrategy.BUFFER);
        }

        return shapeLaserStream;
    }

    @Override
    public Flowable<LPResRoomShapeMultipleModel> getObservableOfShapeUpdate() {
        if (shapeUpdateStream == null) {
            shapeUpdateStream = Flowable.create(new LPWSResponseBackPressureOnSubscribe<LPResRoomShapeMultipleModel>(this, LPResRoomShapeMultipleModel.class, "shape_update"), BackpressureStrategy.BUFFER);
        }

        return shapeUpdateStream;
    }

    @Override
    public Observable<LPResRoomMediaControlModel> getObservableOfSpeakApplyRes() {
        if (speakApplyResStream == null) {
            speakApplyResStream = Observable.create(new LPWSResponseOnSubscribe<LPResRoomMediaControlModel>(this, LPResRoomMediaControlModel.class, "speak_apply_res"))
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return speakApplyResStream;
    }

    @Override
    public Observable<LPSpeakInviteModel> getObservableOfSpeakInvite() {
        if (speakInviteStream == null) {
            // speak_invite_req arrives from the far side; the answer goes out through
            // sendSpeakInviteRes.
            speakInviteStream = Observable.create(new LPWSResponseOnSubscribe<LPSpeakInviteModel>(this, LPSpeakInviteModel.class, "speak_invite_req"));
        }

        return speakInviteStream;
    }

    @Override
    public Observable<LPResRoomStuSpeakApplyModel> getObservableOfStuSpeakApply() {
        if (stuSpeakApplyStream == null) {
            // Unlike the other getters, this stream is hot. The first call creates a
            // PublishSubject and at once subscribes to speak_apply_req, forwarding each model into
            // it. That inner subscription lives on from then, and later subscribers see only
            // requests that arrive after they subscribe.
            stuSpeakApplyStream = PublishSubject.create();
            Observable.create(new LPWSResponseOnSubscribe<LPResRoomStuSpeakApplyModel>(this, LPResRoomStuSpeakApplyModel.class, "speak_apply_req"))
                    .subscribe(new Consumer<LPResRoomStuSpeakApplyModel>() {
                        @Override
                        public void accept(LPResRoomStuSpeakApplyModel model) throws Exception {
                            ((PublishSubject<LPResRoomStuSpeakApplyModel>) stuSpeakApplyStream).onNext(model);
                        }
                    });
        }

        return stuSpeakApplyStream;
    }

    @Override
    public Observable<LPResRoomSurveyReceiveModel> getObservableOfSurveyReceived() {
        if (surveyReceivedStream == null) {
            surveyReceivedStream = Observable.create(new LPWSResponseOnSubscribe<LPResRoomSurveyReceiveModel>(this, LPResRoomSurveyReceiveModel.class, "survey_receive"));
        }

        return surveyReceivedStream;
    }

    @Override
    public Observable<LPResRoomSurveyStatisticWrapModel> getObservableOfSurveyStatistic() {
        if (surveyStatisticStream == null) {
            // Keyed on survey_answer_count and delivered as the statistic wrapper model.
            surveyStatisticStream = Observable.create(new LPWSResponseOnSubscribe<LPResRoomSurveyStatisticWrapModel>(this, LPResRoomSurveyStatisticWrapModel.class, "survey_answer_count"));
        }

        return surveyStatisticStream;
    }

    @Override
    public Observable<LPResRoomActiveUserListModel> getObservableOfUserActive() {
        if (userActiveStream == null) {
            userActiveStream = Observable.create(new LPWSResponseOnSubscribe<LPResRoomActiveUserListModel>(this, LPResRoomActiveUserListModel.class, "user_active_res"));
        }

        return userActiveStream;
    }

    @Override
    public Flowable<LPResRoomUserCountModel> getObservableOfUserCountChange() {
        if (userCountChangeStream == null) {
            // user_count_change and user_in are buffered but not moved to the main thread;
            // user_out below is.
            userCountChangeStream = Flowable.create(new LPWSResponseBackPressureOnSubscribe<LPResRoomUserCountModel>(this, LPResRoomUserCountModel.class, "user_count_change"), BackpressureStrategy.BUFFER);
        }

        return userCountChangeStream;
    }

    @Override
    public Flowable<LPResRoomUserInModel> getObservableOfUserIn() {
        if (userInStream == null) {
            userInStream = Flowable.create(new LPWSResponseBackPressureOnSubscribe<LPResRoomUserInModel>(this, LPResRoomUserInModel.class, "user_in"), BackpressureStrategy.BUFFER);
        }

        return userInStream;
    }

    @Override
    public Observable<LPResRoomUserMoreModel> getObservableOfUserMore() {
        if (userMoreStream == null) {
            userMoreStream = Observable.create(new LPWSResponseOnSubscribe<LPResRoomUserMoreModel>(this, LPResRoomUserMoreModel.class, "user_more_res"))
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return userMoreStream;
    }

    @Override
    public Flowable<LPResRoomUserOutModel> getObservableOfUserOut() {
        if (userOutStream == null) {
            // Among the three user-presence Flowables, only this one switches to the main thread.
            userOutStream = Flowable.create(new LPWSResponseBackPressureOnSubscribe<LPResRoomUserOutModel>(this, LPResRoomUserOutModel.class, "user_out"), BackpressureStrategy.BUFFER)
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return userOutStream;
    }

    @Override
    public Observable<LPResRoomUserStateModel> getObservableOfUserState() {
        if (userStateStream == null) {
            userStateStream = Observable.create(new LPWSResponseOnSubscribe<LPResRoomUserStateModel>(this, LPResRoomUserStateModel.class, "user_state_res"))
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return userStateStream;
    }

    @Override
    public void onClose(BJWebSocketClient client) {
        super.onClose(client);
    }

    @Override
    public void onFailure(BJWebSocketClient client, Throwable e) {
        // Forwards the failing client only after getFailureSubject has been called. The superclass
        // handler is not called here, so what happens on failure depends on the subscribers of
        // failureSubject.
        if (failureSubject != null) {
            failureSubject.onNext(client);
        }
    }

    @Override
    public void onMessage(BJWebSocketClient client, String message) {
        // Each inbound frame is read as a JSON object whose message_type string selects the
        // listener. For example, a frame typed doc_add goes to the listener registered under
        // doc_add.
        JsonObject jsonObject = LPJsonUtils.toJsonObject(message);
        String messageType = jsonObject.get("message_type").getAsString();
        LPWSServer.ResponseListener listener;
        listener = responseListeners.get(messageType);
        // With no listener for the type, the whole frame is logged as a warning and dropped, and
        // it is not pushed to jsCommandNotifier either.
        if (listener == null) {
            LPLogger.w("已被取消订阅:" + LPJsonUtils.toString(jsonObject));
            return;
        }

        Class clazz = listener.clazz;
        // A listener without a model class also ends handling before the callback and the
        // notifier.
        if (clazz == null) {
            return;
        }


        LPDataModel model;
        // LPJsonModel is filled by hand with the whole frame, so its subscribers see every field,
        // message_type included. Any other class goes through LPJsonUtils.parseJsonObject, and the
        // result must be an LPDataModel or the cast throws.
        if (LPJsonModel.class.equals(clazz)) {
            LPJsonModel jsonModel = new LPJsonModel();
            model = jsonModel;
            jsonModel.data = jsonObject;
        } else {
            model = (LPDataModel) LPJsonUtils.parseJsonObject(jsonObject, clazz);
        }

        // The listener entry may hold a null callback; parsing still happens, but nothing receives
        // the model.
        if (listener.listener != null) {
            listener.listener.onResponseModel(model);
        }

        // Login replies are kept out of the replay buffer, and startsWith also excludes any type
        // that begins with login_res. Every other handled frame is pushed as the original string,
        // not the parsed model.
        if (!messageType.startsWith("login_res")) {
            jsCommandNotifier.onNext(message);
        }

    }

    @Override
    public void onReconnect(BJWebSocketClient client) {
        super.onReconnect(client);
        // Calls super.disconnect rather than this class's disconnect. The override would complete
        // reconnectSubject and turn the onNext below into a no-op, so calling the superclass keeps
        // the shared subjects open and lets subscribers learn of the reconnect.
        super.disconnect();
        if (reconnectSubject != null) {
            reconnectSubject.onNext(client);
        }
    }

    @Override
    public void onSentMessageFailure(BJWebSocketClient client, BJMessageBody message) {
        super.onSentMessageFailure(client, message);

        //如果发送失败的是登录消息，则不丢弃登录消息
        if (message.getContent().contains("login_req")) {
            // Removing before inserting at index 0 moves the login request to the front rather
            // than leaving two copies, so it goes out ahead of anything queued after it. The match
            // is a substring test on the content, so any message whose text contains login_req is
            // moved.
            wsClient.getRequestQueue().remove(message);
            wsClient.getRequestQueue().add(0, message);
        }
    }

    @Override
    public void onStateChanged(BJWebSocketClient client, BJWebSocketClient.State state) {
        super.onStateChanged(client, state);
        // Each Connected state starts a new interval and stores its handle. Any other state
        // disposes the stored handle, so heart beats stop while the link is not connected.
        if (state == BJWebSocketClient.State.Connected) {
            heartBeatSubscription = startHeartBeat();
        } else {
            if (heartBeatSubscription != null) {
                heartBeatSubscription.dispose();
            }
        }
    }

    @Override
    public void requestBroadcastCache(String key) {
        // Asks for the cached broadcast value under key; the answer arrives as broadcast_cache_res
        // on getObservableOfBroadcastCache.
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("message_type", "broadcast_cache_req");
        jsonObject.addProperty("key", key);
        sendJsonObject(jsonObject);

    }

    @Override
    public void requestBroadcastSend(String key, JsonElement value, boolean cache, boolean all) {

        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("message_type", "broadcast_send");
        jsonObject.addProperty("key", key);
        jsonObject.add("value", value);
        // The options object is built from text and read by Gson's lenient parser, which accepts
        // the unquoted keys. For example, cache=true and all=false yield
        // {"cache":true,"all":false} under options.
        jsonObject.add("options", LPJsonUtils.jsonParser.parse("{cache: " + cache + ", all: " + all + "}"));

        sendJsonObject(jsonObject);
    }

    @Override
    public void requestClassEnd() {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("message_type", "class_end_trigger");
        sendJsonObject(jsonObject);
    }

    @Override
    public void requestClassStart() {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("message_type", "class_start_trigger");
        sendJsonObject(jsonObject);
    }

    @Override
    public void requestDocAdd(LPDocumentModel document) {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("message_type", "doc_add_trigger");

        // The document is serialized whole and its id field is dropped before nesting under doc,
        // so the outgoing doc never carries an id property.
        JsonObject docJson = LPJsonUtils.toJsonObject(document);
        docJson.remove("id");
        jsonObject.add("doc", docJson);
        sendJsonObject(jsonObject);
    }

    @Override
    public void requestDocAll() {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("message_type", "doc_all_req");
        sendJsonObject(jsonObject);
    }

    @Override
    public void requestDocDel(String id) {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("message_type", "doc_del_trigger");
        jsonObject.addProperty("doc_id", id);
        sendJsonObject(jsonObject);
    }

    @Override
    public void requestForbidChat(LPUserModel from, LPUserModel to, long duration) {
        // Filling a model and serializing it puts duration, from and to at the top level beside
        // message_type rather than under a nested key.
        LPRoomForbidChatModel model = new LPRoomForbidChatModel();
        model.duration = duration;
        model.from = from;
        model.to = to;

        JsonObject jsonObject = LPJsonUtils.toJsonObject(model);
        jsonObject.addProperty("message_type", "message_send_forbid_trigger");
        sendJsonObject(jsonObject);
    }

    @Override
    public void requestGiftSend(LPResRoomGiftReceiveModel model) {
        JsonObject jsonObject = LPJsonUtils.toJsonObject(model);

        // Replaces whatever message_type the gift model serialized with gift_send, so the type on
        // the wire comes from this method and not from the model.
        jsonObject.remove("message_type");
        jsonObject.addProperty("message_type", "gift_send");

        sendJsonObject(jsonObject);
    }

    @Override
    public void requestMediaPublish(LPMediaModel mediaModel) {
        // Sets messageType on the caller's own model before serializing, so the passed object
        // still holds media_publish_trigger afterwards. requestMediaRepublish does the same with
        // its own value.
        mediaModel.messageType = "media_publish_trigger";
        sendJsonObject(LPJsonUtils.toJsonObject(mediaModel));
    }

    @Override
    public void requestMediaRemoteControlTrigger(LPResRoomMediaControlModel model) {
        JsonObject jsonObject = LPJsonUtils.toJsonObject(model);
        jsonObject.addProperty("message_type", "media_remote_control_trigger");
        sendJsonObject(jsonObject);
    }

    @Override
    public void requestMediaRepublish(LPMediaModel mediaModel) {
        mediaModel.messageType = "media_republish_trigger";
        sendJsonObject(LPJsonUtils.toJsonObject(mediaModel));
    }

    @Override
    public void requestNotice() {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("message_type", "notice_req");
        sendJsonObject(jsonObject);
    }

    @Override
    public void requestNoticeChange(String content, String link) {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("message_type", "notice_change_trigger");
        jsonObject.addProperty("content", content);
        jsonObject.addProperty("link", link);

        sendJsonObject(jsonObject);
    }

    @Override
    public void requestPageChange(String docId, int page) {
        // Logs the document id and page under a fixed tag before building the request.
        Log.i("page_chage_trigger","dockID:"+docId+"   page:"+String.valueOf(page));
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("message_type", "page_change_trigger");
        jsonObject.addProperty("doc_id", docId);
        jsonObject.addProperty("page", page);

        sendJsonObject(jsonObject);
    }

    @Override
    public void requestPreviousSurvey(String number) {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("message_type", "survey_prev_req");
        jsonObject.addProperty("number", number);
        sendJsonObject(jsonObject);
    }

    @Override
    public void requestRecordCourse(boolean isOpen) {
        // Sends a broadcast whose options have all and cache set and whose value holds is_sdk and
        // a status of 1 when isOpen is true, 0 otherwise. Only message_type is added after
        // serialization.
        LPCloudRecordModel model = new LPCloudRecordModel();

        model.options = new LPCloudRecordModel.LPRecordOptionModel();
        model.value = new LPCloudRecordModel.LPRecordValueModel();
        model.options.all = true;
        model.options.cache = true;
        model.value.is_sdk = true;
        model.value.status = isOpen ? 1 : 0;

        JsonObject jsonObject = LPJsonUtils.toJsonObject(model);

        jsonObject.addProperty("message_type", "broadcast_send");
        sendJsonObject(jsonObject);
    }

    @Override
    public void requestShapeAdd(LPResRoomShapeSingleModel mShape) {
        JsonObject jsonObject = LPJsonUtils.toJsonObject(mShape);

        jsonObject.addProperty("message_type", "shape_add_trigger");
        sendJsonObject(jsonObject);
    }

    @Override
    public void requestShapeAll(String docId, int page) {
        // The doc_id and page pair selects which page's shapes come back on shape_all_res.
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("message_type", "shape_all_req");
        jsonObject.addProperty("doc_id", docId);
        jsonObject.addProperty("page", page);
        sendJsonObject(jsonObject);
    }

    @Override
    public void requestShapeDel(LPResRoomShapeDelModel shapeIds) {
        JsonObject jsonObject = LPJsonUtils.toJsonObject(shapeIds);

        jsonObject.addProperty("message_type", "shape_del_trigger");
        sendJsonObject(jsonObject);
    }

    @Override
    public void requestStuSpeakApply(LPUserModel from) {
        JsonObject jsonObject = new JsonObject();

        // The user model is serialized to text and parsed back into a Gson tree so that it can be
        // nested as an object under from.
        jsonObject.add("from", LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(from)));
        jsonObject.addProperty("message_type", "speak_apply_req");

        sendJsonObject(jsonObject);
    }

    @Override
    public void requestUserActive() {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("message_type", "user_active_req");
        sendJsonObject(jsonObject);
    }

    @Override
    public void requestUserMore(int count) {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("message_type", "user_more_req");
        jsonObject.addProperty("count", count);
        sendJsonObject(jsonObject);
    }

    @Override
    public void requestUserState(String number) {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("message_type", "user_state_req");
        jsonObject.addProperty("user_number", number);
        sendJsonObject(jsonObject);
    }

    @Override
    public void responseRollCall() {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("message_type", "roll_call_res");
        sendJsonObject(jsonObject);
    }

    @Override
    public void responseStuSpeakApply(LPUserModel from, boolean accept) {
        JsonObject jsonObject = new JsonObject();

        jsonObject.add("user", LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(from)));
        // The mapping is inverted from the flag: accept sends speak_state 0 and refusal sends
        // speak_state 1.
        if (accept) {
            jsonObject.addProperty("speak_state", 0);
        } else {
            jsonObject.addProperty("speak_state", 1);
        }

        jsonObject.addProperty("message_type", "speak_apply_res");
        sendJsonObject(jsonObject);
    }

    @Override
    public void sendClassTime(long startTime, long desc) {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("message_type", "broadcast_send");
        jsonObject.addProperty("key", "class_time");
        // The second argument is written as end. For example, startTime 100 and desc 200 give
        // value {"start":100,"end":200} after the lenient parse, broadcast under key class_time.
        jsonObject.add("value", LPJsonUtils.jsonParser.parse("{start: " + startTime + ", end: " + desc + "}"));

        sendJsonObject(jsonObject);
    }

    @Override
    public void sendCommonRequest(String jsonString) {
        // Parses the caller's text into an object and sends it through sendJsonObject, so every
        // extraParams entry is merged in, unlike sendQuizSubmit.
        sendJsonObject(LPJsonUtils.toJsonObject(jsonString));
    }

    @Override
    public void sendQuizReq(String userNumber) {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("message_type", "quiz_req");
        jsonObject.addProperty("user_number", userNumber);

        sendJsonObject(jsonObject);
    }

    @Override
    public void sendQuizSubmit(String jsonData) {
        // Sent as spliced text, so only class_id and user_id are added from extraParams, and both
        // are added as strings.
        sendWithCommonParams(jsonData);
    }

    @Override
    public void sendRemoteControl(String state, boolean isMediaShow, boolean isMediaEnable) {
        JsonObject jsonObject = new JsonObject();

        // state goes into user_id, isMediaShow into audio_on and isMediaEnable into video_on. For
        // example, ("12", true, false) sends user_id "12", audio_on true and video_on false.
        jsonObject.addProperty("message_type", "media_remote_control_res");
        jsonObject.addProperty("user_id", state);
        jsonObject.addProperty("audio_on", isMediaShow);
        jsonObject.addProperty("video_on", isMediaEnable);
        sendJsonObject(jsonObject);
    }

    @Override
    public void sendSpeakInviteRes(int confirm) {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("message_type", "speak_invite_res");
        // confirm is sent as given, as an integer, with no check of its range.
        jsonObject.addProperty("confirm", confirm);
        sendJsonObject(jsonObject);
    }

    @Override
    public void sendSurveyAnswer(LPSurveyAnswerModel answer) {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("message_type", "survey_answer_send");

        // The whole answer model is nested under survey_list beside message_type.
        JsonElement jsonElement = LPJsonUtils.toJsonObject(answer);
        jsonObject.add("survey_list", jsonElement);

        sendJsonObject(jsonObject);
    }

    /**
     * Stores the given map itself, so the caller's later changes reach every following send. A
     * null argument becomes an empty map, after which merges add nothing and sendWithCommonParams
     * writes empty ids.
     */
    public void setExtraParams(HashMap<String, Object> extraParams) {
        if (extraParams == null) {
            this.extraParams = new HashMap<>();
        } else {
            this.extraParams = extraParams;
        }
    }

    // Inserts class_id and user_id before the closing brace of the JSON string.
    public final void sendWithCommonParams(String jsonData) {
        try {
            if (extraParams != null) {
                // Missing keys yield empty strings. Present values go through toString, so a
                // number 7 becomes "7" in the output.
                String userId = extraParams.containsKey("user_id") ? extraParams.get("user_id").toString() : "";
                String classId = extraParams.containsKey("class_id") ? extraParams.get("class_id").toString() : "";
                // Treats the last character as the closing brace. For example, {"a":1} with
                // class_id 9 and user_id 7 becomes {"a":1,"class_id":"9","user_id":"7"}. An empty
                // string makes substring throw; the catch logs it and nothing is sent.
                jsonData = jsonData.substring(0, jsonData.length() - 1);
                jsonData += ",\"class_id\":\"" + classId + "\",\"user_id\":\"" + userId + "\"}";
            }
            // Goes to sendRawMessage directly and so skips the extraParams merge done by
            // sendJsonObject.
            sendRawMessage(jsonData);
        } catch (Exception e) {
            LPLogger.e(e);
        }
    }

    /**
     * Sends a bare heart_beat message; sendJsonObject still merges any extraParams into it.
     */
    public final void sendHeartBeat() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", "heart_beat");
        sendJsonObject(jsonObject);
    }

    /**
     * Builds login_req with the speak state's type code, the authorization token and room as
     * class_name, plus a support object carrying three capability fields. The token key also stops
     * sendJsonObject from logging the object, and sendRawMessage leaves any text containing
     * login_req out of its own log.
     */
    public void sendLogin(String room, LPConstants.LPSpeakState speakState, LPSignalUserLoginModel userModel, String authorization, int preferredLinkType, int linkTypeConsistency) {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("message_type", "login_req");
        jsonObject.addProperty("speak_state", speakState.getType());
        jsonObject.addProperty("token", authorization);
        jsonObject.addProperty("class_name", room);
        JsonObject support = new JsonObject();
        support.addProperty("points_decoder",2);
        support.addProperty("teacher_preferred_link_type",preferredLinkType);
        support.addProperty("link_type_consistency",linkTypeConsistency);
        jsonObject.add("support",support);
        JsonElement jsonElement = LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(userModel));
        jsonObject.add("user", jsonElement);
        // Only the user part is logged here; the token is not part of this line.
        Log.i("RoomServerLogin","RoomServer:userModel"+jsonElement.toString());
        sendJsonObject(jsonObject);
    }

    /**
     * Creates the failure subject on first call; until then onFailure has nowhere to send failures
     * and drops them.
     */
    public PublishSubject<BJWebSocketClient> getFailureSubject() {
        if (failureSubject == null) {
            failureSubject = PublishSubject.create();
        }
        return failureSubject;
    }

    public void sendRuntimeInfo(LPRoomDebugDataRuntimeInfoModel model,String from,String to) {
        // Writes command_type into the caller's model before serializing it under data. from and
        // to address the reply, and message_type command_send routes it.
        model.setCommand_type("runtime_info_res");

        JsonObject jsonObject = new JsonObject();
        jsonObject.add("data",LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(model)));
        jsonObject.addProperty("from",from);
        jsonObject.addProperty("to",to);

        jsonObject.addProperty("message_type","command_send");
        sendJsonObject(jsonObject);
    }

    public void sendLinkInfo(LPRoomDebugDataLinkInfoModel model,String from,String to) {
        // Same shape as sendRuntimeInfo but with command_type link_info_res; only the property
        // order differs.
        model.setCommand_type("link_info_res");

        JsonObject jsonObject = new JsonObject();
        jsonObject.add("data",LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(model)));
        jsonObject.addProperty("message_type","command_send");
        jsonObject.addProperty("from",from);
        jsonObject.addProperty("to",to);
        sendJsonObject(jsonObject);
    }

    /**
     * Cached stream for login_res replies, which onMessage keeps out of jsCommandNotifier.
     */
    public Observable<LPResRoomLoginModel> loginStream;

    public Observable<LPResRoomLoginModel> getLoginStream() {
        if (loginStream == null){
            // Built once and delivered on the main thread like most typed room streams, so login
            // results can update the UI directly.
            loginStream = Observable.create(new LPWSResponseOnSubscribe<LPResRoomLoginModel>(this, LPResRoomLoginModel.class, "login_res" )).observeOn(AndroidSchedulers.mainThread());;
        }
        return loginStream;
    }


    public void sendJsonObject(JsonObject jsonObject) {
        try {
            // Each extraParams entry becomes a top-level property of the outgoing object and
            // replaces any property with the same key, message_type included. Only String,
            // Boolean, Integer and Long values are copied; other types, such as Double or nested
            // maps, are skipped.
            if (extraParams != null) {
                Set<String> keySet = extraParams.keySet();
                for (String key : keySet) {
                    Object temp = extraParams.get(key);
                    if (temp instanceof String) {
                        jsonObject.addProperty(key, String.valueOf(temp));
                    } else if (temp instanceof Boolean) {
                        jsonObject.addProperty(key, (Boolean) temp);
                    } else if (temp instanceof Integer) {
                        jsonObject.addProperty(key, (Integer) temp);
                    } else if (temp instanceof Long) {
                        jsonObject.addProperty(key, (Long) temp);
                    }
                }
            }
            // The serialized text goes through sendRawMessage for duplicate login pruning. Any
            // exception during merging, serializing or sending is logged and swallowed, so callers
            // get no error.
            sendRawMessage(LPJsonUtils.toString(jsonObject));
            // The login request carries the auth token, so it is not logged.
            if (!jsonObject.has("token")) {
                Log.i("LPRoomSever", "--------------->"+ LPJsonUtils.toString(jsonObject)+"---ok---");
            }
        } catch (Exception e) {
            LPLogger.e(e);
        }
    }

    // Removes queued copies of the same login request beyond the first one, then sends.
    public void sendRawMessage(String message) {
        // Counts queued entries whose text equals this message exactly and that are login
        // requests. With three identical queued logins, the first is kept and the other two are
        // removed. Non-login duplicates and logins with different text are left alone.
        Iterator<BJMessageBody> iterator = wsClient.getRequestQueue().iterator();
        int loginCount = 0;
        while (iterator.hasNext()) {
            BJMessageBody tmp = iterator.next();
            if (tmp.getContent().equals(message)) {
                if (message.contains("login_req")) {
                    loginCount++;
                    if (loginCount > 1) {
                        iterator.remove();
                    }
                }
            }
        }
        // Login text is left out of the signal log because it carries the token.
        if (!message.contains("login_req")) {
            LPLogger.i("signal"+message);
        }
        wsClient.sendMessage(message);
    }
}
