/*
 * Gson-mapped runtime report of a room session. It extends the room response model with the client
 * IP, version code, room server and its proxy list, CDN domains, uplink servers, audio and video
 * switches, and device details. The nested RoomInfo wraps the class data and a PartnerConfig with
 * a support message, server settings and AV settings. Device holds the system name, model and
 * version. Every setter is a plain assignment, so objects and lists passed in are shared, not
 * copied.
 */
package com.zenberix.livecore.models.responsedebug;

import com.google.gson.annotations.SerializedName;
import com.zenberix.livecore.launch.LPEnterRoomNative;
import com.zenberix.livecore.launch.LPRoomInfo;
import com.zenberix.livecore.models.LPIpAddress;
import com.zenberix.livecore.models.LPLoginModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomModel;

import java.util.ArrayList;
import java.util.TreeMap;

public class LPRuntimeInfoModel extends LPResRoomModel {

    @SerializedName("user_ip")
    public String userIp;
    @SerializedName("version_code")
    public String versionCode;
    @SerializedName("roomInfo")
    public RoomInfo roomInfo;
    @SerializedName("room_server")
    public LPIpAddress roomServer;
    @SerializedName("proxy_room_server_list")
    public ArrayList<LPIpAddress> roomServerProxyList;
    /**
     * A TreeMap keeps the CDN entries ordered by ascending integer key, so iteration and
     * serialisation see them in key order, not in insertion order.
     */
    @SerializedName("cdn_domain")
    public TreeMap<Integer, LPLoginModel.LPNetworkCDN> cdnDomains;
    @SerializedName("uplink_server_list")
    public ArrayList<LPIpAddress> uplinkServerList;
    /**
     * These Java names use snake case, unlike the camel-case fields around them, and their setters
     * keep the same names.
     */
    @SerializedName("video_on")
    public boolean video_on;
    @SerializedName("audio_on")
    public boolean audio_on;
    @SerializedName("device")
    public Device device;

    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void setAudio_on(boolean audio_on) {
        this.audio_on = audio_on;
    }

    public void setVideo_on(boolean video_on) {
        this.video_on = video_on;
    }

    public void setCdnDomains(TreeMap<Integer, LPLoginModel.LPNetworkCDN> cdnDomains) {
        this.cdnDomains = cdnDomains;
    }

    public void setUserIp(String userIp) {
        this.userIp = userIp;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setRoomServer(LPIpAddress roomServer) {
        this.roomServer = roomServer;
    }

    public void setUplinkServerList(ArrayList<LPIpAddress> uplinkServerList) {
        this.uplinkServerList = uplinkServerList;
    }

    public void setRoomServerProxyList(ArrayList<LPIpAddress> roomServerProxyList) {
        this.roomServerProxyList = roomServerProxyList;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public static class RoomInfo {
        /**
         * The JSON key "class_data" feeds a field named roomInfo. That field sits inside a class
         * also named RoomInfo, which is held in the outer roomInfo field, so the path to the class
         * data is roomInfo.roomInfo.
         */
        @SerializedName("class_data")
        public LPRoomInfo roomInfo;
        @SerializedName("partner_config")
        public PartnerConfig partnerConfig;

        public void setRoomInfo(LPRoomInfo roomInfo) {
            this.roomInfo = roomInfo;
        }

        public void setPartnerConfig(PartnerConfig partnerConfig) {
            this.partnerConfig = partnerConfig;
        }

    }

    public static class Device {
        @SerializedName("name")
        public String systemName;
        /**
         * Holds the device model, read from the key "model" despite the field name systemMode.
         */
        @SerializedName("model")
        public String systemMode;
        @SerializedName("systemVersion")
        public String systemVersion;

        public void setSystemName(String systemName) {
            this.systemName = systemName;
        }

        public void setSystemMode(String systemMode) {
            this.systemMode = systemMode;
        }

        public void setSystemVersion(String systemVersion) {
            this.systemVersion = systemVersion;
        }

    }

    public static class PartnerConfig {
        @SerializedName("customer_support_message")
        public String customerDefaultExceptionMessage;
        /**
         * Server settings read from the short key "ms" and stored as the type declared in
         * LPEnterRoomNative.
         */
        @SerializedName("ms")
        public LPEnterRoomNative.LPServerMS ms;
        @SerializedName("av")
        public LPEnterRoomNative.LPAVConfig avConfig;

        public void setCustomerDefaultExceptionMessage(String customerDefaultExceptionMessage) {
            this.customerDefaultExceptionMessage = customerDefaultExceptionMessage;
        }

        public void setMs(LPEnterRoomNative.LPServerMS ms) {
            this.ms = ms;
        }

        public void setAvConfig(LPEnterRoomNative.LPAVConfig avConfig) {
            this.avConfig = avConfig;
        }
    }
}
