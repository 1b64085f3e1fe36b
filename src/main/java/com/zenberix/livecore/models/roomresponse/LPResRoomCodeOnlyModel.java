/*
 * Room reply that holds a single integer code and is also exposed as a free call result.
 */
package com.zenberix.livecore.models.roomresponse;

import com.zenberix.livecore.models.imodels.IFreeCallResultModel;

/**
 * A reply that carries only a result code (0 is success), e.g. call_service_res.
 */
public class LPResRoomCodeOnlyModel extends LPResRoomModel implements IFreeCallResultModel {
    public int code;
}
