/*
 * Room message that carries one shape plus the document id and the page it is drawn on.
 */
package com.zenberix.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;
import com.zenberix.livecore.models.LPShapeModel;

/**
 * One shape on a page of a document (shape_add, shape_laser, shape_add_trigger).
 */
public class LPResRoomShapeSingleModel extends LPResRoomModel {
    public LPShapeModel shape;
    @SerializedName("doc_id")
    public String docId;
    public int page;
}
