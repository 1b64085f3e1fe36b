/*
 * Room reply carrying a page of users, read from user_list.
 */
package com.zenberix.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;
import com.zenberix.livecore.models.LPUserModel;

import java.util.List;

/**
 * user_more_res: the next users of the room's user list.
 */
public class LPResRoomUserMoreModel extends LPResRoomModel {
    @SerializedName("user_list")
    public List<LPResRoomUserMoreDetailModel> userList;

    /**
     * Adds nothing to LPUserModel; it only gives the list entries a type of their own.
     */
    public static class LPResRoomUserMoreDetailModel extends LPUserModel {
    }
}
