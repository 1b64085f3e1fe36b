package com.zenberix.livecore.models.roomresponse;

/**
 * user_out: the user of user_id left the room.
 */
public class LPResRoomUserOutModel extends LPResRoomModel {
}
