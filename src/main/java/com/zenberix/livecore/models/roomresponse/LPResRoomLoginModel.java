/*
 * Gson-mapped room login reply with the link type, speak state, user counts, started flag and
 * class-switch values.
 */
package com.zenberix.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;
import com.zenberix.livecore.context.LPConstants;

public class LPResRoomLoginModel extends LPResRoomModel {

    public int code;

    @SerializedName("link_type")
    public LPConstants.LPLinkType linkType;

    @SerializedName("accumulative_user_count")
    public int accumulativeUserCount;

    public boolean started;

    @SerializedName("speak_state")
    public LPConstants.LPSpeakState speakState;

    @SerializedName("user_count")
    public int userCount;

    @SerializedName("class_switch")
    public int switchClass;

    @SerializedName("class_switch_v2")
    public int switchClassV2;

    @SerializedName("teacher_switchable")
    public int teacherSwitchable;

}
