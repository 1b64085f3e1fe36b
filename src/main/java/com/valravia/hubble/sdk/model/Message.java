/*
 * Entity for the MESSAGE table, read and written by MessageDao. id is null until the entity is
 * inserted, and then holds the row id. content holds the event as JSON, and aesString gives the
 * encoded form used in batches.
 */
package com.valravia.hubble.sdk.model;

import android.util.Base64;

import com.valravia.hubble.sdk.utils.HubbleConstants;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * One queued event (greenDAO entity, table MESSAGE): content is the event as JSON.
 */
public class Message {
    private Long id;
    private String content;

    public Message() {
    }

    public Message(Long id, String content) {
        this.id = id;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The content as it travels in a batch: AES (ECB, PKCS5) under HubbleConstants.AES_KEY, in
     * Base64 without line breaks. Empty if it cannot be encoded.
     */
    public String aesString() {
        try {
            Charset utf8 = Charset.forName("UTF-8");
            // A new cipher on each call, so no cipher state is shared between calls or threads.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes must be 16, 24 or 32 long; any other length makes init throw,
            // and the method then returns an empty string.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(HubbleConstants.AES_KEY.getBytes(utf8), "AES"));
            // PKCS5 always adds padding. Example: 20 bytes of content become 32 bytes, which is 44
            // Base64 characters. Null content encodes as one 16-byte padding block.
            return Base64.encodeToString(cipher.doFinal(content == null ? new byte[0] : content.getBytes(utf8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure gives "", so callers cannot tell an unencodable message from one whose
            // encoding is empty.
            return "";
        }
    }
}
