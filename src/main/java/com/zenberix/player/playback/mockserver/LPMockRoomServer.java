/*
 * Acts as the room and chat server for playback driven by an SAEngine. It hands callers RxJava
 * streams of room and chat events, and passes user-list and shape queries to the engine. Each
 * stream getter builds its pipeline on the first call and caches it in a field for later calls.
 * The pipeline comes from LPWSResponseOnSubscribe or LPWSResponseBackPressureOnSubscribe, bound to
 * this object, a model class and a message-type key from the constants. Flowable streams buffer
 * without limit under backpressure, and many streams move delivery to the Android main thread.
 * Speak-apply events alone pass through a hot PublishSubject that the first getter call wires up.
 */
package com.zenberix.player.playback.mockserver;

import com.baijiahulian.common.networkv2_ws.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.models.LPDeleteMessageModel;
import com.zenberix.livecore.models.LPDocumentModel;
import com.zenberix.livecore.models.LPJsonModel;
import com.zenberix.livecore.models.LPMediaModel;
import com.zenberix.livecore.models.LPMessageDataModel;
import com.zenberix.livecore.models.LPMessageModel;
import com.zenberix.livecore.models.LPPresenterChangeModel;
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
import com.zenberix.livecore.models.roomresponse.LPResRoomDocAttachModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomDocDelModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomDocDetachModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomDocLibraryListModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomGiftReceiveModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomLinkTypeChangeModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomLoginConflictModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomLoginModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomMyGiftModel;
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
import com.zenberix.livecore.network.ChatServer;
import com.zenberix.livecore.network.RoomServer;
import com.zenberix.livecore.utils.LPWSResponseBackPressureOnSubscribe;
import com.zenberix.livecore.utils.LPWSResponseOnSubscribe;
import com.zenberix.player.sae.SAEngine;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Shared state is the cached stream fields and the heartbeat subject. The getters create these
 * with a plain null check and no locking, so their first calls are expected from one thread. If
 * two threads made the first call at once, each could build and store its own pipeline.
 */
public class LPMockRoomServer extends LPMockWSServer implements ChatServer, RoomServer {
    /**
     * These are the message-type keys. A getter passes one of them to a response helper to choose
     * which events its stream carries. Names ending in _REQ or _TRIGGER pair with a _RES or bare
     * broadcast name. Most streams listen on the reply side, for example doc_all_res rather than
     * doc_all_req. Only three listen on a request-side key: speak invite, speak apply and
     * message-delete trigger.
     */
    private final static String LP_ROOM_SERVER_LOGIN_REQ = "login_req";
    private final static String LP_ROOM_SERVER_LOGIN_RES = "login_res";
    private final static String LP_ROOM_SERVER_LINK_INFO_REQ = "link_info_req";
    private final static String LP_ROOM_SERVER_LINK_INFO_RES = "link_info_res";
    private final static String LP_ROOM_SERVER_RUNTIME_INFO_REQ = "runtime_info_req";
    private final static String LP_ROOM_SERVER_RUNTIME_INFO_RES = "runtime_info_res";
    private final static String LP_ROOM_SERVER_LOGIN_CONFLICT = "login_conflict";
    private final static String LP_ROOM_SERVER_CLASS_START_REQ = "class_start_trigger";
    private final static String LP_ROOM_SERVER_CLASS_START_RES = "class_start";
    private final static String LP_ROOM_SERVER_CLASS_END_REQ = "class_end_trigger";
    private final static String LP_ROOM_SERVER_CLASS_END_RES = "class_end";
    private final static String LP_ROOM_SERVER_CLASS_SWITCH = "class_switch";
    private final static String LP_ROOM_SERVER_NOTICE_REQ = "notice_req";
    private final static String LP_ROOM_SERVER_NOTICE_RES = "notice_res";
    private final static String LP_ROOM_SERVER_NOTICE_CHANGE_REQ = "notice_change_trigger";
    private final static String LP_ROOM_SERVER_NOTICE_CHANGE_RES = "notice_change";
    private final static String LP_ROOM_SERVER_DOC_ALL_REQ = "doc_all_req";
    private final static String LP_ROOM_SERVER_DOC_ALL_RES = "doc_all_res";
    private final static String LP_ROOM_SERVER_DOC_ATTACH_REQ = "doc_attach_req";
    private final static String LP_ROOM_SERVER_DOC_ATTACH_RES = "doc_attach_res";
    private final static String LP_ROOM_SERVER_DOC_DETACH_REQ = "doc_detach_req";
    private final static String LP_ROOM_SERVER_DOC_DETACH_RES = "doc_detach_res";
    private final static String LP_ROOM_SERVER_DOC_LIBRARY_LIST_REQ = "doc_library_list_req";
    private final static String LP_ROOM_SERVER_DOC_LIBRARY_LIST_RES = "doc_library_list_res";
    /**
     * Trigger and broadcast pairs follow a different pattern from req and res pairs:
     * doc_add_trigger pairs with plain doc_add. The doc add, doc delete and page change streams
     * listen on the plain broadcast names.
     */
    private final static String LP_ROOM_SERVER_DOC_ADD_REQ = "doc_add_trigger";
    private final static String LP_ROOM_SERVER_DOC_ADD_RES = "doc_add";
    private final static String LP_ROOM_SERVER_DOC_DEL_REQ = "doc_del_trigger";
    private final static String LP_ROOM_SERVER_DOC_DEL_RES = "doc_del";
    private final static String LP_ROOM_SERVER_PAGE_CHANGE_REQ = "page_change_trigger";
    private final static String LP_ROOM_SERVER_PAGE_CHANGE_RES = "page_change";
    /**
     * Shape keys come in trigger and broadcast pairs. The four shape Flowables listen on the
     * broadcast names shape_add, shape_del, shape_update and shape_laser, while shape_all_res
     * feeds the separate shape-all Observable.
     */
    private final static String LP_ROOM_SERVER_SHAPE_ADD_TRIGGER = "shape_add_trigger";
    private final static String LP_ROOM_SERVER_SHAPE_DEL_TRIGGER = "shape_del_trigger";
    private final static String LP_ROOM_SERVER_SHAPE_UPDATE_TRIGGER = "shape_update_trigger";
    private final static String LP_ROOM_SERVER_SHAPE_LASER_TRIGGER = "shape_laser_trigger";
    private final static String LP_ROOM_SERVER_SHAPE_ADD = "shape_add";
    private final static String LP_ROOM_SERVER_SHAPE_DEL = "shape_del";
    private final static String LP_ROOM_SERVER_SHAPE_UPDATE = "shape_update";
    private final static String LP_ROOM_SERVER_SHAPE_LASER = "shape_laser";
    private final static String LP_ROOM_SERVER_SHAPE_ALL_REQ = "shape_all_req";
    private final static String LP_ROOM_SERVER_SHAPE_ALL_RES = "shape_all_res";
    private final static String LP_ROOM_SERVER_UDP_DOWNLINK_SERVER_SWITCH_REQ = "udp_downlink_server_switch_trigger";
    private final static String LP_ROOM_SERVER_UDP_UPLINK_SERVER_SWITCH_REQ = "udp_uplink_server_switch_trigger";
    private final static String LP_ROOM_SERVER_MEDIA_PUBLISH_TRIGGER = "media_publish_trigger";
    private final static String LP_ROOM_SERVER_MEDIA_PUBLISH_BROADCAST = "media_publish";
    private final static String LP_ROOM_SERVER_MEDIA_REPUBLISH_TRIGGER = "media_republish_trigger";
    private final static String LP_ROOM_SERVER_MEDIA_REPUBLISH_BROADCAST = "media_republish";
    private final static String LP_ROOM_SERVER_MEDIA_REMOTE_CONTROL_TRIGGER = "media_remote_control_trigger";
    private final static String LP_ROOM_SERVER_MEDIA_REMOTE_CONTROL = "media_remote_control";
    private final static String LP_ROOM_SERVER_AV_PLAY_BUFFER_ADD_REQ = "av_play_buffer_add_trigger";
    /**
     * Used only by getObservableOfMockClearCache.
     */
    private final static String LP_ROOM_SERVER_MOCK_CLEAR_CACHE = "mock_clear_cache";

