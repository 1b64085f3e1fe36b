/*
 * Room message that wraps one question's counts, read from the statistic key.
 */
package com.zenberix.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;
import com.zenberix.livecore.models.imodels.ISurveyStatisticModel;

import java.util.Map;

/**
 * survey_answer_count: how many users chose each option of one survey question.
 */
public class LPResRoomSurveyStatisticWrapModel extends LPResRoomModel {
    @SerializedName("statistic")
    public LPSurveyStatisticModel statisticModel;

    /**
     * order picks the question; result maps each option key to its user count, e.g. {"A": 3} means
     * three users chose A.
     */
    public static class LPSurveyStatisticModel implements ISurveyStatisticModel {
        public int order;
        public Map<String, Integer> result;
    }
}
