/*
 * Plain string fields only; it implements Serializable, and data keeps the page parameters as
 * unparsed JSON text.
 */
package com.zenberix.livecore.models.roomresponse;

import java.io.Serializable;

/**
 * An iframe operation broadcast (lottery, quiz, selection card): which one, where it comes from,
 * the page to open, whether it opens or closes, and the page's parameters (a JSON string).
 */
public class LPIFrameOperationModel implements Serializable {
    public String type;
    public String from;
    public String iframeUrl;
    public String operation;
    public String data;
}
