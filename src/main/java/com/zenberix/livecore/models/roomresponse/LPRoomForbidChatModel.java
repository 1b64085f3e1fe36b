/*
 * Room message with the user who imposes the ban, the banned user and the duration as a long;
 * exposed as an IForbidChatModel.
 */
package com.zenberix.livecore.models.roomresponse;

import com.zenberix.livecore.models.LPUserModel;
import com.zenberix.livecore.models.imodels.IForbidChatModel;

/**
 * message_send_forbid: who forbids whom to chat, for how many seconds (0 lifts it).
 */
public class LPRoomForbidChatModel extends LPResRoomModel implements IForbidChatModel {
    public LPUserModel from;
    public LPUserModel to;
    public long duration;
}
