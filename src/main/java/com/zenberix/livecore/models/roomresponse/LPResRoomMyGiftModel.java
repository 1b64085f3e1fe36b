package com.zenberix.livecore.models.roomresponse;

/**
 * my_gift_res: the gifts this user gave.
 */
public class LPResRoomMyGiftModel extends LPResRoomModel {
}
