/*
 * Room message that wraps the one LPDocumentModel that was added.
 */
package com.zenberix.livecore.models.roomresponse;

import com.zenberix.livecore.models.LPDocumentModel;

/**
 * doc_add: a document was added to the room.
 */
public class LPResRoomDocAddModel extends LPResRoomModel {
    public LPDocumentModel doc;
}
