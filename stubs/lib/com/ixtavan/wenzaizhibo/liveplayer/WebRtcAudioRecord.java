package com.ixtavan.wenzaizhibo.liveplayer;

import java.nio.ByteBuffer;

/**
 * Stand-in for the media engine's microphone recorder (a device): it keeps the audio source and
 * listeners the player sets; no audio is recorded here.
 */
public class WebRtcAudioRecord {
    public interface AudioDataLisenter {
        void onAudioDataError(boolean hasError);
    }

    public interface AudioByteLisenter {
        void onAudioRecordByteBuffer(ByteBuffer byteBuffer);
    }

    static int audioSource;
    static AudioDataLisenter dataListener;
    static AudioByteLisenter byteListener;

    public static void setAudioSource(int source) {
        audioSource = source;
    }

    public static void setAudioDataLisenter(AudioDataLisenter listener) {
        dataListener = listener;
    }

    public static void setAudioByteLisenter(AudioByteLisenter listener) {
        byteListener = listener;
    }
}
