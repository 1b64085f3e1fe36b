/*
 * Media state of one user in a room, deserialized from snake_case JSON keys and exposed through
 * the IMediaModel getters. It carries the audio and video flags, codec, link type, publish server
 * and index, and the original video resolution. The resolution can also be replaced later through
 * setVideoResolution.
 */
package com.zenberix.livecore.models;

import com.google.gson.annotations.SerializedName;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.models.imodels.IMediaModel;
import com.zenberix.livecore.models.imodels.IUserModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomModel;

public class LPMediaModel extends LPResRoomModel implements IMediaModel {

    public LPUserModel user;

    @SerializedName("link_type")
    public LPConstants.LPLinkType link_type;

    @SerializedName("audio_on")
    public boolean audioOn;

    @SerializedName("video_on")
    public boolean videoOn;

    @SerializedName("video_codec")
    public int videoCodec;

    @SerializedName("video_resolution")
    public LPMediaResolutionModel videoResolution;

    @SerializedName("publish_server")
    public LPIpAddress publishServer;

    @SerializedName("publish_index")
    public int publishIndex;


    @Override
    public IUserModel getUser() {
        return user;
    }

    @Override
    public boolean isAudioOn() {
        return audioOn;
    }

    @Override
    public boolean isVideoOn() {
        return videoOn;
    }

    @Override
    public int getOriginalVideoWidth() {
        // Returns 0 when no resolution was received, so callers get a zero width instead of a
        // NullPointerException; the height getter follows the same rule.
        return videoResolution == null ? 0:videoResolution.width;
    }

    @Override
    public int getOriginalVideoHeight() {
        return videoResolution == null ? 0:videoResolution.height;
    }

    public void setVideoResolution(LPMediaResolutionModel resolution) {
        this.videoResolution = resolution;
    }
}
