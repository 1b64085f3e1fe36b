/*
 * Wraps a native real-time streaming engine (RTCPlayer) so callers can play remote streams into
 * views, publish a local stream, and capture microphone and camera. The constructor creates the
 * engine, turns its numeric messages into LivePlayerListener callbacks, installs the audio-record
 * listeners, and sets the audio mode and speaker routing; release stops capture, publishing and
 * the engine in that order. Audio and video capture each pass through a permission check before an
 * internal attach, and the isAudioCapturing and isVideoCapturing flags stop a second start.
 * Captured video frames flow from VideoCapturerAndroid callbacks back into the engine, and the
 * video bitrate is adjusted at runtime between a 100 kbps floor and cur_bitrate. Static fields
 * hold the definition presets from setParameter, the shared AudioManager and the headset receiver,
 * so they are shared by every instance in the process.
 */
package com.ixtavan.wenzaizhibo.liveplayer;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.baijiahulian.common.permission.AppPermissions;

import io.reactivex.functions.Consumer;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePlayer {

    static {
        // Runs once when the class is first loaded, so the native library must be present before
        // any LivePlayer is used; if it fails to load, an UnsatisfiedLinkError is thrown at that
        // first use.
        System.loadLibrary("wzzbmediaplayer_live");
    }

    /**
     * Callbacks fired from the engine message handler, the audio-record listeners and the camera
     * events handler. Each int named userId receives the engine's arg1, which the handler logs as
     * a stream id for the render-frame message.
     */
    public interface LivePlayerListener {
        /**
         * The handler passes true both on permission denial and on engine message 301. The audio
         * data listener passes false when the recorder reports an error.
         */
        void onOpenAudioRecordFailed(boolean permission);

        void onOpenAudioRecordSuccess();

        void onAudioRecordByteBuffer(ByteBuffer audioBuffer);

        /**
         * The handler passes true when the camera permission is missing or denied. It passes false
         * for engine message 302 and for a camera open failure.
         */
        void onOpenCameraFailed(boolean permission);

        void onOpenCameraSuccess();

        void onRenderVideoFrame(int userId);

        void onAVConnectFailed(int userId);

        void onAVConnectSuccess(int userId);

        void onAVPlayFailed(int userId);

        void onAVPlaySuccess(int userId);

        /**
         * Receives arg1, arg2 and arg3 of engine message 202 unchanged; the handler logs them as
         * stream id, count and time.
         */
        void onAVPlayLag(int userId, int reason, int percent);

        /**
         * Receives arg2 of engine message 204; arg1 and arg3 are dropped.
         */
        void onAVPlayReStart(int percent);

        /**
         * Fired only when the level differs from the last level reported, so a steady level
         * produces a single call.
         */
        void onAVSpeechLevelReport(int speechLevel);

        void onAVSpeechOutLevelReport(int userId, int speechOutLevel);

        void onStreamVideoSizeChanged(int streamId,int width,int height);

        /**
         * Receives arg1 of engine message 203.
         */
        void onAVPlaySwitch(int success);
    }

    /**
     * Capture definition ids. setCaptureInfo maps each id to a preset, and
     * setCaptureVideoDefinition clamps any input into the min..max range.
     */
    public static final int kCaptureVideoDefinition_240p = 1;
    public static final int kCaptureVideoDefinition_480p = 2;

    public static final int kCaptureVideoDefinition_min = kCaptureVideoDefinition_240p;
    public static final int kCaptureVideoDefinition_max = kCaptureVideoDefinition_480p;

    private LivePlayerListener livePlayerListener;

    private static final String TAG = LivePlayer.class.getSimpleName();

    private Context context = null;
    private RTCPlayer rtcPlayer = null;
    private View videoView = null;


    /**
     * Default buffering time in milliseconds; playAV uses it when its caller passes 0.
     */
    private long curBufferTime = 0;

    /**
     * Current capture settings. setCaptureInfo overwrites them before every capture start.
     * captureVideoKbps is in kbps and is multiplied by 1000 when passed on, and rate adaptation
     * raises and lowers it afterwards.
     */
    private int captureVideoDefinition = kCaptureVideoDefinition_240p;
    private int captureVideoWidth = 320;
    private int captureVideoHeight = 240;
    private int captureVideoMaxFps = 15;
    private int captureVideoKbps = 196;
    private int caputreVideoKeyFrameInterval = 1;
    private View localPreview = null;
    /**
     * Counts camera restarts after the camera service dies. It is capped at 10 in onCameraError
     * and reset by detachVideo.
     */
    private int retryCameraCount = 0;

    /**
     * Set when onPause stopped an active capture, so onResume knows to restart video.
     */
    private boolean pauseOnCapturing = false;
    private int publishStreamId = 0;
    private boolean publishing = false;
    private boolean isAudioCapturing = false;
    private boolean isVideoCapturing = false;
    /**
     * Last speech level forwarded to the listener, used to drop repeated reports; it is reset to 0
     * on every audio start and stop.
     */
    private int lastSpeechLevel = 0;
    /**
     * Beauty filter level, applied to the preview and passed to the capturer on each video attach.
     */
    private int beautyLevel = 0;

    /**
     * Decides the encoder id passed to the engine in the constructor: 1 when a hardware H.264
     * encoder exists on API 18+, 2 otherwise.
     */
    public static final boolean sSupportHardwareCodec =
            Build.VERSION.SDK_INT >= 18 && MediaCodecVideoEncoder.isH264HwSupported();

    /**
     * Gates setBeautyLevel; below API 18 the level is ignored.
     */
    public static final boolean sSupportHardwareFilter = Build.VERSION.SDK_INT >= 18;

    /**
     * Per-process presets filled by setParameter. Any zero field makes setCaptureInfo fall back to
     * its built-in values.
     */
    private static int stdCaptureVideoWidth = 0;
    private static int stdCaptureVideoHeight = 0;
    private static int stdCaptureVideoFps = 0;
    private static int stdCaptureVideoBitrate = 0;
    private static int highCaptureVideoWidth = 0;
    private static int highCaptureVideoHeight = 0;
    private static int highCaptureVideoFps = 0;
    private static int highCaptureVideoBitrate = 0;
    private VideoCapturerAndroid videoCapturer;
    /**
     * Static so the static headset receiver can reach it; each new instance overwrites it with its
     * own context's service.
     */
    private static AudioManager audioManager;
    private static BluetoothProfile bluetoothProfileProxy;
    /**
     * Audio mode saved in the constructor before the mode is changed, and restored by release.
     */
    private int oldMode = 0;
    private boolean isFlashLightOpen = false;
    /**
     * Maps an engine stream id to its renderer view; playAV adds entries and playAVClose removes
     * them.
     */
    private Map<Integer, View> viewMap = null;

    /**
     * Passed to the capturer on each attachVideoInternal.
     */
    private int portraitMode = 0;
    private int landscapeMode = 0;

    /**
     * Rate adaptation steps in kbps: each reduction subtracts 100, with a floor of 100, and each
     * increase adds 50 until cur_bitrate. cur_bitrate is the ceiling, taken from setCaptureInfo.
     */
    private int reduce_rate_step = 100;
    private int increase_rate_step = 50;
    private int cur_bitrate = 0;
    /**
     * Coordination flags between uplink and downlink adaptation. A downlink reduction sets
     * reduceRateByDownLink, which then blocks uplink increases, and each side's switch flag can
     * veto increases asked for by the other.
     */
    private boolean reduceRateByDownLink = false;
    private boolean upLinkSwitchRate = true;
    private boolean downLinkSwitchRate = true;
    /**
     * String form of the buffering time last passed to the engine by playAV; stays "-1" until
     * then.
     */
    private String initBuffer = "-1";

    /**
     * With a null context it returns right after storing it, so rtcPlayer stays null and every
     * engine-guarded method does nothing.
     */
    public LivePlayer(Context context,boolean hw_vcodec) {
        this.context = context;
        AVLogger.d("liveDebug","LivePlayer init");
        if (context == null) {
            return;
        }
        // Stored in the static field so the static headset receiver and the audio-mode methods can
        // use it.
        audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));

        rtcPlayer = new RTCPlayer();
        rtcPlayer.create(context,hw_vcodec);
        // Translates the engine's numeric message types into listener calls; unknown types are
        // ignored. Every branch checks the listener for null, so messages that arrive before
        // setLivePlayerListener are dropped.
        rtcPlayer.setOnMessageHandler(new RTCPlayer.OnMessageHandler() {
            @Override
            public void onMessage(int msgType, int arg1, int arg2, int arg3) {
                AVLogger.d(TAG, "OnMessageHandler, msgType=" + msgType + ",arg1=" + arg2 + ",arg2=" + arg3);
                switch (msgType) {
                    case 101: // connect failed
                        AVLogger.d(TAG, "kRTCMsgAVConnectFail");
                        if (livePlayerListener != null) {
                            livePlayerListener.onAVConnectFailed(arg1);
                        }
                        break;
                    case 100: // connect succeeded
                        AVLogger.d(TAG, "kRTCMsgAVConnectSuccess");
                        if (livePlayerListener != null) {
                            livePlayerListener.onAVConnectSuccess(arg1);
                        }
                        break;
                    case 301: // audio init error
                        if (livePlayerListener != null) {
                            livePlayerListener.onOpenAudioRecordFailed(true);
                        }
                        break;
                    case 302: // video init error
                        if (livePlayerListener != null) {
                            livePlayerListener.onOpenCameraFailed(false);
                        }
                        break;
                    case 65297: // first video frame rendered
                        if (livePlayerListener != null) {
                            AVLogger.d("liveDebug","onRenderVideoFrame streamid="+arg1);
                            livePlayerListener.onRenderVideoFrame(arg1);
                        }
                        break;
                    case 200: // play succeeded
                        if (livePlayerListener != null) {
                            livePlayerListener.onAVPlaySuccess(arg1);
                        }
                        break;
                    case 20: // speech level
                        // lastSpeechLevel is updated only when a listener is set, so a level that
                        // arrives without a listener is reported again once one is present.
                        if (lastSpeechLevel != arg2) {
                            if (livePlayerListener != null) {
                                AVLogger.d(TAG, "OnMessageHandler, kRTCMsgAVSpeechLevel lastSpeechLevel=" + lastSpeechLevel + ",currentSpeechLevel=" + arg2);
                                livePlayerListener.onAVSpeechLevelReport(arg2);
                                lastSpeechLevel = arg2;
                            }
                        }
                        break;
                    case 21: // speech output level
                        AVLogger.d(TAG, "OnMessageHandler, kRTCMsgSpeechOutLevel currentSpeechLevel=" + arg2);
                        if (livePlayerListener != null) {
                            livePlayerListener.onAVSpeechOutLevelReport(arg1, arg2);
                        }
                        break;
                    case 400: // video size changed
                        if (livePlayerListener != null) {
                            AVLogger.d("liveDebug","videosize arg1="+arg2+",arg2="+arg3);
                            livePlayerListener.onStreamVideoSizeChanged(arg1, arg2, arg3);
                        }
                        break;
                    case 202: // play lag
                        if (livePlayerListener != null) {
                            AVLogger.d("liveDebug", "onAVPlayLag streamId=" + arg1 + ",cnt=" + arg2 + ",time=" + arg3);
                            livePlayerListener.onAVPlayLag(arg1, arg2, arg3);
                        }
                        break;
                    case 201: // play failed
                        if (livePlayerListener != null) {
                            livePlayerListener.onAVPlayFailed(arg1);
                        }
                        break;
                    case 203: // play switched
                        if (livePlayerListener != null) {
                            livePlayerListener.onAVPlaySwitch(arg1);
                        }
                        break;
                    case 204: // play restarted
                        if (livePlayerListener != null) {
                            livePlayerListener.onAVPlayReStart(arg2);
                        }
                        break;
                }
            }
        });
        // Routes recorder status to onOpenAudioRecordFailed or onOpenAudioRecordSuccess, and raw
        // recorded buffers to onAudioRecordByteBuffer.
        WebRtcAudioRecord.setAudioDataLisenter(audioDataLisenter);
        WebRtcAudioRecord.setAudioByteLisenter(audioByteLisenter);
        // 1 selects the hardware encoder path and 2 the other, following sSupportHardwareCodec.
        RTCPlayer.setVideoEncoder(sSupportHardwareCodec ? 1 : 2);
        // Must run before SetCommunicationMode so release restores the mode the app had before
        // this player.
        oldMode = audioManager.getMode();
        // One specific device model is put in MODE_IN_COMMUNICATION; every other device uses
        // MODE_NORMAL.
        if(!Build.MODEL.equals("MI 5")){
            SetCommunicationMode(false);
        }else {
            SetCommunicationMode(true);
        }
        // 1 is MediaRecorder.AudioSource.MIC, inside the range setAudioSource accepts.
        setAudioSource(1);
        // Runs after rtcPlayer is created, because SetSpeakerMode pushes AEC parameters to the
        // engine.
        SetSpeakerMode();
        registerHeadsetPlugReceiver();
        // Created last; playAV and playAVClose need it, and on a null context it stays null.
        viewMap = new HashMap<>();
    }

    public void setLivePlayerListener(LivePlayerListener listener) {
        livePlayerListener = listener;
    }


    /**
     * Restarts Bluetooth SCO and registers a receiver that retries once a second until the SCO
     * state reaches connected. It then turns SCO on and unregisters itself. Each retry sleeps one
     * second on the thread that delivers the broadcast.
     */
    private void openSco() {
        if (!audioManager.isBluetoothScoAvailableOffCall()) {
            return;
        }
        audioManager.stopBluetoothSco();
        audioManager.startBluetoothSco();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (AudioManager.SCO_AUDIO_STATE_CONNECTED == intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1)) {
                    audioManager.setBluetoothScoOn(true);
                    context.unregisterReceiver(this);
                } else {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    audioManager.startBluetoothSco();
                }
            }
        }, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED));
    }

    private static void setAudioCodec(int codecId) {
        RTCPlayer.setAudioCodec(codecId);
    }

    /**
     * Static, so it affects every instance; call it before attachVideo for the presets to take
     * effect. The audio codec is applied first, so it sticks even when the definitions are absent.
     */
    public static void setParameter(JSONObject params) {
        try {
            setAudioCodec(params.getInt("live_audio_codec"));

            // org.json's getJSONObject and getInt throw JSONException when a key is missing. That
            // skips everything after it: for example, if "std" parses but "high" is missing, only
            // the std preset changes.
            JSONObject liveDefinition = params.getJSONObject("live_definition");
            if (liveDefinition == null) {
                return;
            }
            JSONObject ratio43Definitons = liveDefinition.getJSONObject("4_3");
            if (ratio43Definitons == null) {
                return;
            }

            JSONObject std = ratio43Definitons.getJSONObject("std");
            if (std != null) {
                stdCaptureVideoWidth = std.getInt("width");
                stdCaptureVideoHeight = std.getInt("height");
                stdCaptureVideoFps = std.getInt("frame_per_second");
                stdCaptureVideoBitrate = std.getInt("bitrate");
            }

            JSONObject high = ratio43Definitons.getJSONObject("high");
            if (high != null) {
                highCaptureVideoWidth = high.getInt("width");
                highCaptureVideoHeight = high.getInt("height");
                highCaptureVideoFps = high.getInt("frame_per_second");
                highCaptureVideoBitrate = high.getInt("bitrate");
            }
        } catch (JSONException e) {
            // Parsing errors are swallowed, and fields already set keep their new values.
            ;
        }
    }

    /**
     * Asks for the Bluetooth headset profile proxy, delivered asynchronously to
     * bluetoothServiceListener. It then registers headsetPlugReceiver. Without an adapter, or when
     * the proxy request fails, no receiver is registered, and release's unregister then throws the
     * IllegalArgumentException it catches.
     */
    private void registerHeadsetPlugReceiver() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        if (!adapter.getProfileProxy(context.getApplicationContext(), bluetoothServiceListener, BluetoothProfile.HEADSET)) {
            Log.e(TAG, "BluetoothAdapter.getProfileProxy(HEADSET) failed");
            return;
        }
        // Closes using whatever proxy the static field holds at this moment; it is set only by
        // onServiceConnected.
        adapter.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothProfileProxy);
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        // Four actions are registered, but the receiver acts only on ACTION_AUDIO_BECOMING_NOISY.
        context.registerReceiver(headsetPlugReceiver, filter);
    }

    /**
     * Stores the headset proxy in the static field when the HEADSET profile connects; disconnects
     * are ignored.
     */
    private static BluetoothProfile.ServiceListener bluetoothServiceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.HEADSET) {
                bluetoothProfileProxy = proxy;
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
        }
    };

    /**
     * When audio becomes noisy, for example when a wired or Bluetooth output goes away, SCO is
     * turned off and output moves to the speaker. Plug and Bluetooth state actions pass through
     * without effect.
     */
    private static BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                audioManager.setBluetoothScoOn(false);
                audioManager.setSpeakerphoneOn(true);
            }
        }
    };


    /**
     * Order matters. The audio mode and receiver are handled first, so they are restored even when
     * the engine is already gone. Capture and publishing are then stopped while rtcPlayer is still
     * valid, and the engine is destroyed last. A second call returns at the rtcPlayer null check.
     */
    public void release() {
        AVLogger.d("liveDebug", "liveplayer release");
        if (context == null) {
            return;
        }
        audioManager.setMode(oldMode);
        try {
            // Throws IllegalArgumentException when registerHeadsetPlugReceiver never registered
            // the receiver, or when release runs twice.
            context.unregisterReceiver(headsetPlugReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (rtcPlayer == null) {
            return;
        }
        if (isAudioCapturing) {
            detachAudio();
            isAudioCapturing = false;
        }
        if (isVideoCapturing) {
            detachVideo();
            isVideoCapturing = false;
        }
        if (publishing) {
            publishAVClose();
            publishing = false;
        }

        // After this every engine-guarded method becomes a no-op, and the frame callbacks drop
        // their data.
        rtcPlayer.destroy();
        rtcPlayer = null;
        videoView = null;
        // Only the byte listener is cleared; the audio data listener stays installed.
        WebRtcAudioRecord.setAudioByteLisenter(null);
        audioByteLisenter = null;
    }

    /**
     * Stops video only if it is running and not already paused, so repeated onPause calls are
     * harmless. detachVideo also resets the camera retry count.
     */
    public void onPause() {
        if (isVideoCapturing && !pauseOnCapturing) {
            detachVideo();
            pauseOnCapturing = true;
        }
    }

    /**
     * Goes through attachVideo, so the camera permission is checked again on resume.
     */
    public void onResume() {
        if (pauseOnCapturing == true) {
            attachVideo();
            pauseOnCapturing = false;
        }
    }


    /**
     * Finds a renderer by object identity with a linear scan of viewMap; returns -1 when the view
     * is not mapped or the input is null.
     */
    private int getStreamIDByView(View target) {
        int streamId = -1;
        if(target != null && viewMap != null) {
            for (Map.Entry<Integer, View> item : viewMap.entrySet()) {
                if (target == item.getValue()) {
                    streamId = item.getKey();
                    break;
                }
            }
        }
        return streamId;
    }


    /**
     * Only stores the view; playAV replaces it with its renderer for any video stream.
     */
    public void setVideoView(SurfaceView view) {
        AVLogger.d("liveDebug", "setVideoView surfaceview");
        videoView = view;
    }

    public void setVideoView(TextureView view) {
        videoView = view;
    }

    /**
     * A null view is ignored and the previous preview is kept. The preview is handed to the
     * capturer on the next video attach.
     */
    public void setLocalPreview(CameraGLSurfaceView view) {
        AVLogger.d(TAG, "setLocalPreview");
        if (view != null) {
            AVLogger.d("liveDebug", "setLocalPreview surfaceview");
            localPreview = view;
        }
    }

    public void setLocalPreview(CameraGLTextureView view) {
        AVLogger.d(TAG, "setLocalPreview");
        if (view != null) {
            AVLogger.d("liveDebug", "setLocalPreview textureview");
            localPreview = view;
        }
    }


    public void setLocalUserId(int userId) {
        AVLogger.d(TAG, "setLocalUserId, userId=" + userId);
        if (rtcPlayer != null) {
            rtcPlayer.setLocalUserId(userId);
        }
    }

    public boolean isPublishing() {
        return publishing;
    }

    /**
     * Kept as the default for playAV calls that pass a buffering time of 0, and also applied to
     * the engine at once.
     */
    public void playSetBufferingTime(long millisSecond) {
        curBufferTime = millisSecond;
        AVLogger.d("liveDebug", "playSetBufferingTime:" + curBufferTime);
        if (rtcPlayer != null) {
            rtcPlayer.playSetBufferingTime(curBufferTime);
        }
    }

    public void playSetStreamBufferTime(long bufferTime, int streamId){
        if(rtcPlayer != null){
            rtcPlayer.playSetStreamBufferTime(bufferTime,streamId);
        }
    }

    public void playSetThresholdParams(int arg1,int arg2,int arg3){
        if(rtcPlayer != null){
            rtcPlayer.playSetThresholdParams(arg1,arg2,arg3);
        }
    }

    /**
     * The engine mode is 1 for full rect and 0 otherwise.
     */
    public void playDisplayFullRect(boolean fullRect,int streamId) {
        if(rtcPlayer != null) {
            rtcPlayer.playSetVideoDisplayMode(streamId,fullRect ? 1 : 0);
        }
    }

    /**
     * Returns the engine's stream id, positive when playback started, or 0 when there is no
     * engine. Audio-only plays use flag 1 and others flag 3, the audio and video bits.
     */
    public int playAV(String playUrl, boolean isAudioOnly, final int userId, String ip, int port, final View renderer, int bufferingTime, int videoCodec) {
        if(bufferingTime == 0) {
            // Converts the long default to int through its string form; a value above
            // Integer.MAX_VALUE makes parseInt throw NumberFormatException.
            bufferingTime = Integer.parseInt(String.valueOf(curBufferTime));
        }
        AVLogger.d("liveDebug", "playAV, playUrl=" + playUrl + " audioOnly=" + isAudioOnly + " remoteUserId=" + userId +
                " publishIp=" + ip + " publishPort=" + port + " bufferTime=" +bufferingTime+"videoCodec="+videoCodec);
        if (rtcPlayer == null) {
            return 0;
        }
        // play flags: 1 = audio, 2 = video
        int playFlag = isAudioOnly ? 1 : 3;
        // An audio-only play leaves videoView unchanged.
        if(!isAudioOnly) {
            this.videoView = renderer;
        }
        // Tells the engine whether the renderer is a texture view (1) or not (0).
        int textureFlag = (renderer instanceof ViEAndroidTextureView) ? 1 : 0;
        initBuffer = String.valueOf(bufferingTime);
        int streamId = rtcPlayer.playMediaStart(playUrl, playFlag, userId, ip, port, bufferingTime,textureFlag,videoCodec);
        AVLogger.d(TAG, "playAV, streamId = " + streamId);
        // The renderer is wired up only for a started stream with the video bit and a non-null
        // view. Any view that is not a ViEAndroidSurfaceView is cast to ViEAndroidTextureView, so
        // other view types throw ClassCastException.
        if (streamId > 0 && (playFlag & 2) != 0 && renderer != null) {
            if(renderer instanceof ViEAndroidSurfaceView){
                ((ViEAndroidSurfaceView)renderer).setVideoViewRenderListener(videoViewRenderListener);
            } else {
                ((ViEAndroidTextureView)renderer).setVideoViewRenderListener(videoViewRenderListener);
            }
            viewMap.put(streamId, renderer);
            AVLogger.d("liveDebug", "playSetVideoDisplayWindow, width=" + renderer.getWidth() + " height=" + renderer.getHeight());
            // Uses the view's current size, which is 0x0 before layout. The render listener
            // installed above resends the window when the size changes.
            rtcPlayer.playSetVideoDisplayWindow(streamId, renderer, 0, 0, renderer.getWidth(), renderer.getHeight());
            // Each new stream starts in the non-full-rect display mode.
            playDisplayFullRect(false,streamId);
        }

        return streamId;
    }

    public String getInitBuffer(){
        return initBuffer;
    }

    /**
     * The engine stop is skipped for non-positive ids, but any viewMap entry for the id is removed
     * anyway.
     */
    public void playAVClose(int streamId) {
        AVLogger.d(TAG, "playAVClose, streamId = " + streamId);
        AVLogger.d("liveDebug", "playAVClose, streamId = " + streamId);
        if (rtcPlayer == null) {
            return;
        }
        if (streamId > 0) {
            rtcPlayer.playMediaStop(streamId);
        }
        if(viewMap.get(streamId) != null){
            viewMap.remove(streamId);
        }
        AVLogger.d("liveDebug", "playAVClose end");
    }

    /**
     * Returns -1 without an engine. A null or empty URL starts nothing and returns the previous
     * publishStreamId, which is 0 after publishAVClose.
     */
    public int publishAV(String publishUrl, int publishFlag,String extraInfo) {
        AVLogger.d(TAG, "publishAV, publishUrl = " + publishUrl);
        AVLogger.d("liveDebug", "publishAV, publishUrl = " + publishUrl);
        if (rtcPlayer == null) {
            return -1;
        }
        if (publishUrl != null && !publishUrl.isEmpty()) {
            publishStreamId = rtcPlayer.pushMediaStart(publishUrl, publishFlag,extraInfo);
            publishing = true;
        }
        return this.publishStreamId;
    }

    /**
     * Stops the engine push only for a positive id, then clears the id to 0. publishing always
     * ends false.
     */
    public void publishAVClose() {
        AVLogger.d(TAG, "publishAVClose");
        AVLogger.d("liveDebug", "publishAVClose streamid=" + publishStreamId);
        if (rtcPlayer == null) {
            return;
        }
        if (publishStreamId > 0) {
            rtcPlayer.pushMediaStop(publishStreamId);
            publishStreamId = 0;
        }
        publishing = false;
    }

    public boolean isAudioAttached() {
        return this.isAudioCapturing;
    }

    /**
     * Without permission, API 23+ requests it asynchronously and attaches after it is granted.
     * Older versions report onOpenAudioRecordFailed(true) at once.
     */
    public void attachAudio() {
        AVLogger.d(TAG, "attachAudio");
        AVLogger.d("liveDebug", "attachAudio");
        if (rtcPlayer == null) {
            return;
        }
        if (WebRtcAudioUtils.hasPermission(context, Manifest.permission.RECORD_AUDIO) == false) {
            AVLogger.e(TAG, "RECORD_AUDIO permission is missing, try to request");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestRecordAudioPermission();
            } else {
                if (livePlayerListener != null) {
                    livePlayerListener.onOpenAudioRecordFailed(true);
                }
            }
        } else {
            AVLogger.v(TAG, "RECORD_AUDIO permission already granted");
            attachAudioInternal();
        }
    }

    /**
     * Idempotent: a second call while capturing returns early.
     */
    private void attachAudioInternal() {
        if (isAudioCapturing) {
            AVLogger.d(TAG, "audio is already capturing");
            AVLogger.d("liveDebug", "audio is already capturing");
            return;
        }

        AVLogger.d("liveDebug", "attachAudioInternal");
        if (rtcPlayer == null) {
            return;
        }
        rtcPlayer.captureAudioStart();
        isAudioCapturing = true;
        // Resetting to 0 means the first non-zero level after start is always reported.
        lastSpeechLevel = 0;
    }

    public void detachAudio() {
        AVLogger.d(TAG, "detachAudio");
        AVLogger.d("liveDebug", "detachAudio isAudioCapturing=" + isAudioCapturing);
        if (rtcPlayer == null || isAudioCapturing == false) {
            return;
        }
        rtcPlayer.captureAudioStop();
        AVLogger.d("liveDebug", "captureAudioStop");
        isAudioCapturing = false;
        lastSpeechLevel = 0;
    }

    public boolean isVideoAttached() {
        return this.isVideoCapturing;
    }

    /**
     * Out-of-range values fall back to 240p; for example 3 becomes 1. The new value takes effect
     * at the next attachVideoInternal.
     */
    public void setCaptureVideoDefinition(int definition) {
        this.captureVideoDefinition = definition;
        if (this.captureVideoDefinition < kCaptureVideoDefinition_min || this.captureVideoDefinition > kCaptureVideoDefinition_max) {
            this.captureVideoDefinition = kCaptureVideoDefinition_min;
        }
    }

    /**
     * Does not check rtcPlayer itself; attachVideoInternal returns early when the engine is gone.
     */
    public void attachVideo() {
        AVLogger.d(TAG, "attachVideo");
        AVLogger.d("liveDebug", "attachVideo");
        if (WebRtcAudioUtils.hasPermission(context, Manifest.permission.CAMERA) == false) {
            AVLogger.e(TAG, "CAMERA permission is missing, try to request");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestCameraPermission();
            } else {
                if (livePlayerListener != null) {
                    livePlayerListener.onOpenCameraFailed(true);
                }
            }
        } else {
            AVLogger.v(TAG, "CAMERA permission already granted");
            attachVideoInternal();
        }
    }

    /**
     * Picks width, height, fps and kbps for the current definition, using the setParameter preset
     * when all four of its fields are non-zero. For example, 480p without a high preset gives
     * 320x240 at 15 fps and 600 kbps. cur_bitrate then becomes the adaptation ceiling, which
     * discards any earlier adapted rate.
     */
    private void setCaptureInfo(){
        if (captureVideoDefinition == kCaptureVideoDefinition_240p) {
            if (stdCaptureVideoWidth != 0 && stdCaptureVideoHeight != 0 && stdCaptureVideoBitrate != 0 && stdCaptureVideoFps != 0) {
                captureVideoWidth = stdCaptureVideoWidth;
                captureVideoHeight = stdCaptureVideoHeight;
                captureVideoMaxFps = stdCaptureVideoFps;
                captureVideoKbps = stdCaptureVideoBitrate;
            } else {
                captureVideoWidth = 320;
                captureVideoHeight = 240;
                captureVideoMaxFps = 15;
                captureVideoKbps = 200;
            }
        } else if (captureVideoDefinition == kCaptureVideoDefinition_480p) {
            if (highCaptureVideoWidth != 0 && highCaptureVideoHeight != 0 && highCaptureVideoBitrate != 0 && highCaptureVideoFps != 0) {
                captureVideoWidth = highCaptureVideoWidth;
                captureVideoHeight = highCaptureVideoHeight;
                captureVideoMaxFps = highCaptureVideoFps;
                captureVideoKbps = highCaptureVideoBitrate;
            } else {
                captureVideoWidth = 320;
                captureVideoHeight = 240;
                captureVideoMaxFps = 15;
                captureVideoKbps = 600;
            }
        }else {
            captureVideoWidth = 320;
            captureVideoHeight = 240;
            captureVideoMaxFps = 15;
            captureVideoKbps = 400;
        }
        cur_bitrate = captureVideoKbps;
    }

    /**
     * The capturer is created once with all four callbacks and then reused across attaches.
     * Settings are recomputed, sent to the engine as a capability, and then the capturer and the
     * engine capture are started.
     */
    private void attachVideoInternal() {
        if (isVideoCapturing) {
            AVLogger.d(TAG, "video is already capturing");
            AVLogger.d("liveDebug", "video is already capturing");
            return;
        }
        AVLogger.d("liveDebug","attachVideoInternal isVideoCapturing="+isVideoCapturing);
        if (rtcPlayer == null || isVideoCapturing) {
            return;
        }
        if (videoCapturer == null) {
            videoCapturer = new VideoCapturerAndroid(cameraEventsHandler);
            videoCapturer.setOnFrameEncodeCompleteCallback(onFrameEncodeCompleteCallback);
            videoCapturer.setOnFrameCapturedCallback(onFrameCapturedCallback);
            videoCapturer.setOnPortraitVideoSizeCallback(onPortraitVideoSizeCallback);
            videoCapturer.setOnLandscapeVideoSizeCallback(onLandscapeVideoSizeCallback);
        }

        if (this.localPreview != null) {
            videoCapturer.setLocalPreview(this.localPreview);
        }

        // Must precede the capability and startCapture calls, which read the fields it sets.
        setCaptureInfo();
        // Kbps is converted to bits per second; for example 600 becomes 600000.
        rtcPlayer.setVideoCaptureCapability(captureVideoWidth, captureVideoHeight, captureVideoMaxFps, (captureVideoKbps * 1000), caputreVideoKeyFrameInterval);
        videoCapturer.setPortraitMode(portraitMode);
        videoCapturer.setLandscapeMode(landscapeMode);
        videoCapturer.startCapture(captureVideoWidth, captureVideoHeight, captureVideoMaxFps, (captureVideoKbps * 1000), beautyLevel, context);
        rtcPlayer.captureVideoStart();
        isVideoCapturing = true;
        // The beauty level is pushed to the preview only when positive; a preview that is not a
        // CameraGLSurfaceView is cast to CameraGLTextureView.
        if (beautyLevel > 0) {
            if (this.localPreview != null) {
                if(this.localPreview instanceof CameraGLSurfaceView){
                    ((CameraGLSurfaceView) this.localPreview).setBeautyLevel(beautyLevel);
                } else {
                    ((CameraGLTextureView)this.localPreview).setBeautyLevel(beautyLevel);
                }
            }
        }
    }
    /**
     * Stops the capturer before the engine capture, the reverse of the start order. It does
     * nothing when no capturer exists or capture is off.
     */
    public void detachVideo() {
        AVLogger.d(TAG, "detachVideo");
        AVLogger.d("liveDebug", "detachVideo isVideoCapturing="+isVideoCapturing);
        if (rtcPlayer == null || videoCapturer == null || isVideoCapturing == false) {
            return;
        }
        try {
            videoCapturer.stopCapture();
        } catch (InterruptedException e) {
            AVLogger.e(TAG, e);
        }
        rtcPlayer.captureVideoStop();
        AVLogger.d("liveDebug", "captureVideoStop");
        isVideoCapturing = false;
        retryCameraCount = 0;
    }

    public void switchCamera() {
        AVLogger.d(TAG, "switchCamera");
        if (rtcPlayer == null || videoCapturer == null || isVideoCapturing == false) {
            return;
        }
        // No completion handler is passed, so the caller is not told whether the switch succeeded.
        videoCapturer.switchCamera(null);
    }

    /**
     * Returns null when there is no engine or for a non-positive id; otherwise it casts the
     * engine's object to LivePlayerInfo.
     */
    public LivePlayerInfo getStreamInfo(int streamId) {
        AVLogger.d(TAG, "getStreamInfo streamId=" + streamId);
        if (rtcPlayer == null) {
            return null;
        }
        LivePlayerInfo info = null;
        if (streamId > 0) {
            info = (LivePlayerInfo) rtcPlayer.getLivePlayInfo(streamId);
        }
        return info;
    }

    /**
     * Returns -1 when there is no engine or for a non-positive id.
     */
    public int getFrameRate(int streamId) {
        if (rtcPlayer == null) {
            return -1;
        }
        if (streamId > 0) {
            return rtcPlayer.getFrameRate(streamId);
        }
        return -1;
    }


    /**
     * Needs an Activity context. The result arrives asynchronously through the subscription:
     * granted leads to attachAudioInternal, denied reports onOpenAudioRecordFailed(true). A
     * non-Activity context reports failure at once.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestRecordAudioPermission() {
        if (context instanceof Activity) {
            AppPermissions.newPermissions((Activity) context).request(Manifest.permission.RECORD_AUDIO)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (!granted) {
                                AVLogger.e(TAG, "RECORD_AUDIO permission not granted");
                                if (livePlayerListener != null) {
                                    livePlayerListener.onOpenAudioRecordFailed(true);
                                }
                            } else {
                                AVLogger.d(TAG, "requestRecordAudioPermission permission granted");
                                attachAudioInternal();
                            }
                        }
                    });
        } else {
            AVLogger.e(TAG, "RECORD_AUDIO permission not granted");
            if (livePlayerListener != null) {
                livePlayerListener.onOpenAudioRecordFailed(true);
            }
        }
    }

    /**
     * Same flow as the audio request, for CAMERA: granted leads to attachVideoInternal, denied or
     * non-Activity context reports onOpenCameraFailed(true).
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestCameraPermission() {
        if (context instanceof Activity) {
            AppPermissions.newPermissions((Activity) context).request(Manifest.permission.CAMERA)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (!granted) {
                                AVLogger.e(TAG, "CAMERA permission not granted");
                                if (livePlayerListener != null) {
                                    livePlayerListener.onOpenCameraFailed(true);
                                }
                            } else {
                                AVLogger.d(TAG, "requestCameraPermission permission granted");
                                attachVideoInternal();
                            }
                        }
                    });
        } else {
            AVLogger.e(TAG, "CAMERA permission not granted");
            if (livePlayerListener != null) {
                livePlayerListener.onOpenCameraFailed(true);
            }
        }
    }

    /**
     * Stores the level for the next attach and applies it to the current preview at once. Below
     * API 18 the call is ignored entirely, including the stored value.
     */
    public void setBeautyLevel(int level) {
        AVLogger.i(TAG, "setBeautyLevel:" + level);
        if (!sSupportHardwareFilter) {
            return;
        }
        beautyLevel = level;
        if (localPreview != null) {
            AVLogger.i("liveDebug", "setBeautyLevel:" + level);
            if(localPreview instanceof CameraGLSurfaceView){
                ((CameraGLSurfaceView) localPreview).setBeautyLevel(beautyLevel);
            } else {
                ((CameraGLTextureView)localPreview).setBeautyLevel(beautyLevel);
            }
        }
    }

    /**
     * The engine takes 1 for muted and 0 for unmuted.
     */
    public void setOutputMute(boolean mute) {
        if (rtcPlayer == null) {
            return;
        }
        if (mute) {
            rtcPlayer.setOutputMute(1);
        } else {
            rtcPlayer.setOutputMute(0);
        }
    }

    /**
     * Repeating the current state does nothing. The capturer is created early if needed, so the
     * flash choice is recorded before capture starts.
     */
    public void setFlashLightStatus(boolean open) {
        if (isFlashLightOpen == open) {
            return;
        }
        isFlashLightOpen = open;
        if (videoCapturer == null) {
            videoCapturer = new VideoCapturerAndroid(cameraEventsHandler);
            videoCapturer.setOnFrameEncodeCompleteCallback(onFrameEncodeCompleteCallback);
            videoCapturer.setOnFrameCapturedCallback(onFrameCapturedCallback);
            videoCapturer.setOnPortraitVideoSizeCallback(onPortraitVideoSizeCallback);
            videoCapturer.setOnLandscapeVideoSizeCallback(onLandscapeVideoSizeCallback);
        }
        videoCapturer.setFlashLight(isFlashLightOpen);
        // When the capturer reports no flash mode, the state is kept but video is not restarted.
        if (videoCapturer.getFlashMode() == null) {
            return;
        }
        // While capturing, video is stopped and restarted so the new flash setting takes effect;
        // attachVideo checks the camera permission again.
        if (!isVideoAttached()) {
            return;
        }
        detachVideo();
        attachVideo();
    }

    /**
     * Reflects the last setCaptureInfo, or 320x240 before any capture.
     */
    public int getVideoWidth(){
        return captureVideoWidth;
    }

    public int getVideoHeight(){
        return captureVideoHeight;
    }

    /**
     * Returns 0 when there is no engine.
     */
    private int getStreamVideoWidth(int streamId){
        if(rtcPlayer != null){
            return rtcPlayer.getStreamVideoWidth(streamId);
        }
        return 0;
    }
    private int getStreamVideoHeight(int streamId){
        if(rtcPlayer != null){
            return rtcPlayer.getStreamVideoHeight(streamId);
        }
        return 0;
    }

    /**
     * Does nothing without an engine; SetSpeakerMode is its only caller.
     */
    private void setAecParameters(int farDelayMs,int outputAudioDelayMs,int delayJitter){
        if(rtcPlayer != null){
            rtcPlayer.setAECParameters(farDelayMs,outputAudioDelayMs,delayJitter);
        }
    }



    /**
     * Keeps the engine's display window matched to the renderer's size; views not found in viewMap
     * are ignored.
     */
    private LivePlayerVideoView.VideoViewRenderListener videoViewRenderListener = new LivePlayerVideoView.VideoViewRenderListener() {
        @Override
        public void onViewSizeChanged(View view, int w, int h) {
            if (rtcPlayer != null) {
                int streamId = getStreamIDByView(view);
                if (streamId != -1) {
                    rtcPlayer.playSetVideoDisplayWindow(streamId, view, 0, 0, w, h);
                }

            }
        }
    };
    /**
     * hasError true reports onOpenAudioRecordFailed(false); false reports
     * onOpenAudioRecordSuccess.
     */
    private WebRtcAudioRecord.AudioDataLisenter audioDataLisenter = new WebRtcAudioRecord.AudioDataLisenter() {
        @Override
        public void onAudioDataError(boolean hasError) {
            if(livePlayerListener != null) {
                if(hasError){
                    livePlayerListener.onOpenAudioRecordFailed(false);
                } else {
                    livePlayerListener.onOpenAudioRecordSuccess();
                }
            }
        }
    };

    /**
     * Cleared by release, so no buffers reach the listener after it.
     */
    private WebRtcAudioRecord.AudioByteLisenter audioByteLisenter = new WebRtcAudioRecord.AudioByteLisenter() {
        @Override
        public void onAudioRecordByteBuffer(ByteBuffer byteBuffer) {
            if(livePlayerListener != null){
                livePlayerListener.onAudioRecordByteBuffer(byteBuffer);
            }
        }
    };

    /**
     * Passes the buffer's limit as the encoded length; frames that arrive after release are
     * dropped.
     */
    private VideoCapturerAndroid.OnFrameEncodeCompleteCallback onFrameEncodeCompleteCallback = new VideoCapturerAndroid.OnFrameEncodeCompleteCallback() {
        @Override
        public void onFrameEncodeComplete(ByteBuffer encodedFrame, long captureTime, int encodeTimeStamp, int isKeyFrame) {
            if (rtcPlayer != null) {
                rtcPlayer.onRecvVideoCapturedPacket(encodedFrame, encodedFrame.limit(), captureTime, encodeTimeStamp, isKeyFrame);
            }
        }
    };

    /**
     * Forwards raw frames with their array length and width.
     */
    private VideoCapturerAndroid.OnFrameCapturedCallback onFrameCapturedCallback = new VideoCapturerAndroid.OnFrameCapturedCallback() {
        @Override
        public void onFrameCaptured(byte[] frame, long captureTime, int rotation, int width) {
            if (rtcPlayer != null) {
                rtcPlayer.onRecvVideoCapturedFrame(frame, frame.length, captureTime, width);
            }
        }
    };

    /**
     * Sets a 3:4 capability from the current height; for example 240 becomes 180x240.
     */
    private VideoCapturerAndroid.OnPortraitVideoSizeCallback onPortraitVideoSizeCallback = new VideoCapturerAndroid.OnPortraitVideoSizeCallback() {
        @Override
        public void onPortraitVideoSize() {
            rtcPlayer.setVideoCaptureCapability(captureVideoHeight * 3 / 4, captureVideoHeight, captureVideoMaxFps, (captureVideoKbps * 1000), caputreVideoKeyFrameInterval);
        }
    };

    /**
     * Always uses 180x240, whatever the definition, with the current fps and bitrate.
     */
    private VideoCapturerAndroid.OnLandscapeVideoSizeCallback onLandscapeVideoSizeCallback = new VideoCapturerAndroid.OnLandscapeVideoSizeCallback() {
        @Override
        public void onLandscapeVideoSize() {
            rtcPlayer.setVideoCaptureCapability(180, 240, captureVideoMaxFps, (captureVideoKbps * 1000), caputreVideoKeyFrameInterval);
        }
    };

    /**
     * Reports camera open success and failure to the listener, and restarts capture when the
     * camera service dies.
     */
    private VideoCapturerAndroid.CameraEventsHandler cameraEventsHandler = new VideoCapturerAndroid.CameraEventsHandler() {

        @Override
        public void onCameraOpening(int cameraId) {
        }

        @Override
        public void onCameraOpenSuccess() {
            if (livePlayerListener != null) {
                livePlayerListener.onOpenCameraSuccess();
            }
        }

        @Override
        public void onCameraOpenFailed() {
            AVLogger.e(TAG, "onCameraOpenFailed");
            if (livePlayerListener != null) {
                livePlayerListener.onOpenCameraFailed(false);
            }
        }

        @Override
        public void onCameraError(int error, String errorDescription) {
            AVLogger.e(TAG, "onCameraError : " + errorDescription);
            switch (error) {
                case 100: // camera service died
                    // The count is compared before it is incremented, so at most 10 restarts
                    // happen (counts 0 to 9). Restarts happen only while capturing, and use the
                    // current settings, including any adapted bitrate.
                    if (isVideoCapturing && retryCameraCount++ < 10) {
                        AVLogger.d(TAG, "Camera service died, try to restart camera service");
                        try {
                            videoCapturer.stopCapture();
                        } catch (InterruptedException e) {
                            AVLogger.e(TAG, e);
                        }
                        videoCapturer.startCapture(captureVideoWidth, captureVideoHeight, captureVideoMaxFps, (captureVideoKbps * 1000), beautyLevel, context);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCameraClosed() {
        }

        @Override
        public void onFirstFrameAvailable() {
        }
    };

    /**
     * Operations 0 and 2 ask for a lower rate; 1 and 3 ask for a higher one. The flags are updated
     * first, so a request that is later skipped still records the downlink state. A missing
     * "operation" key throws JSONException, which is swallowed, and nothing changes.
     */
    public void switchVideoRateByDownLink(JSONObject object){
        try{
            int operation = object.getInt("operation");
            AVLogger.d("rateDebug","switchVideoRateByDown "+operation);
            if(operation == 0 || operation == 2){
                reduceRateByDownLink = true;
                downLinkSwitchRate = false;
            } else {
                downLinkSwitchRate = true;
            }

            // Reductions are skipped at the 100 kbps floor, and increases at the cur_bitrate
            // ceiling or while the uplink forbids them.
            if((operation == 0 || operation == 2) && captureVideoKbps == 100){
                return;
            }

            if((operation == 1 || operation == 3) && captureVideoKbps == cur_bitrate){
                return;
            }

            if((operation == 1 || operation == 3) && !upLinkSwitchRate){
                return ;
            }
            // Operation 2 jumps straight to the floor: kbps becomes 200, and the reduction step
            // leaves 100. Operation 3 jumps to the ceiling: with cur_bitrate 600, kbps becomes 550
            // and the increase step leaves 600.
            if(operation == 2){
                captureVideoKbps = reduce_rate_step+100;
                operation = 0;
            } else if(operation == 3){
                captureVideoKbps = cur_bitrate - increase_rate_step;
                operation = 1;
            }
            switchVideoRate(operation == 0 ? true : false);
        }catch (JSONException e){

        }
    }

    /**
     * 0 lowers the rate and any other value raises it; only 1 allows later downlink increases.
     * Increases are blocked at the ceiling, while the downlink forbids them, or after any downlink
     * reduction.
     */
    private void switchVideoRateByUpLink(int operation){
        AVLogger.d("rateDebug","switchVideoRateByUp "+operation);
        upLinkSwitchRate = operation == 1 ? true : false;
        if(operation == 0 && captureVideoKbps == 100){
            return;
        }
        if(operation == 1 && !downLinkSwitchRate){
            return;
        }
        if(operation == 1 && captureVideoKbps == cur_bitrate){
            return;
        }
        if(operation == 1 && reduceRateByDownLink){
            return ;
        }
        switchVideoRate(operation == 0 ? true : false);

    }

    /**
     * Re-initialises the engine encoder with the new rate. Reductions take 100 kbps off with a
     * floor of 100; for example 250 goes to 150 and then 100, clamped from 50. Increases add 50
     * while below cur_bitrate; for example 100 goes to 150 and then 200 with a ceiling of 200.
     */
    private void switchVideoRate(boolean isReduce){
        if(isReduce){
            if(captureVideoKbps <= 100){
                return;
            }
            captureVideoKbps = captureVideoKbps - reduce_rate_step;
            captureVideoKbps = captureVideoKbps < 100 ? 100 : captureVideoKbps;
            AVLogger.d("rateDebug","setcapture "+captureVideoKbps);
            rtcPlayer.resetEncoder(captureVideoWidth,captureVideoHeight,captureVideoMaxFps,(captureVideoKbps *1000),caputreVideoKeyFrameInterval);
        } else {
            if(captureVideoKbps >= cur_bitrate){
                return ;
            }
            captureVideoKbps += increase_rate_step;
            rtcPlayer.resetEncoder(captureVideoWidth,captureVideoHeight,captureVideoMaxFps,(captureVideoKbps*1000),caputreVideoKeyFrameInterval);
        }
    }

    /**
     * Accepts only values from MediaRecorder.AudioSource.DEFAULT through VOICE_COMMUNICATION;
     * anything else is ignored.
     */
    private void setAudioSource(int audioSource) {
        if(audioSource < MediaRecorder.AudioSource.DEFAULT || audioSource > MediaRecorder.AudioSource.VOICE_COMMUNICATION){
            return;
        }
        WebRtcAudioRecord.setAudioSource(audioSource);
    }

    /**
     * The mode set here is replaced by the saved one when release runs.
     */
    public void  SetCommunicationMode( boolean set) {
        if (set) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        else {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * A wired headset turns the speaker off with AEC parameters (4, 2, 5). Without a headset or
     * A2DP, output goes to the speaker with (4, 4, 5). With A2DP on, neither routing nor AEC is
     * changed.
     */
    public void SetSpeakerMode() {
        if(audioManager.isWiredHeadsetOn()) {
            // set mode before setAecParameters
            audioManager.setSpeakerphoneOn(false);
            setAecParameters(4, 2, 5);
        }else if(!audioManager.isBluetoothA2dpOn()){
            // set mode before setAecParameters
            audioManager.setSpeakerphoneOn(true);
            setAecParameters(4, 4, 5);
        }
    }

}
