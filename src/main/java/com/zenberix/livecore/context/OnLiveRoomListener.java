/*
 * Single callback that hands an LPError to the listener.
 */
package com.zenberix.livecore.context;

public interface OnLiveRoomListener {
    void onError(LPError error);
}
