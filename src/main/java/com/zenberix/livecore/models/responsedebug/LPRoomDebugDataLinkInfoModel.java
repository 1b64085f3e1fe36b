/*
 * Gson-mapped debug snapshot of one user's media link. The outer model wraps a single LinkInfo
 * under "link_info". LinkInfo holds the link type, the user's id and role, the uplink stream name,
 * the publish index and server, the audio and video switches, the candidate uplink servers and a
 * StreamInfo buffer report. The setters only assign references, so a caller can fill the object
 * field by field before it is serialised.
 */
package com.zenberix.livecore.models.responsedebug;

import com.google.gson.annotations.SerializedName;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.models.LPIpAddress;

import java.util.ArrayList;

public class LPRoomDebugDataLinkInfoModel extends LPRoomDebugDataModel {

    @SerializedName("link_info")
    public LinkInfo linkInfo;

    public void setLinkInfo(LinkInfo linkInfo) {
        this.linkInfo = linkInfo;
    }

    public static class LinkInfo {

        @SerializedName("link_type")
        public LPConstants.LPLinkType linkType;
        @SerializedName("userId")
        public String userId;
        @SerializedName("userRole")
        public LPConstants.LPUserType userRole;
        @SerializedName("uplink_stream_name")
        public String uplinkStreamName;
        /**
         * This uses the same "link_info" key as the outer field, but one nesting level deeper, so
         * the two keys never collide in the JSON.
         */
        @SerializedName("link_info")
        public LPLinkInfoModel linkInfo;
        @SerializedName("publish_index")
        public int publishIndex;
        @SerializedName("publish_server")
        public LPIpAddress publishServer;
        @SerializedName("video_on")
        public boolean videoOn;
        @SerializedName("audio_on")
        public boolean audioOn;
        @SerializedName("uplink_server_list")
        public ArrayList<LPIpAddress> uplinkServerList;
        /**
         * Nested object read from the "buffer" key. The StreamInfo fields carry no annotations.
         */
        @SerializedName("buffer")
        public StreamInfo buffer;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserRole(LPConstants.LPUserType userRole) {
            this.userRole = userRole;
        }

        /**
         * Stores the caller's list itself, not a copy, so later changes to that list show up in
         * this model.
         */
        public void setUplinkServerList(ArrayList<LPIpAddress> uplinkServerList) {
            this.uplinkServerList = uplinkServerList;
        }

        public void setUplinkStreamName(String uplinkStreamName) {
            this.uplinkStreamName = uplinkStreamName;
        }

        public void setLinkType(LPConstants.LPLinkType linkType) {
            this.linkType = linkType;
        }

        public void setLinkInfo(LPLinkInfoModel linkInfo) {
            this.linkInfo = linkInfo;
        }

        public void setPublishIndex(int publishIndex) {
            this.publishIndex = publishIndex;
        }

        public void setPublishServer(LPIpAddress publishServer) {
            this.publishServer = publishServer;
        }

        public void setVideoOn(boolean videoOn) {
            this.videoOn = videoOn;
        }

        public void setAudioOn(boolean audioOn) {
            this.audioOn = audioOn;
        }
    }

    public static class StreamInfo {
        public double audioBufferLength;
        public double bufferTimeMax;
        public String connectIp;
        public int connectStatus;
        public int audioBytesPerSecond;
        public int videoBytesPerSecond;
        public int audioLossRate;
        public int videoLossRate;
        public String tcpOrUdp;
        public double videoBufferLength;
    }
}
