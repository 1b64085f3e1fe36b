/*
 * Replays a recorded session as if a live server were sending it. Callers queue numbered requests,
 * and one worker thread takes them in order, answers each by slicing the signal and message files,
 * and hands the result to the listener. The worker is started by setOnSignalListener. It opens the
 * signal file, sends the starting state, and then blocks on the queue until release interrupts it,
 * after which both files are closed. The playback state (speed, current position and end of the
 * last delivered window) is only changed by the worker, so every listener call happens on that
 * thread.
 */
package com.zenberix.player.sae;

import com.zenberix.player.sae.file.MsgSignalFile;
import com.zenberix.player.sae.file.SignalFile;
import com.zenberix.player.sae.signal.Signal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

public class MockServer {

    private PlaybackThread mThread;
    /**
     * Amount added to the reported position when an update window is cut; only case 1 changes it,
     * and requestSpeedUp keeps it within 1 to 2.
     */
    private float speedUp = 1.0F;
    private SignalFile mFile;
    private MsgSignalFile mMsgSignalFile;

    private SAEngine.OnSignalListener mSignalListener;
    private static final Object mLock = new Object();
    /**
     * Unbounded, so the request methods never block; only the worker takes from it, in arrival
     * order.
     */
    private LinkedBlockingDeque<Request2> mMessageQueue = new LinkedBlockingDeque<Request2>();
    /**
     * Position of the last seek or accepted update; case 3 uses it as the end of its shape query.
     */
    private int offset;

    /**
     * One queued request: what picks the worker's case (1 speed, 2 seek, 3 shapes, 4 users, 5
     * update, 6 messages), arg1 holds a position or a page number, and speed and docId are only
     * filled for cases 1 and 3.
     */
    private static final class Request2 {
        int what;
        int arg1;
        float speed;
        String docId;
    }

    public MockServer(SignalFile _file, MsgSignalFile _msgSignalFile) {
        mFile = _file;
        mMsgSignalFile = _msgSignalFile;
        mThread = new PlaybackThread();
    }

    /**
     * Starts the playback thread once the listener is set, so the file is opened and the initial
     * signals are delivered to it before any request is taken.
     */
    public void setOnSignalListener(SAEngine.OnSignalListener listener) {
        mSignalListener = listener;
        // A later call only swaps the listener, because the NEW-state check stops start from
        // running twice, which would throw IllegalThreadStateException.
        if (mThread.getState() == Thread.State.NEW) mThread.start();
    }

    public void requestSeekTo(int position) {
        // Negative positions are clamped to 0.
        position = Math.max(0, position);
        Request2 r = new Request2();
        r.what = 2;
        r.arg1 = position;
        mMessageQueue.offer(r);
        goOn();
    }

    public void requestSpeedUp(float speed) {
        Request2 r = new Request2();
        r.what = 1;
        // Clamps into 1 to 2, so 0.5 becomes 1 and 3 becomes 2.
        r.speed = Math.max(1f, Math.min(speed, 2f));
        mMessageQueue.offer(r);
        goOn();
    }

    public void requestUpdatePosition(int position) {
        // Clamped like a seek, so SAEngine's shift of minus 2 never queues a negative position.
        position = Math.max(0, position);
        Request2 r = new Request2();
        r.what = 5;
        r.arg1 = position;
        mMessageQueue.offer(r);
        synchronized (mLock) {
            mLock.notifyAll();
        }
    }

    public void requestDocShapes(String docId, int offset) {
        Request2 r = new Request2();
        r.what = 3;
        r.docId = docId;
        // arg1 carries the page number here, and the worker passes it as the page argument of
        // getAllShapes.
        r.arg1 = offset;
        mMessageQueue.offer(r);
    }

    public void requestAllUsers() {
        Request2 r = new Request2();
        r.what = 4;
        mMessageQueue.offer(r);
    }

    public void requestAllMessages() {
        Request2 r = new Request2();
        r.what = 6;
        mMessageQueue.offer(r);
    }

    @Deprecated
    public void pause() {
    }

    public void release() {
        // Interrupting ends the worker, either inside take or at the next loop check, and its
        // finally block then closes both files; requests still queued are not processed.
        mThread.interrupt();
        SAELogger.log("release");
    }

    @Deprecated
    public void goOn() {
    }

