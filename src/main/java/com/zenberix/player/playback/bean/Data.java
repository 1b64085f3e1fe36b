/*
 * Gson envelope for a playback room response: status code, message text and the room payload.
 */
package com.zenberix.player.playback.bean;

import com.google.gson.annotations.SerializedName;

public class Data {
    public int code;
    @SerializedName("msg")
    public String message;
    @SerializedName("data")
    public PBRoomData roomData;
}
