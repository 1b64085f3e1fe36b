package com.zenberix.livecore.models.imodels;

/**
 * A chat ban: the banned user and for how many seconds (0 lifts it).
 */
public interface IForbidChatModel {
}
