/*
 * Exposes the arriving user of a user-in event as an IUserModel.
 */
package com.zenberix.livecore.models.imodels;

/**
 * A user who came into the room.
 */
public interface IUserInModel {
    IUserModel getUser();
}
