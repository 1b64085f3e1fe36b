/*
 * Room message that carries only the length of the answer window.
 */
package com.zenberix.livecore.models.roomresponse;

/**
 * roll_call: the teacher calls the roll; answer within duration seconds.
 */
public class LPRoomRollCallModel extends LPResRoomModel {
    public int duration;
}