    /**
     * The incoming chat stream is keyed on "message_send", the same string as the outgoing action
     * name. A received message is therefore matched by that string, not by a name ending in
     * _receive.
     */
    private final static String LP_CHAT_SERVER_MESSAGE_RECEIVE = "message_send";
    private final static String LP_CHAT_SERVER_MESSAGE_DELETE = "message_delete";
    /**
     * The delete-trigger stream listens on this _trigger key directly, while the plain delete
     * stream listens on message_delete.
     */
    private final static String LP_CHAT_SERVER_MESSAGE_DELETE_TRIGGER = "message_delete_trigger";

    private final static String LP_ROOM_SERVER_HEART_BEAT = "heart_beat";
    private final static String LP_ROOM_SERVER_BROADCAST_SEND = "broadcast_send";
    private final static String LP_ROOM_SERVER_BROADCAST_RECEIVE = "broadcast_receive";
    private final static String LP_ROOM_SERVER_BROADCAST_CACHE_REQ = "broadcast_cache_req";
    private final static String LP_ROOM_SERVER_BROADCAST_CACHE_RES = "broadcast_cache_res";
    /**
     * command_send pairs with command_receive. getObservableOfCommandReceive listens on the latter
     * and types its events as LPResRoomDebugModel.
     */
    private final static String LP_ROOM_SERVER_COMMAND_SEND_REQ = "command_send";
    private final static String LP_ROOM_SERVER_COMMAND_SEND_RES = "command_receive";

    private final static String LP_ROOM_SERVER_PRESENTER_CHANGE = "presenter_change";

    /**
     * Count changes, joins and leaves are broadcasts with no _res suffix, and they feed buffered
     * Flowables. User state, more and active replies use _res keys and feed Observables.
     */
    private final static String LP_ROOM_SERVER_USER_COUNT_CHANGE = "user_count_change";
    private final static String LP_ROOM_SERVER_USER_OUT = "user_out";
    private final static String LP_ROOM_SERVER_USER_IN = "user_in";
    private final static String LP_ROOM_SERVER_USER_STATE_REQ = "user_state_req";
    private final static String LP_ROOM_SERVER_USER_STATE_RES = "user_state_res";
    private final static String LP_ROOM_SERVER_USER_MORE_REQ = "user_more_req";
    private final static String LP_ROOM_SERVER_USER_MORE_RES = "user_more_res";
    private final static String LP_ROOM_SERVER_USER_ACTIVE_REQ = "user_active_req";
    private final static String LP_ROOM_SERVER_USER_ACTIVE_RES = "user_active_res";

    /**
     * The gift stream listens on gift_receive and the my-gift stream on my_gift_res. The gift_send
     * and my_gift_req keys name the outgoing side.
     */
    private final static String LP_ROOM_SERVER_GIFT_SEND_REQ = "gift_send";
    private final static String LP_ROOM_SERVER_GIFT_RECEIVE_RES = "gift_receive";
    private final static String LP_ROOM_SERVER_MY_GIFT_REQ = "my_gift_req";
    private final static String LP_ROOM_SERVER_MY_GIFT_RES = "my_gift_res";

