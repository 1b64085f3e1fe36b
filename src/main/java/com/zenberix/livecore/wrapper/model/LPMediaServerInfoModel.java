/*
 * Plain data holding the room's media servers: CDN domains by key, uplink and downlink link types,
 * and the server list for each direction.
 */
package com.zenberix.livecore.wrapper.model;

import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.models.LPIpAddress;
import com.zenberix.livecore.models.LPLoginModel;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * The media servers of the room, as the master server gave them, and the link types to use.
 */
public class LPMediaServerInfoModel {
    public long roomId;
    /**
     * A TreeMap, so iterating gives the CDNs in ascending key order.
     */
    public TreeMap<Integer, LPLoginModel.LPNetworkCDN> cdnDomains;
    public LPConstants.LPLinkType upLinkType;
    public LPConstants.LPLinkType downLinkType;
    public ArrayList<LPIpAddress> upLinkServerList;
    public ArrayList<LPIpAddress> downLinkServerList;
}
