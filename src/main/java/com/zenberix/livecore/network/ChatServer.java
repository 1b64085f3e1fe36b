package com.zenberix.livecore.network;

import com.zenberix.livecore.models.LPDeleteMessageModel;
import com.zenberix.livecore.models.LPMessageDataModel;
import com.zenberix.livecore.models.LPMessageModel;
import com.zenberix.livecore.models.LPUserModel;

import io.reactivex.Flowable;
import io.reactivex.Observable;

/**
 * Contract for a chat connection: it reports its current server address, sends text with or
 * without an attached data model, and exposes streams of received and deleted messages.
 */
public interface ChatServer {
    String getCurrentIpAddress();

    void sendMessage(String liveId, LPUserModel userModel, String content);

    void sendMessage(String liveId, LPMessageDataModel dataModel, LPUserModel userModel, String content);

    /**
     * Received messages arrive as an RxJava Flowable, which supports backpressure. The deletion
     * streams below are plain Observables.
     */
    Flowable<LPMessageModel> getObservableOfReceiveMessage();

    Observable<LPDeleteMessageModel> getObservableOfDeleteMessage();

    Observable<LPDeleteMessageModel> getObservableOfDeleteMessageTrigger();

}
