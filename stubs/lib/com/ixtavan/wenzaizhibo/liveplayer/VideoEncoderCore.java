package com.ixtavan.wenzaizhibo.liveplayer;

/**
 * Stand-in for the media engine's hardware video encoder (a device): it keeps the callback for
 * encoded frames; nothing is encoded here.
 */
public class VideoEncoderCore {
    static VideoCapturerAndroid.OnFrameEncodeCompleteCallback callback;

    public static void setOnFrameEncodeCompleteCallback(VideoCapturerAndroid.OnFrameEncodeCompleteCallback onFrameEncodeCompleteCallback) {
        callback = onFrameEncodeCompleteCallback;
    }
}
