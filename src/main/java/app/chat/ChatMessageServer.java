/*
 * Chat protocol client over a WebSocket connection: it builds JSON requests (login, heart beat,
 * chat messages) and sends them through sendRequest, which trims duplicate login requests from the
 * client's request queue before handing the text to wsClient. Incoming frames are exposed as
 * lazily created streams keyed by message_type and delivered on the Android main thread.
 * Connection state drives the heart beat: entering Connected starts a 30 second timer, and any
 * other state disposes it. A failed login send is moved to the head of the queue. A reconnect
 * disconnects first and then notifies reconnectSubject subscribers.
 */
package app.chat;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2_ws.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.google.gson.JsonObject;
import com.zenberix.livecore.models.LPDeleteMessageModel;
import com.zenberix.livecore.models.LPMessageDataModel;
import com.zenberix.livecore.models.LPMessageModel;
import com.zenberix.livecore.models.LPUserModel;
import com.zenberix.livecore.models.chatresponse.LPResChatLoginModel;
import com.zenberix.livecore.network.ChatServer;
import com.zenberix.livecore.network.LPWSServer;
import com.zenberix.livecore.utils.LPJsonUtils;
import com.zenberix.livecore.utils.LPWSResponseBackPressureOnSubscribe;
import com.zenberix.livecore.utils.LPWSResponseOnSubscribe;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/**
 * 聊天信息服务器
 * 通过WebSocket发送请求，并实现相关协议内容
 */

public class ChatMessageServer extends LPWSServer implements ChatServer {

    /**
     * Emits only after getReconnectSubject has created it; onReconnect skips the emission while it
     * is null.
     */
    public PublishSubject<BJWebSocketClient> reconnectSubject;
    public Observable<LPResChatLoginModel> loginObservable;
    public Flowable<LPMessageModel> receiveMessages;
    public Observable<LPDeleteMessageModel> deleteMessageObservable;
    public Observable<LPDeleteMessageModel> deleteMessageTriggerObservable;
    /**
     * Holds the current heart beat timer so onStateChanged can dispose it when the connection
     * leaves Connected.
     */
    public Disposable heartBeatSubscription;

    public ChatMessageServer() {
        super();

        setClientName(ChatMessageServer.class.getSimpleName());
    }


    @Override
    public void onFailure(BJWebSocketClient client, Throwable e) {

    }

    @Override
    public void onReconnect(BJWebSocketClient client) {
        super.onReconnect(client);

        // Disconnects after the base reconnect handling and before subscribers hear about the
        // reconnect, along with the client that triggered it.
        disconnect();
        if (reconnectSubject != null)
            reconnectSubject.onNext(client);
    }

