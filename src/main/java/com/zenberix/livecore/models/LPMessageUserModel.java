package com.zenberix.livecore.models;

/**
 * The sender header ("from") of a chat message.
 */
public class LPMessageUserModel extends LPUserModel {
}