    /**
     * Forbid-chat events are keyed on message_send_forbid, although the constant's name does not
     * contain SEND.
     */
    private final static String LP_ROOM_SERVER_FORBID_CHAT = "message_send_forbid";
    /**
     * The speak invite and speak apply streams listen on these _req keys, not on a reply key, so
     * their subscribers see events carrying the request-side names.
     */
    private final static String LP_ROOM_SERVER_SPEAK_INVITE_REQ = "speak_invite_req";
    private final static String LP_ROOM_SERVER_SPEAK_APPLY_REQ = "speak_apply_req";
    private final static String LP_ROOM_SERVER_SPEAK_APPLY_RES = "speak_apply_res";
    private final static String LP_ROOM_SERVER_USER_MEDIA_CONTROL_REQ = "user_media_control_trigger";
    private final static String LP_ROOM_SERVER_CALL_SERVICE_REQ = "call_service_req";
    private final static String LP_ROOM_SERVER_CALL_SERVICE_RES = "call_service_res";
    private final static String LP_ROOM_SERVER_USER_LINK_SWITCH_REQ = "user_link_switch_trigger";
    private final static String LP_ROOM_SERVER_UPLINK_LINK_TYPE_CHANGE_REQ = "uplink_link_type_change_trigger";
    private final static String LP_ROOM_SERVER_DOWNLINK_LINK_TYPE_CHANGE_REQ = "downlink_link_type_change_trigger";

    private Disposable heartSubscription;
    private HashMap<String, Object> mCommonParams;
    /**
     * Created on the first getmSubjectOfHeartbeat call and reused after that. As a PublishSubject,
     * it delivers only values emitted after a subscriber attaches.
     */
    private PublishSubject<Long> mSubjectOfHeartbeat;

    /**
     * Each stream field stays null until its getter first runs. From then on it holds the one
     * pipeline that the getter returns on every later call.
     */
    private Observable<LPRoomForbidChatModel> observableOfForbidChat;

    /**
     * Fields typed Flowable are built with Flowable.create and BackpressureStrategy.BUFFER. When a
     * subscriber is slow, events queue in memory instead of being dropped or failing with
     * MissingBackpressureException.
     */
    private Flowable<LPMediaModel> observableOfMedia;
    private Observable<LPPresenterChangeModel> observableOfPresenterChange;
    private Flowable<LPMediaModel> observableOfMediaRepublish;
    private Flowable<LPMockClearCacheModel> observableOfMockClearCache;
    private Observable<LPSpeakInviteModel> observableOfSpeakInvite;
    private Observable<LPResRoomCodeOnlyModel> observableOfCallServiceRes;
    private Observable<LPResRoomShapeMultipleModel> observableOfShapeAll;
    private Flowable<LPResRoomShapeSingleModel> observableOfShapeAdd;
    private Flowable<LPResRoomShapeDelModel> observableOfShapeDel;
    private Flowable<LPResRoomShapeMultipleModel> observableOfShapeUpdate;
    private Flowable<LPResRoomShapeSingleModel> observableOfShapeLaser;
    private Observable<LPResRoomMediaControlModel> observableOfSpeakApplyRes;
    private Observable<LPResRoomMediaControlModel> observableOfMediaRemoteControl;
    private Observable<LPResRoomLoginModel> observableOfLogin;
    private Observable<LPResRoomLoginConflictModel> observableOfLoginConfict;
    private Observable<LPDeleteMessageModel> observableOfDeleteMessage;
    private Observable<LPDeleteMessageModel> observableOfDeleteMessageTrigger;
    private Flowable<LPJsonModel> observableOfBroadcastCache;
    private Observable<LPJsonModel> observableOfBroadcastReceive;
    private Observable<LPResRoomModel> observableOfClassSwitch;
    private Observable<LPResRoomUserStateModel> observableOfUserState;
    private Observable<LPResRoomActiveUserListModel> observableOfActiveUser;
    private Observable<LPResRoomUserMoreModel> observableOfMoreUser;
    private Flowable<LPResRoomUserCountModel> observableOfUserCount;
    private Flowable<LPResRoomUserInModel> observableOfUserIn;
    private Flowable<LPResRoomUserOutModel> observableOfUserOut;
    private Observable<LPResRoomClassStartModel> observableOfClassStart;
    private Observable<LPResRoomClassEndModel> observableOfClassEnd;
    private Observable<LPResRoomNoticeModel> observableOfNoticeChange;
    private Observable<LPResRoomNoticeModel> observableOfNotice;
    private Flowable<LPResRoomDocAllModel> observableOfDocAll;
    private Flowable<LPResRoomDocAddModel> observableOfDocAdd;
    private Flowable<LPResRoomDocDelModel> observableOfDocDel;
    private Flowable<LPResRoomPageChangeModel> observableOfPageChange;
    private Observable<LPResRoomDocAttachModel> observableOfDocAttach;
    private Observable<LPResRoomDocDetachModel> observableOfDocDetach;
    private Observable<LPResRoomDocLibraryListModel> observableOfDocLibraryList;
    private Observable<LPResRoomGiftReceiveModel> observableOfGiftReceive;
    private Observable<LPResRoomMyGiftModel> observableOfMyGift;
    /**
     * Holds a PublishSubject, not a create() pipeline. handleStuSpeakApply depends on this when it
     * casts the field back to PublishSubject.
     */
    private Observable<LPResRoomStuSpeakApplyModel> observableOfStuSpeakApply;
    private Observable<LPResRoomDebugModel> observableOfCommandReceive;
    private Flowable<LPMessageModel> observableOfReceiveMessage;

    /**
     * The engine is handed to LPMockWSServer. The two query methods below reach an engine through
     * getSAEngine().
     */
    public LPMockRoomServer(SAEngine engine) {
        super(engine);
    }

    @Override
    public Observable<LPRoomForbidChatModel> getObservableOfForbidChat() {
        // Observable.create is cold. The cached instance is shared, but each subscribe runs the
        // response helper again, so two subscribers get two separate hookups rather than one
        // shared feed. No observeOn is applied, so forbid-chat events reach subscribers on
        // whatever thread the helper emits on.
        if (observableOfForbidChat == null) {
            observableOfForbidChat = Observable.create(new LPWSResponseOnSubscribe<>(this, LPRoomForbidChatModel.class, LP_ROOM_SERVER_FORBID_CHAT));
        }
        return observableOfForbidChat;
    }

