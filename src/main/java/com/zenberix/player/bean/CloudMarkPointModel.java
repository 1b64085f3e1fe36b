/*
 * A Gson model of a cloud mark point response: owner and entity identifiers, a snapshot prefix, a
 * status, and the dot_log array of mark points, each with its second, image, title, type and
 * position range.
 */
package com.zenberix.player.bean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class CloudMarkPointModel {
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("entity_number")
    public String entityNumber;
    @SerializedName("entity_type")
    public String entityType;
    public String snapshotPrefix;
    public String status;
    public MarkPoint[] dot_log;

    public static class MarkPoint {
        public int second;
        public String image;
        public String pointType;
        public String title;
        /**
         * Kept as a raw JsonObject, so its contents are not mapped to typed fields.
         */
        public JsonObject message;
        public boolean isHide;
        public String type;
        public Long id;
        public float startPosition;
        public float endPosition;
        public String snapshotPrefix;
    }
}
