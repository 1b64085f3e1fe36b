package com.zenberix.livecore.models.roomresponse;

/**
 * class_end.
 */
public class LPResRoomClassEndModel extends LPResRoomModel {
}
