/*
 * Room message that carries a list of shapes together with the document id and the page they
 * belong to.
 */
package com.zenberix.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;
import com.zenberix.livecore.models.LPShapeModel;

import java.util.List;

/**
 * The shapes of a page of a document (shape_all_res, shape_update).
 */
public class LPResRoomShapeMultipleModel extends LPResRoomModel {
    @SerializedName("shape_list")
    public List<LPShapeModel> shapeList;
    @SerializedName("doc_id")
    public String docId;
    public int page;
}
