package com.zenberix.livecore.models.imodels;

/**
 * A survey question that arrived.
 */
public interface ISurveyReceiveModel {
}
