/*
 * Room reply listing earlier survey questions, each an LPSurveyModel read from survey_list.
 */
package com.zenberix.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;
import com.zenberix.livecore.models.LPSurveyModel;
import com.zenberix.livecore.models.imodels.IPreviousSurveyModel;

import java.util.List;

/**
 * survey_prev_res: the survey questions sent before this user came in.
 */
public class LPResRoomPreviousSurveyModel extends LPResRoomModel implements IPreviousSurveyModel {
    /**
     * Null when the reply has no survey_list key, so check it before iterating.
     */
    @SerializedName("survey_list")
    public List<LPSurveyModel> surveyList;
}
