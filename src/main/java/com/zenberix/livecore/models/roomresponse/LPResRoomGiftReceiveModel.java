/*
 * Room message that pairs the giving and receiving users with the gift and is exposed as an
 * IGiftModel.
 */
package com.zenberix.livecore.models.roomresponse;

import com.zenberix.livecore.models.LPGiftModel;
import com.zenberix.livecore.models.LPUserModel;
import com.zenberix.livecore.models.imodels.IGiftModel;

/**
 * gift_receive (and gift_send): who gives which gift to whom.
 */
public class LPResRoomGiftReceiveModel extends LPResRoomModel implements IGiftModel {
    public LPUserModel from;
    public LPUserModel to;
    public LPGiftModel gift;
}
