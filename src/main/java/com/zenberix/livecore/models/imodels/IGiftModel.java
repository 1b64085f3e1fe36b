package com.zenberix.livecore.models.imodels;

/**
 * A gift given in the room.
 */
public interface IGiftModel {
}
