/*
 * Carries a frame's untouched Gson JsonObject, plus a flag that tells cached frames replayed after
 * entering apart from live ones.
 */
package com.zenberix.livecore.models;

import com.google.gson.JsonObject;

/**
 * A server frame kept as its raw JSON object, for payloads that the receiver reads key by key.
 */
public class LPJsonModel extends LPDataModel {
    public JsonObject data;
    /**
     * True when the frame is a cached value replayed after entering, not a live one.
     */
    public boolean isCache;
}
