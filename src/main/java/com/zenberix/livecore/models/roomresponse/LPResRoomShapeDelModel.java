/*
 * Room message that locates a deletion by document id and page, plus an optional shape id, all
 * read from snake_case keys.
 */
package com.zenberix.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * shape_del (and shape_del_trigger): one shape of a page, or all of them when no shape id is
 * given.
 */
public class LPResRoomShapeDelModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    public int page;
    @SerializedName("shape_id")
    public String shapeId;
}
