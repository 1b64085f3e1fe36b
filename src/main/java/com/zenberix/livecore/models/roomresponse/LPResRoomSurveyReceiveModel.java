/*
 * Room message that wraps one LPSurveyModel and is exposed as an ISurveyReceiveModel.
 */
package com.zenberix.livecore.models.roomresponse;

import com.zenberix.livecore.models.LPSurveyModel;
import com.zenberix.livecore.models.imodels.ISurveyReceiveModel;

/**
 * survey_receive: a survey question the teacher sends.
 */
public class LPResRoomSurveyReceiveModel extends LPResRoomModel implements ISurveyReceiveModel {
    public LPSurveyModel survey;
}
