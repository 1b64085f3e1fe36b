/*
 * Plain fields naming the user, the link direction and the link type of a stream, used to build
 * heartbeat reports.
 */
package com.zenberix.livecore.models;

import com.zenberix.livecore.context.LPConstants;

/**
 * The teacher stream a heartbeat report describes.
 */
public class LPHeartBeatModel {
    public String userId;
    public String userNumber;
    public LPConstants.LPUserType userType;
    public int upOrDownLink;
    public boolean audioOnly;
    public String ls;
    public LPConstants.LPLinkType linkType;
}
