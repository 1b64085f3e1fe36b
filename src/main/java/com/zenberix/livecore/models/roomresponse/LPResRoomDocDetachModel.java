package com.zenberix.livecore.models.roomresponse;

/**
 * doc_detach_res: the document library was detached from the room.
 */
public class LPResRoomDocDetachModel extends LPResRoomModel {
}
