/*
 * Holds the identifier of a chat message that has been deleted.
 */
package com.zenberix.livecore.models;

/**
 * A chat message deletion: the id of the message to remove.
 */
public class LPDeleteMessageModel extends LPDataModel {
    public String id;
}
