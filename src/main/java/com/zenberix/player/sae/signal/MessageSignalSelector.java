/*
 * Records every message_send chat message unchanged as a Signal in arrival order, with no field
 * checks, and returns those whose offset falls in a half-open time window.
 */
package com.zenberix.player.sae.signal;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MessageSignalSelector implements SignalSelector {
    private List<Signal> mMessageSignals = new ArrayList<>();
    private static final String LP_CHAT_SERVER_MESSAGE_SEND = "message_send";

    @Override
    public boolean doSelector(String _messageType, int _timestamp, JsonObject json) {
        if (LP_CHAT_SERVER_MESSAGE_SEND.equals(_messageType)) {
            Signal signal = new Signal(json.toString(), _timestamp, _messageType);
            mMessageSignals.add(signal);
            return true;
        }
        return false;
    }

    @Override
    public List<? extends Signal> slice(int fromOffsetTimeStamp, int toOffsetTimeStamp) {
        // A message exactly at toOffsetTimeStamp is left for the next slice, because both bounds
        // are lower-bound searches.
        int fromIndex = SignalUtil.searchSignal(mMessageSignals, fromOffsetTimeStamp, false);
        int endIndex = SignalUtil.searchSignal(mMessageSignals, toOffsetTimeStamp, false);
        return SignalUtil.subList(mMessageSignals, fromIndex, endIndex);
    }

    @Override
    public void clear() {
        mMessageSignals.clear();
    }
}
