package com.zenberix.livecore.models.roomresponse;

import java.io.Serializable;

/**
 * An iframe operation broadcast (lottery, quiz, selection card): which one, where it comes from
 * and the page to open.
 */
public class LPIFrameOperationModel implements Serializable {
    public String type;
    public String from;
    public String iframeUrl;
}
