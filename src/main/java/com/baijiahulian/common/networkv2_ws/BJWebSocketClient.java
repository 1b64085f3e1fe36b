/*
 * Wraps an OkHttp WebSocket in a three-state machine guarded by the client's monitor, with an
 * outgoing queue flushed once the socket opens. connect creates the socket, the inner
 * SocketListener moves the state to Connected on open and back to Offline on close or failure, and
 * disconnect tears the socket down. Callbacks are matched against the current socket by identity,
 * so events from a socket already dropped or replaced are ignored.
 */
package com.baijiahulian.common.networkv2_ws;

import com.baijiahulian.common.networkv2.BJNetworkClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * A WebSocket connection over the network client. Messages are queued and sent in order while
 * connected; those sent before the connection opens wait in the queue until it does.
 */
public class BJWebSocketClient {
    public enum State {
        Offline, Connecting, Connected
    }

    private String clientName;
    private final OkHttpClient okHttpClient;
    private String address;
    private BJWebSocketListener listener;
    /**
     * Volatile so getState sees the latest value from any thread; every write goes through
     * setState while the client's lock is held.
     */
    private volatile State state = State.Offline;
    private WebSocket webSocket;
    /**
     * A synchronized list because sendMessage adds from the caller's thread without the client
     * lock while sendQueue drains it under that lock.
     */
    private final List<BJMessageBody> requestQueue = Collections.synchronizedList(new ArrayList<BJMessageBody>());

    public BJWebSocketClient(String clientName, BJNetworkClient client) {
        this.clientName = clientName;
        this.okHttpClient = client.getOkHttpClient();
    }

    public void setListener(BJWebSocketListener listener) {
        this.listener = listener;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientName() {
        return clientName;
    }

    public State getState() {
        return state;
    }

    public List<BJMessageBody> getRequestQueue() {
        return requestQueue;
    }

    public synchronized void connect() {
        if (state != State.Offline) {
            return;
        }
        // The state turns Connecting before the socket exists; onOpen must take this same lock, so
        // it always sees the socket assigned on the next line.
        setState(State.Connecting);
        webSocket = okHttpClient.newWebSocket(new Request.Builder().url(address).build(), new SocketListener());
    }

    public synchronized void disconnect() {
        if (webSocket != null) {
            // A socket still opening is dropped at once; an open one says goodbye to the server.
            if (state == State.Connected) {
                webSocket.close(1000, null);
            } else {
                webSocket.cancel();
            }
            // Clearing the field makes this socket's later onClosed or onFailure fail drop's
            // identity check, so a requested disconnect never reports onClose or onReconnect.
            webSocket = null;
        }
        setState(State.Offline);
    }

    public void sendMessage(String message) {
        // Queued messages survive a disconnect; anything added while offline or connecting waits
        // here and is sent on the next onOpen.
        requestQueue.add(new BJMessageBody(message));
        sendQueue();
    }

    private synchronized void sendQueue() {
        if (state != State.Connected) {
            return;
        }
        List<BJMessageBody> messages;
        synchronized (requestQueue) {
            messages = new ArrayList<>(requestQueue);
        }
        for (BJMessageBody message : messages) {
            // Removal uses identity equality, so only this entry leaves, and it leaves whether or
            // not the send succeeds: a refused send is reported, never retried.
            requestQueue.remove(message);
            // send returns false when OkHttp will not enqueue the text, such as once the socket is
            // closing.
            if (!webSocket.send(message.getContent()) && listener != null) {
                listener.onSentMessageFailure(this, message);
            }
        }
    }

    private void setState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (listener != null) {
            listener.onStateChanged(this, newState);
        }
    }

    /**
     * Ends the connection of the given socket if it is still the current one, and tells whether it
     * was.
     */
    private synchronized boolean drop(WebSocket socket) {
        // Example: after disconnect and a new connect, the old socket's onClosed arrives with a
        // socket that is no longer current and is ignored.
        if (socket != webSocket) {
            return false;
        }
        webSocket = null;
        setState(State.Offline);
        return true;
    }

    private class SocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            // Holding the client lock makes the switch to Connected and the flush of the backlog
            // one step, so a concurrent sendMessage cannot interleave its own flush.
            synchronized (BJWebSocketClient.this) {
                if (socket != webSocket) {
                    return;
                }
                setState(State.Connected);
                sendQueue();
            }
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            if (listener != null) {
                listener.onMessage(BJWebSocketClient.this, text);
            }
        }

        @Override
        public void onMessage(WebSocket socket, ByteString bytes) {
            if (listener != null) {
                listener.onMessage(BJWebSocketClient.this, bytes);
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            // Answering the server's close with a normal closure code 1000 completes the
            // handshake; onClosed then reports the end.
            socket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            // Only an unrequested end of the current socket reaches onClose and onReconnect, and
            // the state is already Offline when they run.
            if (drop(socket) && listener != null) {
                listener.onClose(BJWebSocketClient.this);
                listener.onReconnect(BJWebSocketClient.this);
            }
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            if (drop(socket) && listener != null) {
                listener.onFailure(BJWebSocketClient.this, t);
                listener.onReconnect(BJWebSocketClient.this);
            }
        }
    }
}
