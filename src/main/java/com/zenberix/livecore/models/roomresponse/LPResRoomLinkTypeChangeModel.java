/*
 * Room message with the link type enum, read from link_type, and the switchable flag kept as an
 * int.
 */
package com.zenberix.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;
import com.zenberix.livecore.context.LPConstants;

/**
 * link_type_change: the room's media link type, and whether a teacher may switch it (1).
 */
public class LPResRoomLinkTypeChangeModel extends LPResRoomModel {
    @SerializedName("link_type")
    public LPConstants.LPLinkType linkType;
    /**
     * An int, not a boolean, so compare it with 1.
     */
    @SerializedName("teacher_switchable")
    public int teacherSwitchable;
}
