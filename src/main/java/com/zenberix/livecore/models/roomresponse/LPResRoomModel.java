/*
 * Common header of all room messages: Gson fills messageType and userId from message_type and
 * user_id, and every room model extends it.
 */
package com.zenberix.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;
import com.zenberix.livecore.models.LPDataModel;

/**
 * Base of every room-server message: its type and the id of the user it comes from (the room
 * server stamps user_id on every message a client sends).
 */
public class LPResRoomModel extends LPDataModel implements Comparable<LPResRoomModel> {
    @SerializedName("message_type")
    public String messageType;
    @SerializedName("user_id")
    public String userId;

    /**
     * Returns userId unchanged, so it is null when the message carries no user_id.
     */
    public String getSenderUserId() {
        return userId;
    }

    /**
     * Messages carry no time of their own, so all compare equal and a (stable) sort keeps the
     * order they arrived in.
     */
    @Override
    public int compareTo(LPResRoomModel o) {
        return 0;
    }
}
