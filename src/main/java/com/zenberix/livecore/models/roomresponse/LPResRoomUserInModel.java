/*
 * Room message that wraps the user who arrived.
 */
package com.zenberix.livecore.models.roomresponse;

import com.zenberix.livecore.models.LPUserModel;
import com.zenberix.livecore.models.imodels.IUserInModel;
import com.zenberix.livecore.models.imodels.IUserModel;

/**
 * user_in: a user came into the room.
 */
public class LPResRoomUserInModel extends LPResRoomModel implements IUserInModel {
    public LPUserModel user;

    /**
     * Returns the LPUserModel field typed as an IUserModel, or null when the message carries no
     * user.
     */
    @Override
    public IUserModel getUser() {
        return user;
    }
}
