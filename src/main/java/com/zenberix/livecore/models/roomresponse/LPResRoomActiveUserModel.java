/*
 * Converts between the server's active-user record and LPMediaModel. getMediaModel copies the
 * media switches, link type and publish data out, and the constructor and setMedia copy the same
 * fields back in. The video resolution is not carried in either direction. getOriginalVideoWidth
 * and getOriginalVideoHeight report 0 when it is absent.
 */
package com.zenberix.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.models.LPIpAddress;
import com.zenberix.livecore.models.LPMediaModel;
import com.zenberix.livecore.models.LPMediaResolutionModel;
import com.zenberix.livecore.models.imodels.IMediaModel;

/**
 * 服务器返回的直播间活跃用户，包含跟链接有关的成员信息
 */
public class LPResRoomActiveUserModel extends LPResRoomUserModel implements IMediaModel {

    @SerializedName("video_on")
    public boolean videoOn;

    @SerializedName("audio_on")
    public boolean audioOn;

    @SerializedName("publish_index")
    public int publishIndex;

    @SerializedName("publish_server")
    public LPIpAddress publishServer;

    @SerializedName("video_resolution")
    public LPMediaResolutionModel videoResolution;

    @SerializedName("link_type")
    public LPConstants.LPLinkType linkType;

    /**
     * Builds a fresh model on every call. Its user field points at this object itself, so later
     * changes to this user's inherited fields are visible through it. The copied flags are not
     * updated.
     */
    public LPMediaModel getMediaModel() {
        LPMediaModel mediaModel = new LPMediaModel();
        mediaModel.user = this;
        mediaModel.videoOn = this.videoOn;
        mediaModel.audioOn = this.audioOn;
        mediaModel.link_type = this.linkType;
        mediaModel.publishIndex = this.publishIndex;
        mediaModel.publishServer = this.publishServer;
        return mediaModel;
    }

    @Override
    public int getOriginalVideoHeight() {
        // A missing "video_resolution" in the JSON leaves this null, and callers then get 0 rather
        // than an exception.
        return videoResolution == null ? 0 : videoResolution.height;
    }

    @Override
    public int getOriginalVideoWidth() {
        return videoResolution == null ? 0 : videoResolution.width;
    }

    public boolean isVideoOn() {
        return videoOn;
    }

    public boolean isAudioOn() {
        return audioOn;
    }

    /**
     * Dereferences mediaModel at once, so a null argument throws NullPointerException. The
     * videoResolution field stays null.
     */
    public LPResRoomActiveUserModel(LPMediaModel mediaModel) {
        setUser(mediaModel.user);
        this.videoOn = mediaModel.videoOn;
        this.audioOn = mediaModel.audioOn;
        this.publishIndex = mediaModel.publishIndex;
        this.publishServer = mediaModel.publishServer;
        this.linkType = mediaModel.link_type;
    }

    public LPResRoomActiveUserModel() {
    }

    public void setMedia(LPMediaModel mediaModel) {
        super.setUser(mediaModel.user);
        this.videoOn = mediaModel.videoOn;
        this.audioOn = mediaModel.audioOn;
        this.publishIndex = mediaModel.publishIndex;
        this.publishServer = mediaModel.publishServer;
        this.linkType = mediaModel.link_type;
    }
}
