/*
 * Puts android.util.Base64 behind a Decoder shaped like java.util.Base64's, with one shared
 * instance using the URL_SAFE and NO_WRAP flags.
 */
package com.zenberix.player.utils;

import android.util.Base64;

/**
 * java.util.Base64 的兼容实现，只提供 URL 安全的解码器。<br/>
 */
public class BASE64 {

    private static final Decoder URL_DECODER = new Decoder(Base64.URL_SAFE | Base64.NO_WRAP);

    public static Decoder getUrlDecoder() {
        return URL_DECODER;
    }

    public static class Decoder {
        private final int flags;

        private Decoder(int flags) {
            this.flags = flags;
        }

        /**
         * Malformed base64 makes android.util.Base64.decode throw IllegalArgumentException.
         */
        public byte[] decode(byte[] src) {
            return Base64.decode(src, flags);
        }
    }
}
