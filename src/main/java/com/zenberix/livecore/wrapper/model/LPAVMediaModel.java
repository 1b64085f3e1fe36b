/*
 * Plain data for one played stream: its engine stream id, link and media type, publish index, and
 * the server's IP address and port.
 */
package com.zenberix.livecore.wrapper.model;

import com.zenberix.livecore.context.LPConstants;

/**
 * One stream the player plays: the engine's stream id, how it is linked and where it comes from.
 */
public class LPAVMediaModel {
    public int streamId;
    public LPConstants.LPLinkType userLinkType;
    public LPConstants.LPMediaType mediaType;
    /**
     * Which of the user's published streams this is.
     */
    public int userPublishIndex;
    public String userIpAddr;
    public int userPort;
    /**
     * How many times the stream moved to another server.
     */
    public int streamSwitchCount;
}
