/*
 * Contract for a per-message-type store: doSelector files matching messages, slice reads a time
 * window back, and clear empties the store.
 */
package com.zenberix.player.sae.signal;

import com.google.gson.JsonObject;

import java.util.List;

public interface SignalSelector {
    /**
     * Returns true when the message was taken and stored, and false otherwise.
     */
    boolean doSelector(String _messageType, int _timestamp, JsonObject json);

    /**
     * 返回给定时间偏移区间内的信令
     */
    List<? extends Signal> slice(int fromOffsetTimeStamp, int toOffsetTimeStamp);

    void clear();
}
