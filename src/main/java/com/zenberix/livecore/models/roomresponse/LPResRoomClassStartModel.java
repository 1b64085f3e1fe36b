package com.zenberix.livecore.models.roomresponse;

/**
 * class_start.
 */
public class LPResRoomClassStartModel extends LPResRoomModel {
}
