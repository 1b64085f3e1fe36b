/*
 * Response model for a login, deserialized by Gson from the keys given in its SerializedName
 * annotations. It holds the room and chat server addresses, lists of downlink, uplink and proxy
 * servers, a base value, the client IP and the CDN push and pull domains. Two nested types
 * describe network link settings and a CDN address pair.
 */
package com.zenberix.livecore.models;

import com.google.gson.annotations.SerializedName;
import com.zenberix.livecore.context.LPConstants;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * 登录时服务器返回的model，包含各服务器的ip地址信息
 */

public class LPLoginModel extends LPDataModel {

    public String message_type;

    @SerializedName("id")
    public long userId;

    @SerializedName("room_server")
    public LPIpAddress roomServer;

    @SerializedName("chat_server")
    public LPIpAddress chatServer;

    @SerializedName("downlink_server_list")
    public ArrayList<LPIpAddress> downlinkServerList;

    @SerializedName("uplink_server_list")
    public ArrayList<LPIpAddress> uplinkServerList;

    @SerializedName("proxy_room_server_list")
    public ArrayList<LPIpAddress> roomServerProxyList;

    @SerializedName("proxy_chat_server_list")
    public ArrayList<LPIpAddress> chatServerProxyList;
    // CDN 推拉流地址
    @SerializedName("cdn_domain")
    public TreeMap<Integer,LPNetworkCDN> cdnDomains;

    @SerializedName("base")
    public int base;

    @SerializedName("user_ip")
    public String userIp;

    /**
     * Nested model that pairs uplink and downlink link types with a base value; none of the outer
     * class's fields refer to it.
     */
    public static class LPNetworkConfig extends LPDataModel {
        // 该网络下上下麦是否需要通过proxy进行中转
        @SerializedName("uplink_type")
        public LPConstants.LPLinkType uplinkType;

        @SerializedName("downlink_type")
        public LPConstants.LPLinkType downlinkType;

        @SerializedName("base")
        public int base;
    }

    public static class LPNetworkCDN{
        public String push;

        public String pull;
    }
}
