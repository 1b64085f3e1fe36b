/*
 * Gson-mapped response listing the room's document library under "doc_list". Each LPAttachDocModel
 * entry carries the document's sn, fid, name, ext and number, all held as strings, including
 * number.
 */
package com.zenberix.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;
import com.zenberix.livecore.models.LPDataModel;

import java.util.List;

public class LPResRoomDocLibraryListModel extends LPResRoomModel {

    @SerializedName("doc_list")
    public List<LPAttachDocModel> docList;

    public static class LPAttachDocModel extends LPDataModel {
        @SerializedName("sn")
        public String sn;
        @SerializedName("fid")
        public String fid;
        @SerializedName("name")
        public String name;
        @SerializedName("ext")
        public String ext;
        @SerializedName("number")
        public String number;
    }

}
