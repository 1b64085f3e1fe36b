/*
 * Room reply whose nested objects mirror user_state.forbid_send_message.duration.
 */
package com.zenberix.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * user_state_res: this user's state, e.g. how many seconds chat stays forbidden.
 */
public class LPResRoomUserStateModel extends LPResRoomModel {
    /**
     * Either level may be null when its key is absent, so check both before reading duration.
     */
    @SerializedName("user_state")
    public UserState userState;

    public static class UserState {
        @SerializedName("forbid_send_message")
        public ForbidSendMessage forbidSendMessage;
    }

    public static class ForbidSendMessage {
        public long duration;
    }
}
