/*
 * Gson-mapped media control message naming a user, that user's audio and video switches, and a
 * numeric speak state, exposed through IMediaControlModel.
 */
package com.zenberix.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;
import com.zenberix.livecore.models.LPUserModel;
import com.zenberix.livecore.models.imodels.IMediaControlModel;
import com.zenberix.livecore.models.imodels.IUserModel;

public class LPResRoomMediaControlModel extends LPResRoomModel implements IMediaControlModel {

    @SerializedName("user")
    public LPUserModel user;
    @SerializedName("video_on")
    public boolean video_on;
    @SerializedName("audio_on")
    public boolean audio_on;
    @SerializedName("speak_state")
    public int speak_state;

    @Override
    public IUserModel getUser() {
        return user;
    }

    public boolean isVideoOn() {
        return video_on;
    }

    public boolean isAudioOn() {
        return audio_on;
    }

    /**
     * Only a speak_state of 0 counts as agreed. An absent speak_state leaves the int at its
     * default of 0, so it also reads as agreed.
     */
    public boolean isApplyAgreed() {
        return speak_state == 0;
    }
}
