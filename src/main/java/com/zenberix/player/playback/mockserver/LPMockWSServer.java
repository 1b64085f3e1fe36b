/*
 * Replays signals from an SAEngine as if they were messages from the live WebSocket server. The
 * constructor registers this server as the engine's signal listener, and each batch of signals is
 * passed, one at a time, to the inherited onMessage handler as text. The connection, login and
 * naming calls do nothing. The connection state is always reported as Connected, and the address
 * is a fixed local string.
 */
package com.zenberix.player.playback.mockserver;

import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.zenberix.livecore.network.LPWSServer;
import com.zenberix.player.sae.SAEngine;
import com.zenberix.player.sae.signal.Signal;

import java.util.List;

public class LPMockWSServer extends LPWSServer implements SAEngine.OnSignalListener {

    private SAEngine mSAEngine;

    public LPMockWSServer(SAEngine engine) {
        mSAEngine = engine;
        mSAEngine.setOnSignalListener(this);
    }

    public final SAEngine getSAEngine() {
        return mSAEngine;
    }

    @Override
    public void onSignalRecv(SAEngine engine, List<? extends Signal> signals) {
        for (Signal msg : signals) {
            // No socket exists here, so the client argument is null and the signal's toString
            // output is the message body.
            onMessage(null, msg.toString());

            if ("shape_add".equals(msg.getMessageType())) {
                // Waiting on the engine needs its monitor to be held; after each shape_add signal,
                // delivery pauses for up to 5 ms before the next signal.
                synchronized (mSAEngine) {
                    try {
                        mSAEngine.wait(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public final void sendLoginRequest(String info) {

    }

    @Override
    public final void connect() {

    }

    @Override
    public final void disconnect() {

    }

    @Override
    public final BJWebSocketClient.State getWSConnectionState() {
        return BJWebSocketClient.State.Connected;
    }

    @Override
    public final void setClientName(String name) {

    }

    @Override
    public final String getCurrentIpAddress() {
        return "local://mockserver";
    }

    @Override
    public final void onReconnect(BJWebSocketClient client) {

    }

    @Override
    public void onFailure(BJWebSocketClient client, Throwable t) {

    }
}
