package com.zenberix.livecore.models.imodels;

/**
 * The survey questions sent before this user came in.
 */
public interface IPreviousSurveyModel {
}
