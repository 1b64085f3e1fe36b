/*
 * Room message naming, as an LPEndType enum read from end_type, the kind of end that took over the
 * login; exposed through ILoginConflictModel.
 */
package com.zenberix.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.models.imodels.ILoginConflictModel;

/**
 * login_conflict: the same user logged in elsewhere (on the given end), this login is closed.
 */
public class LPResRoomLoginConflictModel extends LPResRoomModel implements ILoginConflictModel {
    @SerializedName("end_type")
    public LPConstants.LPEndType endType;
}
