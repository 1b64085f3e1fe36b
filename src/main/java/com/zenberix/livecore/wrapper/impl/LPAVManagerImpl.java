/*
 * Owns one native LivePlayer and the recorder and player wrappers built on it, and routes the
 * player's callbacks to them and to an optional LPAVListener. The constructor creates the
 * LivePlayer using the "android_av_lag" app config flag; init must then run before getRecorder or
 * getPlayer, which throw NotInitializedException until it has. Camera, audio record and speech
 * level events go straight to avListener, while play failure, play success, stream switch, connect
 * failure and video size events go through playerImpl. destroy releases everything and clears the
 * context reference.
 */
package com.zenberix.livecore.wrapper.impl;

import android.content.Context;

import com.ixtavan.wenzaizhibo.liveplayer.LivePlayer;
import com.zenberix.livecore.context.LPSDKContext;
import com.zenberix.livecore.launch.LPEnterRoomNative;
import com.zenberix.livecore.wrapper.LPAVManager;
import com.zenberix.livecore.wrapper.LPPlayer;
import com.zenberix.livecore.wrapper.LPRecorder;
import com.zenberix.livecore.wrapper.exception.NotInitializedException;
import com.zenberix.livecore.wrapper.listener.LPAVListener;
import com.zenberix.livecore.wrapper.model.LPMediaServerInfoModel;

import java.nio.ByteBuffer;
import java.util.List;

public class LPAVManagerImpl implements LPAVManager {

    public LivePlayer livePlayer;

    public LPRecorderImpl recorderImpl;
    public LPPlayerImpl playerImpl;

    public LPSDKContext sdkContext;

    public LPAVListener avListener;

    public LPAVManagerImpl(Context context, LPSDKContext sdkContext) {
        if (livePlayer == null) {
            this.sdkContext = sdkContext;
            List<LPEnterRoomNative.LPAPPConfigs> list = sdkContext.getNativeInfo().appConfigs;
            boolean isAvLag = false;
            if (list != null) {
                // The first config whose key matches decides the flag; without a match or a config
                // list it stays false.
                for (LPEnterRoomNative.LPAPPConfigs configs : list) {
                    if (configs.key.equals("android_av_lag")) {
                        isAvLag = configs.value;
                        break;
                    }
                }
            }
            livePlayer = new LivePlayer(sdkContext.getContext(), isAvLag);
        }
    }

    @Override
    public void init(int uid, LPMediaServerInfoModel serverInfoModel) {
        livePlayer.setLocalUserId(uid);
        // The guards make repeated init calls keep the existing wrappers, so only the first call's
        // server info reaches them while the uid is updated every time.
        if (recorderImpl == null)
            recorderImpl = new LPRecorderImpl(livePlayer, serverInfoModel, sdkContext);
        if (playerImpl == null)
            playerImpl = new LPPlayerImpl(livePlayer, serverInfoModel, sdkContext);

        // The listener is registered last, after both wrappers exist, because several callbacks
        // below call playerImpl directly.
        livePlayer.setLivePlayerListener(livePlayerListener);
    }

    @Override
    public LivePlayer getLivePlayer() {
        return livePlayer;
    }

    @Override
    public LPRecorder getRecorder() {
        if (recorderImpl == null) {
            throw new NotInitializedException("server info is null");
        }
        return recorderImpl;
    }

    @Override
    public LPPlayer getPlayer() {
        if (playerImpl == null)
            throw new NotInitializedException("server info is null");

        return playerImpl;
    }

    @Override
    public void destroy() {
        // The wrappers are torn down before the LivePlayer they were built with, and each field is
        // nulled so the getters throw again afterwards.
        if (playerImpl != null) {
            playerImpl.destroy();
            playerImpl = null;
        }
        if (recorderImpl != null) {
            recorderImpl.release();
            recorderImpl = null;
        }
        if (livePlayer != null) {
            livePlayer.release();
            livePlayer = null;
        }
        sdkContext = null;
    }

    @Override
    public void setLPPlayerListener(LPAVListener avListener) {
        this.avListener = avListener;
    }

    public LivePlayer.LivePlayerListener livePlayerListener = new LivePlayer.LivePlayerListener() {
        @Override
        public void onOpenCameraFailed(boolean isIgnorePermissions) {

            // Without a registered avListener these camera, audio record and speech level events
            // are dropped; callbacks with empty bodies drop theirs always.
            if (avListener != null) {
                avListener.onOpenCameraFailed(isIgnorePermissions);
            }
        }

        @Override
        public void onOpenCameraSuccess() {

        }

        @Override
        public void onOpenAudioRecordFailed(boolean isIgnorePermissions) {

            if (avListener != null) {
                avListener.onOpenAudioRecordFailed(isIgnorePermissions);
            }
        }

        @Override
        public void onOpenAudioRecordSuccess() {

        }

        @Override
        public void onAVSpeechLevelReport(int level) {

            if (avListener != null) {
                avListener.onAVSpeechLevelReport(level);
            }
        }

        @Override
        public void onAVSpeechOutLevelReport(int streamId, int level) {

        }

        @Override
        public void onAVPlayFailed(int errorCode) {
            // avListener is passed along even when null, and playerImpl is expected to have been
            // set by init before this callback fires.
            playerImpl.notifyAVPlayFailed(errorCode, avListener);
        }

        @Override
        public void onAVPlaySuccess(int streamId) {
            playerImpl.notifyPlayReady(streamId);
        }

        @Override
        public void onAVPlayLag(int sid, int flag, int lagDur) {

        }

        @Override
        public void onAVPlayReStart(int sid) {

        }

        @Override
        public void onAVPlaySwitch(int index) {
            // Stream switches are handled by playerImpl using the index reported by the native
            // player.
            playerImpl.switchStream(index, avListener);
        }

        @Override
        public void onAVConnectSuccess(int i) {

        }

        @Override
        public void onAVConnectFailed(int errorCode) {
            playerImpl.notifyAVConnectFailed(errorCode, avListener);
        }

        @Override
        public void onAudioRecordByteBuffer(ByteBuffer byteBuffer) {

        }

        @Override
        public void onStreamVideoSizeChanged(int width, int height, int index) {
            playerImpl.onVideoSizeChanged(width, height, index);
        }

        @Override
        public void onRenderVideoFrame(int sid) {

        }
    };

}
