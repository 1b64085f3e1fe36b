/*
 * encode and decode are inverses under the same key. Each builds a new cipher per call, so no
 * cipher state is shared. Both return the input unchanged on any failure, so the caller always
 * gets an array back.
 */
package com.valravia.plugins.download.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The "confusion" of downloaded video files: their first 48 bytes are stored AES-encoded (ECB, no
 * padding, so the length stays 48).
 */
public class DownloadAes {
    /** Key of the encoding (placeholder, like the app's other secrets). */
    private static final String KEY = "DOWNLOAD_AES_K16";

    /** data encoded; its length must be a multiple of 16. Unchanged if it cannot be encoded. */
    public static byte[] encode(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(Charset.forName("UTF-8")), "AES"));
            // ECB encodes each 16-byte block on its own. Example: 48 bytes are three blocks and
            // give 48 bytes. 47 bytes make doFinal throw, so they are returned as given.
            return cipher.doFinal(data);
        } catch (Exception e) {
            // The same array is returned, not a copy, so the caller sees its own input unchanged.
            return data;
        }
    }

    /** The data of encode(data). Unchanged if it cannot be decoded. */
    public static byte[] decode(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(Charset.forName("UTF-8")), "AES"));
            // The decoded length equals the input length. Only bytes produced by encode with the
            // same key come back as the original data.
            return cipher.doFinal(data);
        } catch (Exception e) {
            return data;
        }
    }
}
