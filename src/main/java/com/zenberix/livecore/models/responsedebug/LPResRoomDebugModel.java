/*
 * Room message whose data stays a raw JsonObject, read according to the command; from and to
 * identify the two ends.
 */
package com.zenberix.livecore.models.responsedebug;

import com.google.gson.JsonObject;
import com.zenberix.livecore.models.roomresponse.LPResRoomModel;

/**
 * command_receive: a diagnostics command from another user (from), e.g. a runtime or link info
 * request, with its data.
 */
public class LPResRoomDebugModel extends LPResRoomModel {
    public String from;
    public String to;
    public JsonObject data;
}
