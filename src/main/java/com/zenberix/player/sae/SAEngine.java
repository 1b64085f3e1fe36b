/*
 * Public entry point over MockServer. prepare builds the server from a signal file and message
 * segments, and the other methods forward to it. Every forwarding method does nothing before
 * prepare or after destroy. Signals reach the caller through an inner listener that supplies this
 * engine as the source and drops them while no caller listener is set.
 */
package com.zenberix.player.sae;

import com.zenberix.player.sae.file.MsgFileSegment;
import com.zenberix.player.sae.file.MsgSignalFile;
import com.zenberix.player.sae.file.SignalFile;
import com.zenberix.player.sae.signal.Signal;

import java.io.File;
import java.util.List;

public class SAEngine {

    private MockServer mMockServer;

    private OnSignalListener mSignalListener;
    /**
     * It reads mSignalListener on each delivery, so the caller may set or change the listener
     * before or after prepare.
     */
    private OnSignalListener innerListener = new OnSignalListener() {
        @Override
        public void onSignalRecv(SAEngine engine, List<? extends Signal> signals) {
            if (mSignalListener == null) {
                return;
            }
            SAELogger.log("------------------will response size:(" + signals.size() + ")----------------------");
            mSignalListener.onSignalRecv(SAEngine.this, signals);
        }
    };

    public void prepare(File signalsFile, MsgFileSegment[] msgFileSegments) {
        mMockServer = new MockServer(new SignalFile(signalsFile), new MsgSignalFile(msgFileSegments));
        // Setting the listener also starts the server's worker thread, which opens the files.
        mMockServer.setOnSignalListener(innerListener);
    }

    public void destroy() {
        if (mMockServer != null) {
            mMockServer.release();
        }
        mMockServer = null;
    }

    public void start() {
        if (mMockServer == null) {
            return;
        }
        mMockServer.goOn();
    }

    public void pause() {
        if (mMockServer == null) {
            return;
        }
        mMockServer.pause();
    }

    public void seekTo(int position) {
        if (mMockServer == null) {
            return;
        }
        mMockServer.requestSeekTo(position);
    }

    public void speedUp(float speed) {
        if (mMockServer == null) {
            return;
        }
        mMockServer.requestSpeedUp(speed);
    }

    public void updatePosition(int position) {
        if (mMockServer == null) {
            return;
        }
        // Positions are shifted back by 2 before forwarding, so 10 becomes 8; a value of 1 gives
        // -1, which MockServer clamps to 0.
        mMockServer.requestUpdatePosition(position - 2);
    }

    public void queryShapes(String docId, int page) {
        if (mMockServer == null) {
            return;
        }
        // page travels in MockServer's offset parameter and arrives at getAllShapes as the page
        // number.
        mMockServer.requestDocShapes(docId, page);
    }

    public void queryAllUsers() {
        if (mMockServer == null) {
            return;
        }
        mMockServer.requestAllUsers();
    }

    public void queryAllMessages() {
        if (mMockServer == null) {
            return;
        }
        mMockServer.requestAllMessages();
    }

    public void setOnSignalListener(OnSignalListener listener) {
        mSignalListener = listener;
    }

    public interface OnSignalListener {
        void onSignalRecv(SAEngine engine, List<? extends Signal> signals);
    }
}