    public void sendLoginRequest2(String roomId, LPUserModel userModel) {
        JsonObject request = new JsonObject();
        request.addProperty("message_type", "login_req");
        request.addProperty("class_id", roomId);
        // The user model is serialized to a string and parsed back into a JSON tree, so it is
        // nested as an object rather than as an escaped string.
        request.add("user", LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(userModel)));
        sendRequest(LPJsonUtils.toString(request));
    }
    /**
     * Creates the subject on first call; being a PublishSubject, it gives subscribers only the
     * reconnects that happen after they subscribe.
     */
    public PublishSubject<BJWebSocketClient> getReconnectSubject() {
        if (reconnectSubject == null) {
            reconnectSubject = PublishSubject.create();
        }

        return reconnectSubject;
    }

    public void sendHeartBeat() {
        JsonObject heartBeat = new JsonObject();
        heartBeat.addProperty("message_type", "heart_beat");
        sendRequest(LPJsonUtils.toString(heartBeat));
    }

    public final Disposable startHeartBeat() {
        // interval emits its first tick after one full period, so the first heart beat goes out 30
        // seconds after connecting and then every 30 seconds, with sends run on the main thread.
        return Observable.interval(30L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        sendHeartBeat();
                    }
                });
    }

    @Override
    public Observable<LPDeleteMessageModel> getObservableOfDeleteMessage() {
        if (deleteMessageObservable == null) {
            // Maps frames whose message_type is message_delete to LPDeleteMessageModel; the
            // Observable is built once and the same instance is returned to later callers.
            deleteMessageObservable = Observable.create(new LPWSResponseOnSubscribe<>(this, LPDeleteMessageModel.class, "message_delete"))
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return deleteMessageObservable;
    }

    @Override
    public Observable<LPDeleteMessageModel> getObservableOfDeleteMessageTrigger() {
        if (deleteMessageTriggerObservable == null) {
            deleteMessageTriggerObservable = Observable.create(new LPWSResponseOnSubscribe<>(this, LPDeleteMessageModel.class, "message_delete_trigger"))
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return deleteMessageTriggerObservable;
    }

    @Override
    public Flowable<LPMessageModel> getObservableOfReceiveMessage() {
        if (receiveMessages == null) {
            // BUFFER keeps every received chat message when subscribers fall behind instead of
            // dropping any, at the cost of an unbounded buffer.
            receiveMessages = Flowable.create(new LPWSResponseBackPressureOnSubscribe<>(this, LPMessageModel.class, "message_receive"),
                    BackpressureStrategy.BUFFER)
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return receiveMessages;
    }

    @Override
    public void onStateChanged(BJWebSocketClient client, BJWebSocketClient.State state) {
        // Every state other than Connected stops the timer, so heart beats run only while
        // connected.
        if (state == BJWebSocketClient.State.Connected)
            heartBeatSubscription = startHeartBeat();
        else if (heartBeatSubscription != null)
            heartBeatSubscription.dispose();
    }

    @Override
    public void onSentMessageFailure(BJWebSocketClient client, BJMessageBody message) {
        super.onSentMessageFailure(client, message);

        // Matching is a substring check on the raw request text, so any message whose content
        // contains login_req is treated as a login request.
        if (message.getContent().contains("login_req")) {
            //登录请求发送失败时，移到队列最前面优先发送
            wsClient.getRequestQueue().remove(message);
            // Removing and then inserting at index 0 keeps a single copy of the login request and
            // places it ahead of every other queued request.
            wsClient.getRequestQueue().add(0, message);
        }
    }

    @Override
    public void sendMessage(final String content, LPUserModel fromUserModel, String channel) {

        // Plain messages pass an empty recipient to sendChatMessage.
        sendChatMessage(content, "", fromUserModel, channel);
    }

    @Override
    public void sendMessage(String content, LPMessageDataModel data, LPUserModel fromUserModel, String channel) {

        // Without extra data the request takes the plain message path.
        if (data == null) {
            sendMessage(content, fromUserModel, channel);
            return;
        }

        JsonObject re = new JsonObject();
        re.addProperty("message_type", "message_send");//请求类型
        re.addProperty("content", content);//聊天内容
        if (!TextUtils.isEmpty(channel)) {
            re.addProperty("channel", channel);
        }
        re.addProperty("", "-1");//固定值
        re.add("from", LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(fromUserModel)));//用户信息
        re.add("data", LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(data)));//消息数据

        sendRequest(LPJsonUtils.toString(re));
    }

    public void sendChatMessage(final String content, String to, LPUserModel fromUserModel, String channel) {


        JsonObject re = new JsonObject();
        re.addProperty("message_type", "message_send");//请求类型
        re.addProperty("content", content);//聊天内容
        if (!TextUtils.isEmpty(channel)) {
            re.addProperty("channel", channel);
        }
        re.addProperty("", to);
        re.add("from", LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(fromUserModel)));//用户信息

        sendRequest(LPJsonUtils.toString(re));
    }

    public Observable<LPResChatLoginModel> getLoginObservable() {
        if (loginObservable == null) {
            loginObservable = Observable.create(new LPWSResponseOnSubscribe<>(this, LPResChatLoginModel.class, "login_res"))
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return loginObservable;
    }

    /**
     * Every outgoing request in this class passes through here, so duplicate login requests are
     * trimmed before wsClient sends.
     */
    public void sendRequest(String message) {
        // 队列中重复的登录请求只保留一条
        Iterator<BJMessageBody> iterator = wsClient.getRequestQueue().iterator();
        {
            int i = 0;
            while (iterator.hasNext()) {
                // Only exact text matches count, and only when the message contains login_req; the
                // first match stays and each later one is removed. Example: three identical queued
                // login requests leave one in the queue, and non-login requests are never removed.
                if (iterator.next().getContent().equals(message) && message.contains("login_req")) {
                    if (++i > 1) {
                        iterator.remove();
                    }
                }
            }
        }

        wsClient.sendMessage(message);
    }
}
