package com.zenberix.livecore.models.roomresponse;

/**
 * doc_attach_res: the document library was attached to the room.
 */
public class LPResRoomDocAttachModel extends LPResRoomModel {
}
