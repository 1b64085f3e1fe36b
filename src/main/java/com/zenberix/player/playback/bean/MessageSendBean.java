/*
 * Gson model of one chat message in a playback: sender details, message type, content and class
 * id, with both an absolute timestamp and an offset timestamp. SerializedName maps the snake_case
 * JSON keys onto the camelCase fields.
 */
package com.zenberix.player.playback.bean;

import com.google.gson.annotations.SerializedName;

public class MessageSendBean {
    public User from;
    public long timestamp;
    @SerializedName("message_type")
    public String messageType;
    @SerializedName("offset_timestamp")
    public long offsetTimestamp;
    public String content;
    @SerializedName("class_id")
    public String classId;

    public static class User {
        public String id;
        public int type;
        public String name;
        public String avatar;
        public int status;
        public String number;
        @SerializedName("end_type")
        public int endType;
    }
}
