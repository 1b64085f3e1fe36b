package com.ixtavan.wenzaizhibo.liveplayer;

/**
 * Stand-in for the media engine's hardware encoder probe (a device): no hardware H.264 encoder
 * here, so the engine's own encoder is chosen.
 */
public class MediaCodecVideoEncoder {
    public static boolean isH264HwSupported() {
        return false;
    }
}
