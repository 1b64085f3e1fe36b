package com.zenberix.livecore.models.imodels;

/**
 * How many users chose each option (by key) of one survey question.
 */
public interface ISurveyStatisticModel {
}
