/*
 * User count message with value equality based on its two counts.
 */
package com.zenberix.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * user_count_change: users in the room now and all who came; equal when both counts are.
 */
public class LPResRoomUserCountModel extends LPResRoomModel {
    @SerializedName("user_count")
    public int userCount;
    @SerializedName("accumulative_user_count")
    public int accumulativeUserCount;

    @Override
    public boolean equals(Object obj) {
        // Ignores messageType and userId, so equal counts from different senders compare equal;
        // e.g. (5, 12) equals (5, 12).
        return obj instanceof LPResRoomUserCountModel && userCount == ((LPResRoomUserCountModel) obj).userCount
                && accumulativeUserCount == ((LPResRoomUserCountModel) obj).accumulativeUserCount;
    }

    @Override
    public int hashCode() {
        // Combines both counts consistently with equals, e.g. (5, 12) hashes to 5 * 31 + 12 = 167.
        return userCount * 31 + accumulativeUserCount;
    }
}
