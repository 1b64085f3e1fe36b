/*
 * Callbacks a BJWebSocketClient reports to its one listener: state transitions, incoming frames,
 * unrequested ends and dropped outgoing messages.
 */
package com.baijiahulian.common.networkv2_ws;

import okio.ByteString;

/**
 * Events of a BJWebSocketClient, called on the socket's own thread (or the caller's, for state
 * changes made by connect and disconnect).
 */
public interface BJWebSocketListener {
    /**
     * Called only when the state actually changes.
     */
    void onStateChanged(BJWebSocketClient client, BJWebSocketClient.State state);

    /**
     * Text frames arrive here, binary frames in the ByteString overload.
     */
    void onMessage(BJWebSocketClient client, String message);

    void onMessage(BJWebSocketClient client, ByteString message);

    /** The server closed the connection. */
    void onClose(BJWebSocketClient client);

    /** The connection failed or broke. */
    void onFailure(BJWebSocketClient client, Throwable t);

    /** Called after a close or failure that the client did not ask for: the owner may connect again. */
    void onReconnect(BJWebSocketClient client);

    /** A queued message could not be sent; it has been taken off the queue. */
    void onSentMessageFailure(BJWebSocketClient client, BJMessageBody message);
}