    @Override
    public Observable<LPRoomRollCallModel> getObservableOfRollCall() {
        // Subscribers get onComplete at once with no items, so no roll call ever arrives through
        // this server. The returned Observable is never null, so callers can subscribe without a
        // check.
        return Observable.empty();
    }

    @Override
    public Flowable<LPMediaModel> getObservableOfMedia() {
        if (observableOfMedia == null) {
            // Media publish events stay on the helper's thread and buffer without bound. No thread
            // switch or filter is applied.
            observableOfMedia = Flowable.create(new LPWSResponseBackPressureOnSubscribe<>(this, LPMediaModel.class, LP_ROOM_SERVER_MEDIA_PUBLISH_BROADCAST), BackpressureStrategy.BUFFER);
        }
        return observableOfMedia;
    }

    @Override
    public Observable<LPPresenterChangeModel> getObservableOfPresenterChange() {
        // Presenter changes are a plain Observable with no thread switch, so subscribers run on
        // the emitting thread and must hop to the main thread themselves before touching views.
        if (observableOfPresenterChange == null) {
            observableOfPresenterChange = Observable.create(new LPWSResponseOnSubscribe<>(this, LPPresenterChangeModel.class, LP_ROOM_SERVER_PRESENTER_CHANGE));
        }
        return observableOfPresenterChange;
    }

    @Override
    public Flowable<LPMediaModel> getObservableOfMediaRepublish() {
        if (observableOfMediaRepublish == null) {
            // Republish uses the same LPMediaModel type as publish but its own key. Subscribers
            // can tell a republish from a first publish only by which getter's stream the event
            // came from.
            observableOfMediaRepublish = Flowable.create(new LPWSResponseBackPressureOnSubscribe<>(this, LPMediaModel.class, LP_ROOM_SERVER_MEDIA_REPUBLISH_BROADCAST), BackpressureStrategy.BUFFER);
        }
        return observableOfMediaRepublish;
    }

    private void requestHeart() {
    }

    @Override
    public void requestUserMore(int page) {
        // The page argument is ignored. Every call asks the engine for all users, so page 0 and
        // page 3 start the same query. The method returns nothing, and any reply reaches callers
        // only through the streams.
        getSAEngine().queryAllUsers();
    }

    @Override
    public Flowable<LPMockClearCacheModel> getObservableOfMockClearCache() {
        if (observableOfMockClearCache == null) {
            // Delivered on the engine's thread, in line with the chat messages, so the chat can
            // order the clear before the state that follows it.
            observableOfMockClearCache = Flowable.create(new LPWSResponseBackPressureOnSubscribe<>(this, LPMockClearCacheModel.class, LP_ROOM_SERVER_MOCK_CLEAR_CACHE), BackpressureStrategy.BUFFER);
        }
        return observableOfMockClearCache;
    }

    @Override
    public void requestShapeAll(String docId, int page) {
        // docId and page go to the engine unchanged. Nothing here checks for a null docId or a
        // negative page, so any such check has to happen in the engine.
        getSAEngine().queryShapes(docId, page);
    }

    @Override
    public Observable<LPSpeakInviteModel> getObservableOfSpeakInvite() {
        // Listens on speak_invite_req, the request-side key, and stays on the emitting thread.
        if (observableOfSpeakInvite == null) {
            observableOfSpeakInvite = Observable.create(new LPWSResponseOnSubscribe<LPSpeakInviteModel>(this, LPSpeakInviteModel.class, LP_ROOM_SERVER_SPEAK_INVITE_REQ));
        }
        return observableOfSpeakInvite;
    }

    @Override
    public Observable<LPResRoomCodeOnlyModel> getObservableOfCallService() {
        // Call-service replies are read from call_service_res as LPResRoomCodeOnlyModel and
        // delivered on the emitting thread. The field's name ends in Res while the getter's name
        // does not, but both refer to this one stream.
        if (observableOfCallServiceRes == null) {
            observableOfCallServiceRes = Observable.create(new LPWSResponseOnSubscribe<>(this, LPResRoomCodeOnlyModel.class, LP_ROOM_SERVER_CALL_SERVICE_RES));
        }
        return observableOfCallServiceRes;
    }

    @Override
    public Observable<LPResRoomShapeMultipleModel> getObservableOfShapeAll() {
        // Unlike the other shape streams, shape-all is an Observable, so it has no backpressure
        // strategy. It also has no thread switch.
        if (observableOfShapeAll == null) {
            observableOfShapeAll = Observable.create(new LPWSResponseOnSubscribe<>(this, LPResRoomShapeMultipleModel.class, LP_ROOM_SERVER_SHAPE_ALL_RES));
        }
        return observableOfShapeAll;
    }

    @Override
    public Flowable<LPResRoomShapeSingleModel> getObservableOfShapeAdd() {
        // Add and laser events carry a single shape model. Both are buffered Flowables on the
        // emitting thread, so a burst of strokes queues in order rather than being lost.
        if (observableOfShapeAdd == null) {
            observableOfShapeAdd = Flowable.create(new LPWSResponseBackPressureOnSubscribe<>(this, LPResRoomShapeSingleModel.class, LP_ROOM_SERVER_SHAPE_ADD), BackpressureStrategy.BUFFER);
        }
        return observableOfShapeAdd;
    }

