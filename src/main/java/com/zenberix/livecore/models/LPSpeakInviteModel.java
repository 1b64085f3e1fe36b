package com.zenberix.livecore.models;

import com.zenberix.livecore.models.roomresponse.LPResRoomModel;

/**
 * speak_invite_req: the teacher invites this user to speak; answered with sendSpeakInvite.
 */
public class LPSpeakInviteModel extends LPResRoomModel {
}
