/*
 * Room message that names the applying student in from.
 */
package com.zenberix.livecore.models.roomresponse;

/**
 * speak_apply_req: a student asks to speak.
 */
public class LPResRoomStuSpeakApplyModel extends LPResRoomModel {
    public LPResRoomActiveUserModel from;
}