    @Override
    public Flowable<LPResRoomShapeDelModel> getObservableOfShapeDel() {
        // Deletes use their own LPResRoomShapeDelModel and stay on the emitting thread, so they
        // keep their order relative to add events only if the helper emits both from one thread.
        if (observableOfShapeDel == null) {
            observableOfShapeDel = Flowable.create(new LPWSResponseBackPressureOnSubscribe<>(this, LPResRoomShapeDelModel.class, LP_ROOM_SERVER_SHAPE_DEL), BackpressureStrategy.BUFFER);
        }
        return observableOfShapeDel;
    }

    @Override
    public Flowable<LPResRoomShapeMultipleModel> getObservableOfShapeUpdate() {
        // Update events carry LPResRoomShapeMultipleModel, the same type as shape-all replies, so
        // one update event can hold several shapes.
        if (observableOfShapeUpdate == null) {
            observableOfShapeUpdate = Flowable.create(new LPWSResponseBackPressureOnSubscribe<>(this, LPResRoomShapeMultipleModel.class, LP_ROOM_SERVER_SHAPE_UPDATE), BackpressureStrategy.BUFFER);
        }
        return observableOfShapeUpdate;
    }

    @Override
    public Flowable<LPResRoomShapeSingleModel> getObservableOfShapeLaser() {
        // Laser events share LPResRoomShapeSingleModel with shape adds and differ from them only
        // by key.
        if (observableOfShapeLaser == null) {
            observableOfShapeLaser = Flowable.create(new LPWSResponseBackPressureOnSubscribe<>(this, LPResRoomShapeSingleModel.class, LP_ROOM_SERVER_SHAPE_LASER), BackpressureStrategy.BUFFER);
        }
        return observableOfShapeLaser;
    }

