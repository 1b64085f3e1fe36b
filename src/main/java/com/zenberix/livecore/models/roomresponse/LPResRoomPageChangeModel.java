/*
 * Room message with the shown document's id, read from doc_id, and its page number.
 */
package com.zenberix.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * page_change: the page shown now, as a document and its page.
 */
public class LPResRoomPageChangeModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    public int page;
}
