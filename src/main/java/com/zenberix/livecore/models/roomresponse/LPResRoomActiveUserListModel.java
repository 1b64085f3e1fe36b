/*
 * Gson-mapped room response carrying the active users under "user_list" and the presenter's id.
 */
package com.zenberix.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPResRoomActiveUserListModel extends LPResRoomModel {

    @SerializedName("user_list")
    public List<LPResRoomActiveUserModel> user_list;

    @SerializedName("presenter_id")
    public String presenterId;
}
