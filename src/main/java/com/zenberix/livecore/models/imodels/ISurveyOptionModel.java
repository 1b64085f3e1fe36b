/*
 * Read-only view of a survey option, implemented by LPSurveyOptionModel.
 */
package com.zenberix.livecore.models.imodels;

/**
 * One option of a survey question.
 */
public interface ISurveyOptionModel {
    String getKey();

    String getValue();

    int getUserCount();

    boolean isAnswer();
}