    @Override
    public Observable<LPResRoomMediaControlModel> getObservableOfSpeakApplyRes() {
        // observeOn(mainThread) moves delivery onto the Android main looper, so subscribers may
        // touch views. Events are queued and arrive in order after the main thread's current work
        // finishes.
        if (observableOfSpeakApplyRes == null) {
            observableOfSpeakApplyRes = Observable.create(new LPWSResponseOnSubscribe<>(this, LPResRoomMediaControlModel.class, LP_ROOM_SERVER_SPEAK_APPLY_RES))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfSpeakApplyRes;
    }

    @Override
    public Observable<LPResRoomMediaControlModel> getObservableOfMediaRemoteControl() {
        // Shares LPResRoomMediaControlModel with speak-apply replies. The two streams differ only
        // in key.
        if (observableOfMediaRemoteControl == null) {
            observableOfMediaRemoteControl = Observable.create(new LPWSResponseOnSubscribe<>(this, LPResRoomMediaControlModel.class, LP_ROOM_SERVER_MEDIA_REMOTE_CONTROL))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfMediaRemoteControl;
    }

    public Observable<LPResRoomLoginModel> getObservableOfLogin() {
        // Login replies are read from login_res and observed on the main thread. This getter
        // carries no @Override, unlike most getters here.
        if (observableOfLogin == null) {
            observableOfLogin = Observable.create(new LPWSResponseOnSubscribe<LPResRoomLoginModel>(this, LPResRoomLoginModel.class, LP_ROOM_SERVER_LOGIN_RES))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfLogin;
    }

    @Override
    public Observable<LPResRoomLoginConflictModel> getObservableOfLoginConfict() {
        // Login conflict events are delivered on the main thread.
        if (observableOfLoginConfict == null) {
            observableOfLoginConfict = Observable.create(new LPWSResponseOnSubscribe<>(this, LPResRoomLoginConflictModel.class, LP_ROOM_SERVER_LOGIN_CONFLICT))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfLoginConfict;
    }

    @Override
    public Flowable<LPJsonModel> getObservableOfBroadcastCache() {
        if (observableOfBroadcastCache == null) {
            // BUFFER sits before the main-thread hop. observeOn keeps its own bounded queue and
            // requests more items as the main thread drains it, so any excess waits in the
            // unbounded upstream buffer.
            observableOfBroadcastCache = Flowable.create(new LPWSResponseBackPressureOnSubscribe<>(this, LPJsonModel.class, LP_ROOM_SERVER_BROADCAST_CACHE_RES), BackpressureStrategy.BUFFER)
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfBroadcastCache;
    }

    @Override
    public Observable<LPJsonModel> getObservableOfBroadcastReceive() {
        if (observableOfBroadcastReceive == null) {
            // Received broadcasts are a cold Observable delivered on the main thread. Because it
            // is cold, each subscriber gets its own helper hookup.
            observableOfBroadcastReceive = Observable.create(new LPWSResponseOnSubscribe<LPJsonModel>(this, LPJsonModel.class, LP_ROOM_SERVER_BROADCAST_RECEIVE))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfBroadcastReceive;
    }

    @Override
    public Observable<LPResRoomModel> getObservableOfClassSwitch() {
        if (observableOfClassSwitch == null) {
            // Class switch events stay on the emitting thread, unlike class start and class end,
            // which move to the main thread.
            observableOfClassSwitch = Observable.create(new LPWSResponseOnSubscribe<>(this, LPResRoomModel.class, LP_ROOM_SERVER_CLASS_SWITCH));
        }
        return observableOfClassSwitch;
    }

    @Override
    public Observable<LPResRoomUserStateModel> getObservableOfUserState() {
        if (observableOfUserState == null) {
            // User state replies from user_state_res are delivered on the main thread.
            observableOfUserState = Observable.create(new LPWSResponseOnSubscribe<>(this, LPResRoomUserStateModel.class, LP_ROOM_SERVER_USER_STATE_RES))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfUserState;
    }

    @Override
    public Observable<LPResRoomActiveUserListModel> getObservableOfUserActive() {
        if (observableOfActiveUser == null) {
            // Active-user replies stay on the emitting thread. The explicit type argument does the
            // same job as the diamond used elsewhere.
            observableOfActiveUser = Observable.create(new LPWSResponseOnSubscribe<LPResRoomActiveUserListModel>(this, LPResRoomActiveUserListModel.class, LP_ROOM_SERVER_USER_ACTIVE_RES));
        }
        return observableOfActiveUser;
    }

    @Override
    public Observable<LPResRoomUserMoreModel> getObservableOfUserMore() {
        if (observableOfMoreUser == null) {
            // requestUserMore returns nothing. Subscribers here receive user_more_res events on
            // the main thread.
            observableOfMoreUser = Observable.create(new LPWSResponseOnSubscribe<>(this, LPResRoomUserMoreModel.class, LP_ROOM_SERVER_USER_MORE_RES))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfMoreUser;
    }

    @Override
    public Flowable<LPResRoomUserCountModel> getObservableOfUserCountChange() {
        if (observableOfUserCount == null) {
            // distinctUntilChanged passes an event only when its key differs, by equals, from the
            // previous event's key. For counts 12, 12, 13, 12, subscribers see 12, 13, 12. The
            // last-seen key is kept per subscription, so a new subscriber always receives its
            // first event.
            observableOfUserCount = Flowable.create(new LPWSResponseBackPressureOnSubscribe<>(this, LPResRoomUserCountModel.class, LP_ROOM_SERVER_USER_COUNT_CHANGE), BackpressureStrategy.BUFFER)
                    .distinctUntilChanged(new Function<LPResRoomUserCountModel, Integer>() {
                        @Override
                        public Integer apply(LPResRoomUserCountModel lpResRoomUserCountModel) throws Exception {
                            return lpResRoomUserCountModel.userCount;
                        }
                    });
        }
        return observableOfUserCount;
    }

    @Override
    public Flowable<LPResRoomUserInModel> getObservableOfUserIn() {
        if (observableOfUserIn == null) {
            // Joins are buffered and not deduplicated, so two identical join events both reach
            // subscribers.
            observableOfUserIn = Flowable.create(new LPWSResponseBackPressureOnSubscribe<>(this, LPResRoomUserInModel.class, LP_ROOM_SERVER_USER_IN), BackpressureStrategy.BUFFER);
        }
        return observableOfUserIn;
    }

    @Override
    public Flowable<LPResRoomUserOutModel> getObservableOfUserOut() {
        if (observableOfUserOut == null) {
            // Leaves are not deduplicated either, and they stay on the emitting thread.
            observableOfUserOut = Flowable.create(new LPWSResponseBackPressureOnSubscribe<>(this, LPResRoomUserOutModel.class, LP_ROOM_SERVER_USER_OUT), BackpressureStrategy.BUFFER);
        }
        return observableOfUserOut;
    }

    @Override
    public Observable<LPResRoomClassStartModel> getObservableOfClassStart() {
        if (observableOfClassStart == null) {
            // Class start events from class_start are delivered on the main thread.
            observableOfClassStart = Observable.create(new LPWSResponseOnSubscribe<>(this, LPResRoomClassStartModel.class, LP_ROOM_SERVER_CLASS_START_RES))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfClassStart;
    }

    @Override
    public Observable<LPResRoomClassEndModel> getObservableOfClassEnd() {
        if (observableOfClassEnd == null) {
            // Class end events from class_end are delivered on the main thread.
            observableOfClassEnd = Observable.create(new LPWSResponseOnSubscribe<>(this, LPResRoomClassEndModel.class, LP_ROOM_SERVER_CLASS_END_RES))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfClassEnd;
    }

    @Override
    public Observable<LPResRoomNoticeModel> getObservableOfNoticeChange() {
        if (observableOfNoticeChange == null) {
            // Notice changes and full notice replies share LPResRoomNoticeModel but use separate
            // keys and pipelines. A subscriber to one stream sees nothing from the other.
            observableOfNoticeChange = Observable.create(new LPWSResponseOnSubscribe<>(this, LPResRoomNoticeModel.class, LP_ROOM_SERVER_NOTICE_CHANGE_RES))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfNoticeChange;
    }

    @Override
    public Observable<LPResRoomNoticeModel> getObservableOfNotice() {
        if (observableOfNotice == null) {
            // Notice replies come from notice_res, not from the notice_change broadcast.
            observableOfNotice = Observable.create(new LPWSResponseOnSubscribe<>(this, LPResRoomNoticeModel.class, LP_ROOM_SERVER_NOTICE_RES))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfNotice;
    }

    @Override
    public Flowable<LPResRoomDocAllModel> getObservableOfDocAll() {
        if (observableOfDocAll == null) {
            // A buffered Flowable that is also moved to the main thread. Upstream buffering is
            // unbounded, while the hop itself uses observeOn's bounded prefetch.
            observableOfDocAll = Flowable.create(new LPWSResponseBackPressureOnSubscribe<>(this, LPResRoomDocAllModel.class, LP_ROOM_SERVER_DOC_ALL_RES), BackpressureStrategy.BUFFER)
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfDocAll;
    }

    public Observable<LPResRoomDocAttachModel> getObservableOfDocAttach() {
        if (observableOfDocAttach == null) {
            // Doc attach replies from doc_attach_res are delivered on the main thread. This getter
            // carries no @Override.
            observableOfDocAttach = Observable.create(new LPWSResponseOnSubscribe<>(this, LPResRoomDocAttachModel.class, LP_ROOM_SERVER_DOC_ATTACH_RES))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfDocAttach;
    }

    public Observable<LPResRoomDocDetachModel> getObservableOfDocDetach() {
        if (observableOfDocDetach == null) {
            // Doc detach replies from doc_detach_res are delivered on the main thread.
            observableOfDocDetach = Observable.create(new LPWSResponseOnSubscribe<>(this, LPResRoomDocDetachModel.class, LP_ROOM_SERVER_DOC_DETACH_RES))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfDocDetach;
    }

    public Observable<LPResRoomDocLibraryListModel> getObservableOfDocLibraryList() {
        if (observableOfDocLibraryList == null) {
            // Library list replies from doc_library_list_res are delivered on the main thread.
            observableOfDocLibraryList = Observable.create(new LPWSResponseOnSubscribe<>(this, LPResRoomDocLibraryListModel.class, LP_ROOM_SERVER_DOC_LIBRARY_LIST_RES))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfDocLibraryList;
    }

    @Override
    public Flowable<LPResRoomDocAddModel> getObservableOfDocAdd() {
        if (observableOfDocAdd == null) {
            // Doc additions listen on the plain doc_add broadcast and stay on the emitting thread.
            observableOfDocAdd = Flowable.create(new LPWSResponseBackPressureOnSubscribe<>(this, LPResRoomDocAddModel.class, LP_ROOM_SERVER_DOC_ADD_RES), BackpressureStrategy.BUFFER);
        }
        return observableOfDocAdd;
    }

    @Override
    public Flowable<LPResRoomDocDelModel> getObservableOfDocDel() {
        if (observableOfDocDel == null) {
            // Doc deletions listen on the plain doc_del broadcast and stay on the emitting thread.
            observableOfDocDel = Flowable.create(new LPWSResponseBackPressureOnSubscribe<>(this, LPResRoomDocDelModel.class, LP_ROOM_SERVER_DOC_DEL_RES), BackpressureStrategy.BUFFER);
        }
        return observableOfDocDel;
    }

    @Override
    public Flowable<LPResRoomPageChangeModel> getObservableOfPageChange() {
        if (observableOfPageChange == null) {
            // After hopping to the main thread, each page change is delivered again on the main
            // thread 300 ms later.
            observableOfPageChange = Flowable.create(new LPWSResponseBackPressureOnSubscribe<>(this, LPResRoomPageChangeModel.class, LP_ROOM_SERVER_PAGE_CHANGE_RES), BackpressureStrategy.BUFFER)
                    .observeOn(AndroidSchedulers.mainThread())
                    .delay(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread());
        }
        return observableOfPageChange;
    }

    @Override
    public Observable<LPResRoomGiftReceiveModel> getObservableOfGiftReceive() {
        if (observableOfGiftReceive == null) {
            // Received gifts from gift_receive are delivered on the main thread.
            observableOfGiftReceive = Observable.create(new LPWSResponseOnSubscribe<>(this, LPResRoomGiftReceiveModel.class, LP_ROOM_SERVER_GIFT_RECEIVE_RES))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfGiftReceive;
    }

    public Observable<LPResRoomMyGiftModel> getObservableOfMyGift() {
        if (observableOfMyGift == null) {
            // my_gift_res replies are delivered on the main thread.
            observableOfMyGift = Observable.create(new LPWSResponseOnSubscribe<>(this, LPResRoomMyGiftModel.class,LP_ROOM_SERVER_MY_GIFT_RES))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfMyGift;
    }

    @Override
    public Observable<LPResRoomStuSpeakApplyModel> getObservableOfStuSpeakApply() {
        // Only the first call builds the subject and starts the feed. Later calls return the same
        // subject without subscribing again.
        if (observableOfStuSpeakApply == null) {
            // The field is assigned before the subscribe below. The consumer may run during
            // subscribe, and handleStuSpeakApply would fail on a null field if the order were
            // reversed.
            observableOfStuSpeakApply = PublishSubject.create();
            // This subscribe is made immediately, so the feed is hot from the first getter call.
            // Events that arrive before any caller subscribes to the subject are lost, as
            // PublishSubject does not replay.
            Observable.create(new LPWSResponseOnSubscribe<LPResRoomStuSpeakApplyModel>(this, LPResRoomStuSpeakApplyModel.class, LP_ROOM_SERVER_SPEAK_APPLY_REQ))
                    .subscribe(new Consumer<LPResRoomStuSpeakApplyModel>() {
                        @Override
                        public void accept(LPResRoomStuSpeakApplyModel model) throws Exception {
                            handleStuSpeakApply(model);
                        }
                    });
        }
        return observableOfStuSpeakApply;
    }

    /**
     * The cast holds because the only assignment to observableOfStuSpeakApply stores a
     * PublishSubject. onNext runs on the thread the helper emits on, with no thread switch.
     */
    private void handleStuSpeakApply(LPResRoomStuSpeakApplyModel model) {
        ((PublishSubject<LPResRoomStuSpeakApplyModel>) observableOfStuSpeakApply).onNext(model);
    }

    @Override
    public Observable<LPResRoomDebugModel> getObservableOfCommandReceive() {
        if (observableOfCommandReceive == null) {
            // Command replies from command_receive are typed as LPResRoomDebugModel and delivered
            // on the main thread.
            observableOfCommandReceive = Observable.create(new LPWSResponseOnSubscribe<>(this, LPResRoomDebugModel.class, LP_ROOM_SERVER_COMMAND_SEND_RES))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfCommandReceive;
    }

    /**
     * Observable.interval runs on RxJava's computation scheduler. The first tick comes 30 s after
     * subscribe, then one every 30 s, and each tick hops to the main thread. The returned
     * Disposable is the only handle that stops the timer.
     */
    private Disposable subscribeHeartBeat() {
        return Observable.interval(30, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                    }
                });
    }

    /**
     * Creates the subject once and returns the same instance on every later call, so all callers
     * share one heartbeat channel.
     */
    public PublishSubject<Long> getmSubjectOfHeartbeat() {
        if (mSubjectOfHeartbeat == null) {
            mSubjectOfHeartbeat = PublishSubject.create();
        }
        return mSubjectOfHeartbeat;
    }

    @Override
    public void onStateChanged(BJWebSocketClient client, BJWebSocketClient.State newState) {
        return;
    }

    @Override
    public void onSentMessageFailure(BJWebSocketClient client, BJMessageBody body) {
        return;
    }

    @Override
    public Flowable<LPMessageModel> getObservableOfReceiveMessage() {
        if (observableOfReceiveMessage == null) {
            // Chat messages have no observeOn, so they reach subscribers on the helper's thread,
            // in the order it emits them.
            observableOfReceiveMessage = Flowable.create(new LPWSResponseBackPressureOnSubscribe<>(this, LPMessageModel.class, LP_CHAT_SERVER_MESSAGE_RECEIVE), BackpressureStrategy.BUFFER);
        }
        return observableOfReceiveMessage;
    }

    @Override
    public Observable<LPDeleteMessageModel> getObservableOfDeleteMessage() {
        if (observableOfDeleteMessage == null) {
            // Message deletions from message_delete are delivered on the main thread.
            observableOfDeleteMessage = Observable.create(new LPWSResponseOnSubscribe<>(this, LPDeleteMessageModel.class, LP_CHAT_SERVER_MESSAGE_DELETE)).observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfDeleteMessage;
    }

    @Override
    public Observable<LPDeleteMessageModel> getObservableOfDeleteMessageTrigger() {
        if (observableOfDeleteMessageTrigger == null) {
            // Delete triggers use their own key and pipeline, separate from message_delete, and
            // are also delivered on the main thread.
            observableOfDeleteMessageTrigger = Observable.create(new LPWSResponseOnSubscribe<LPDeleteMessageModel>(this, LPDeleteMessageModel.class, LP_CHAT_SERVER_MESSAGE_DELETE_TRIGGER)).observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfDeleteMessageTrigger;
    }

    @Override
    public Observable<LPResRoomPreviousSurveyModel> getObservableOfPreviousSurvey() {
        return null;
    }

    @Override
    public Observable<LPResRoomSurveyReceiveModel> getObservableOfSurveyReceived() {
        return null;
    }

    @Override
    public ReplaySubject<String> getObservableOfJSCommandNotifier() {
        return null;
    }

    @Override
    public Observable<LPResRoomLinkTypeChangeModel> getObservableOfLinkTypeChange() {
        return null;
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizSolution() {
        return null;
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizStart() {
        return null;
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizRes() {
        return null;
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizEnd() {
        return null;
    }

    @Override
    public Observable<LPResRoomSurveyStatisticWrapModel> getObservableOfSurveyStatistic() {
        return null;
    }

    @Override
    public Observable<LPResRoomModel> getObservableOfPresenterClear() {
        return null;
    }

    public void login(String roomId, LPConstants.LPSpeakState speakState, LPUserModel userModel, String pushUrl) {}
    public final void requestServiceCall(String requester, String requesterNickName, String content) {}
    @Override
    public final void sendClassTime(long classStartTime, long classTotalTime) {}
    @Override
    public void requestUserState(String userId) {}
    @Override
    public void requestUserActive() {}
    @Override
    public void requestClassStart() {}
    @Override
    public void requestClassEnd() {}
    @Override
    public void requestDocAll() {}
    @Override
    public void requestDocDel(String docId) {}
    @Override
    public void requestDocAdd(LPDocumentModel lpDocumentModel) {}
    @Override
    public void requestPageChange(String docId, int page) {}
    @Override
    public void requestStuSpeakApply(LPUserModel userModel) {}
    @Override
    public void requestMediaPublish(LPMediaModel mediaModel) {}
    @Override
    public void requestMediaRepublish(LPMediaModel previousMedia) {}
    @Override
    public final void requestMediaRemoteControlTrigger(LPResRoomMediaControlModel controlModel) {}
    @Override
    public final void requestRecordCourse(boolean isRecord) {}
    @Override
    public void responseStuSpeakApply(LPUserModel student, boolean agree) {}
    @Override
    public void requestNoticeChange(String content, String url) {}
    @Override
    public void requestNotice() {}
    @Override
    public void requestGiftSend(LPResRoomGiftReceiveModel giftModel) {}
    public void requestMyGift() {}
    @Override
    public void requestBroadcastSend(String from, JsonElement content, boolean cache, boolean save) {}
    @Override
    public void requestBroadcastCache(String from) {}
    public final void responseCommandSendRuntimeInfo(LPRoomDebugDataRuntimeInfoModel runtimeInfoModel, String from, String to) {}
    public final void responseCommandSendLinkInfo(LPRoomDebugDataLinkInfoModel linkInfoModel, String from, String to) {}
    @Override
    public final void requestShapeDel(LPResRoomShapeDelModel delModel) {}
    @Override
    public final void requestShapeAdd(LPResRoomShapeSingleModel shapeModel) {}
    public void requestDocAttach(LPResRoomDocLibraryListModel.LPAttachDocModel docModel) {}
    public void requestDocDetach(LPResRoomDocLibraryListModel.LPAttachDocModel docModel) {}
    public void requestDocLibraryList() {}
    @Override
    public void sendSpeakInviteRes(int agree) {}
    @Override
    public void sendRemoteControl(String id, boolean isPlay, boolean isAudio) {}
    @Override
    public void sendCommonRequest(String requestString) {}
    @Override
    public void sendQuizSubmit(String jsData) {}
    @Override
    public void sendQuizReq(String jsData) {}
    @Override
    public void requestPreviousSurvey(String jsData) {}
    @Override
    public void sendSurveyAnswer(LPSurveyAnswerModel answerModel) {}
    @Override
    public void sendMessage(String userId, LPMessageDataModel messageDataModel, LPUserModel toUserModel, String mentionUserId) {}
    @Override
    public void sendMessage(String content, LPUserModel toUserModel, String mentionUserId) {}
    @Override
    public void requestForbidChat(LPUserModel targetUserModel, LPUserModel toUserModel, long duration) {}
    public final void sendRequest(JsonObject request) {}
    public void sendRequest(String request) {}
    @Override
    public void responseRollCall() {}
}
