/*
 * Room reply listing every document along with the current document id and page; docList comes
 * from doc_list and docId from doc_id.
 */
package com.zenberix.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;
import com.zenberix.livecore.models.LPDocumentModel;

import java.util.List;

/**
 * doc_all_res: every document of the room and the page shown now.
 */
public class LPResRoomDocAllModel extends LPResRoomModel {
    @SerializedName("doc_list")
    public List<LPDocumentModel> docList;
    @SerializedName("doc_id")
    public String docId;
    public int page;
}
