package com.ixtavan.wenzaizhibo.liveplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.nio.ByteBuffer;

/**
 * Stand-in for the native media engine's Java glue (libwzzbmediaplayer_live: decoder, encoder,
 * TCP/UDP transport), a device that can't run here. Starting and stopping always succeed; a play
 * reports connect and play success, or connect failure when it has neither a URL nor an ip to
 * locate the stream, a publish connect success, through the message handler on the main thread, as
 * the engine does. No media flows and no frames are drawn.
 */
public class RTCPlayer {
    public interface OnMessageHandler {
        void onMessage(int msgType, int arg1, int arg2, int arg3);
    }

    private static final int MSG_CONNECT_SUCCESS = 100;
    private static final int MSG_CONNECT_FAIL = 101;
    private static final int MSG_PLAY_SUCCESS = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnMessageHandler messageHandler;
    private int nextStreamId = 1;

    public static void setAudioCodec(int codecId) {
    }

    public static void setVideoEncoder(int encoder) {
    }

    public void create(Context context, boolean hwVideoCodec) {
    }

    public void setOnMessageHandler(OnMessageHandler handler) {
        this.messageHandler = handler;
    }

    public void destroy() {
        messageHandler = null;
        handler.removeCallbacksAndMessages(null);
    }

    private void report(final int msgType, final int streamId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (messageHandler != null) {
                    messageHandler.onMessage(msgType, streamId, 0, 0);
                }
            }
        });
    }

    public int playMediaStart(String url, int playFlag, int userId, String ip, int port, int bufferingTime, int textureFlag, int videoCodec) {
        int streamId = nextStreamId++;
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(ip)) {
            report(MSG_CONNECT_FAIL, streamId);
            return streamId;
        }
        report(MSG_CONNECT_SUCCESS, streamId);
        report(MSG_PLAY_SUCCESS, streamId);
        return streamId;
    }

    public void playMediaStop(int streamId) {
    }

    public int pushMediaStart(String url, int publishFlag, String extraInfo) {
        int streamId = nextStreamId++;
        report(MSG_CONNECT_SUCCESS, streamId);
        return streamId;
    }

    public void pushMediaStop(int streamId) {
    }

    public void setLocalUserId(int userId) {
    }

    public void playSetBufferingTime(long millis) {
    }

    public void playSetStreamBufferTime(long millis, int streamId) {
    }

    public void playSetThresholdParams(int arg1, int arg2, int arg3) {
    }

    public void playSetVideoDisplayMode(int streamId, int mode) {
    }

    public void playSetVideoDisplayWindow(int streamId, View view, int x, int y, int width, int height) {
    }

    public void captureAudioStart() {
    }

    public void captureAudioStop() {
    }

    public void captureVideoStart() {
    }

    public void captureVideoStop() {
    }

    public void setVideoCaptureCapability(int width, int height, int maxFps, int bitrate, int keyFrameInterval) {
    }

    public void resetEncoder(int width, int height, int maxFps, int bitrate, int keyFrameInterval) {
    }

    /**
     * An all-zero sample for the stream: nothing is received here.
     */
    public Object getLivePlayInfo(int streamId) {
        return LivePlayerInfo.getPlayInfoInstance(0, "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    public int getFrameRate(int streamId) {
        return 0;
    }

    public int getStreamVideoWidth(int streamId) {
        return 0;
    }

    public int getStreamVideoHeight(int streamId) {
        return 0;
    }

    public void setOutputMute(int mute) {
    }

    public void setAECParameters(int farDelayMs, int outputDelayMs, int delayJitter) {
    }

    public void onRecvVideoCapturedPacket(ByteBuffer frame, int length, long captureTime, int encodeTimeStamp, int isKeyFrame) {
    }

    public void onRecvVideoCapturedFrame(byte[] frame, int length, long captureTime, int width) {
    }
}
