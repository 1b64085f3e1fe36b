/*
 * Room message holding the announcement text and its link, exposed as an IAnnouncementModel.
 */
package com.zenberix.livecore.models.roomresponse;

import com.zenberix.livecore.models.imodels.IAnnouncementModel;

/**
 * notice_res / notice_change: the room announcement and its link.
 */
public class LPResRoomNoticeModel extends LPResRoomModel implements IAnnouncementModel {
    public String content;
    public String link;
}
