package com.zenberix.livecore.models.imodels;

/**
 * Result of a free call request; code 0 is success.
 */
public interface IFreeCallResultModel {
}
