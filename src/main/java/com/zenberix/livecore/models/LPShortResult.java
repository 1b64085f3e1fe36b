/*
 * Generic envelope of a web reply, holding an error number, a message and the unparsed data
 * element.
 */
package com.zenberix.livecore.models;

import com.google.gson.JsonElement;

/**
 * Every web API reply: {code, msg, data}; data stays raw until the caller parses it.
 */
public class LPShortResult {
    public int errNo;
    public String message;
    public JsonElement data;
}
