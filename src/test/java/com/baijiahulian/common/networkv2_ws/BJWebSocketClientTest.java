/*
 * Drives BJWebSocketClient against a StubServer that upgrades every request for the room host to a
 * web socket, echoes each text back prefixed with echo, and closes with code 1000 on bye. The test
 * records the client's listener callbacks in order and waits on two latches, one for the echo and
 * one for the reconnect request. It checks that a message sent before connecting is queued, then
 * flushed once connected, and that a close from the server leads to Offline, onClose and
 * onReconnect in that order.
 */
package com.baijiahulian.common.networkv2_ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baijiahulian.common.networkv2.BJNetworkClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;
import stubserver.StubServer;

public class BJWebSocketClientTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = new StubServer().register("room.example", new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        if (text.equals("bye")) {
                            webSocket.close(1000, "bye");
                        } else {
                            webSocket.send("echo " + text);
                        }
                    }
                });
            }
        });
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void aQueuedMessageIsSentOnConnectAndAServerCloseAsksForAReconnect() throws Exception {
        // A thread-safe list, because callbacks append from the socket's threads while the test
        // thread reads.
        final List<String> events = new CopyOnWriteArrayList<>();
        final CountDownLatch echoed = new CountDownLatch(1);
        final CountDownLatch reconnect = new CountDownLatch(1);
        BJWebSocketClient client = new BJWebSocketClient("room", new BJNetworkClient.Builder().build());
        client.setAddress("wss://room.example:8443");
        client.setListener(new BJWebSocketListener() {
            @Override
            public void onStateChanged(BJWebSocketClient c, BJWebSocketClient.State state) {
                events.add(state.name());
            }

            @Override
            public void onMessage(BJWebSocketClient c, String message) {
                events.add(message);
                echoed.countDown();
            }

            @Override
            public void onMessage(BJWebSocketClient c, ByteString message) {
            }

            @Override
            public void onClose(BJWebSocketClient c) {
                events.add("close");
            }

            @Override
            public void onFailure(BJWebSocketClient c, Throwable t) {
                events.add("failure");
            }

            @Override
            public void onReconnect(BJWebSocketClient c) {
                events.add("reconnect");
                reconnect.countDown();
            }

            @Override
            public void onSentMessageFailure(BJWebSocketClient c, BJMessageBody message) {
                events.add("unsent " + message.getContent());
            }
        });
        client.sendMessage("{\"message_type\":\"login_req\"}");
        // Before connect the message waits in the request queue instead of being reported as
        // unsent.
        assertEquals(1, client.getRequestQueue().size());
        client.connect();
        assertTrue(echoed.await(5, TimeUnit.SECONDS));
        assertEquals(BJWebSocketClient.State.Connected, client.getState());
        // Once the echo arrives the queue must be empty, meaning the queued message was sent on
        // connect.
        assertTrue(client.getRequestQueue().isEmpty());

        // bye makes the server close the socket, which must end in a reconnect request rather than
        // a failure.
        client.sendMessage("bye");
        assertTrue(reconnect.await(5, TimeUnit.SECONDS));
        assertEquals(BJWebSocketClient.State.Offline, client.getState());
        // State changes give Connecting and Connected, then the echo arrives, then Offline comes
        // before close and reconnect; no failure or unsent entry may appear anywhere.
        assertEquals("[Connecting, Connected, echo {\"message_type\":\"login_req\"}, Offline, close, reconnect]", events.toString());
    }
}
