/*
 * Outgoing answer record, built in a single constructor call, whose fields map to the server's
 * snake_case keys.
 */
package com.zenberix.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One user's answer to a survey question, sent with survey_answer_send.
 */
public class LPSurveyAnswerModel {
    @SerializedName("survey_id")
    public int surveyId;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("user_name")
    public String userName;
    public List<String> answers;
    @SerializedName("answer_type")
    public int answerType;

    public LPSurveyAnswerModel(int surveyId, String userId, String userName, List<String> answers, int answerType) {
        this.surveyId = surveyId;
        this.userId = userId;
        this.userName = userName;
        // Stores the caller's list itself, not a copy, so later changes to that list show up in
        // the answer.
        this.answers = answers;
        this.answerType = answerType;
    }
}