    private class PlaybackThread extends Thread {
        @Override
        public void run() {
            try {
                mFile.open();
                SAELogger.log("SignalFile has been open");
                {
                    // The window from -1 to 0, with shapes, is sent once as the starting state
                    // before any request is taken.
                    List<? extends Signal> list = mFile.getAllSignals(-1, 0, true);
                    onResponseSignals(list);
                }
                // Playback starts at position 0, matching the starting window just sent.
                offset = 0;
                // Marks the end of what was last delivered: the last window, or the state of a
                // seek. The next window starts there, and user and message queries (cases 4 and 6)
                // use it as their cut-off.
                int fpsTimestamp = offset;
                // interrupted() clears the flag as it checks it, so an interrupt that arrives
                // between requests ends the loop here rather than in take.
                while (!interrupted()) {
                    try {
                        // Blocks until a request arrives; an interrupt while waiting throws and
                        // ends the loop through the catch below.
                        Request2 r = mMessageQueue.take();
                        if (r == null) {
                            continue;
                        }
                        switch (r.what) {
                            case 1://speedUp
                                SAELogger.log("speedUp " + r.speed);
                                speedUp = r.speed;
                                break;
                            case 2://seekTo
                                SAELogger.log("seekTo " + r.arg1);
                                // Both cursors jump to the target, so the next update window
                                // starts at the seek position even after a backward seek, which
                                // case 5 would otherwise ignore.
                                offset = fpsTimestamp = r.arg1;
                                {
                                    // A synthetic mock_clear_cache signal at the new offset goes
                                    // out first, ahead of the rebuilt state that follows.
                                    Signal s = new Signal("{\"message_type\":\"mock_clear_cache\"}", offset, "mock_clear_cache");
                                    List<Signal> list = new ArrayList<>();
                                    list.add(s);
                                    onResponseSignals(list);
                                }
                                {
                                    // Messages and then signals are resent from the start up to
                                    // the new offset; shapes are left out because withShapes is
                                    // false.
                                    List<? extends Signal> list = mMsgSignalFile.getAllMessages(-1, offset);
                                    onResponseSignals(list);
                                }
                                {
                                    List<? extends Signal> list = mFile.getAllSignals(-1, offset, false);
                                    onResponseSignals(list);
                                }
                                break;
                            case 3://doc shapes
                                SAELogger.log("get doc shapes docId:" + r.docId + ", page:" + r.arg1 + ", offset:" + fpsTimestamp);
                                {
                                    // The cut-off is offset, the position of the last seek or
                                    // update, not the end of the last window.
                                    List<? extends Signal> list = mFile.getAllShapes(r.docId, r.arg1, -1, offset);
                                    onResponseSignals(list);
                                }
                                break;
                            case 4://users
                                SAELogger.log("get all users " + fpsTimestamp);
                                {
                                    List<? extends Signal> list = mFile.getAllUsers(fpsTimestamp);
                                    onResponseSignals(list);
                                }
                                break;
                            case 5://updatePosition
                                // The window runs from the end of the last one to the position plus
                                // speed, so no second is lost when a report is missed. For example,
                                // after a window ending at 100, an update to 102 at speed 1.5 gives
                                // 100 to 103. An update below that end is ignored, so windows never
                                // overlap or go backwards.
                                if (r.arg1 < fpsTimestamp) {
                                    break;
                                }
                                offset = r.arg1;
                                int endOffset = (int) (offset + speedUp * 1.0f);
                                SAELogger.log("update position " + r.arg1 + " ~ " + (endOffset));
                                {
                                    List<? extends Signal> list = mFile.getAllSignals(fpsTimestamp, endOffset, true);
                                    onResponseSignals(list);
                                }
                                {
                                    List<? extends Signal> list = mMsgSignalFile.getAllMessages(fpsTimestamp, endOffset);
                                    onResponseSignals(list);
                                }
                                // Stored only after both slices are sent, so the next update
                                // starts exactly where this window ended.
                                fpsTimestamp = endOffset;
                                break;
                            case 6:
                                SAELogger.log("get all messages " + fpsTimestamp);
                                // Messages from the start up to the end of the last delivered
                                // window.
                                List<? extends Signal> list = mMsgSignalFile.getAllMessages(-1, fpsTimestamp);
                                onResponseSignals(list);
                                break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Only open throws IOException here, so a failed open ends the worker before any
                // request is served.
                SAELogger.log("SignalFile open Failed.");
            } finally {
                // Runs on every exit path, including a failed open, so the selectors in both files
                // are cleared.
                mFile.close();
                mMsgSignalFile.close();
            }
            SAELogger.log("MockServer has been destroy.");
        }
    }

    /**
     * Passes null as the engine, which SAEngine's inner listener replaces with itself, and catches
     * any listener exception so one bad callback cannot stop the worker loop.
     */
    private void onResponseSignals(List<? extends Signal> list) {
        try {
            if (mSignalListener != null)
                mSignalListener.onSignalRecv(null, list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
