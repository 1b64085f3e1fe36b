/*
 * Room message that carries the new presenter's id, read from presenter_id, next to the inherited
 * type and sender.
 */
package com.zenberix.livecore.models;

import com.google.gson.annotations.SerializedName;
import com.zenberix.livecore.models.roomresponse.LPResRoomModel;

/**
 * presenter_change: the user who presents from now on.
 */
public class LPPresenterChangeModel extends LPResRoomModel {
    @SerializedName("presenter_id")
    public String presenterId;
}
