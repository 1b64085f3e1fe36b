package com.zenberix.livecore.models.roomresponse;

/**
 * mock_clear_cache: drop the cached room state (messages, users, documents).
 */
public class LPMockClearCacheModel extends LPResRoomModel {
}
