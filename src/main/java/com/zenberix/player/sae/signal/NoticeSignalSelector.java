/*
 * Keeps every notice_change message and, for any window, reports only the notice in force at the
 * window's end.
 */
package com.zenberix.player.sae.signal;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NoticeSignalSelector implements SignalSelector {

    private static final String LP_ROOM_SERVER_NOTICE_CHANGE_RES = "notice_change";
    private List<Signal> noticeSignals = new ArrayList<>();

    @Override
    public boolean doSelector(String messageType, int _offsetTimeStamp, JsonObject json) {
        if (LP_ROOM_SERVER_NOTICE_CHANGE_RES.equals(messageType)) {
            Signal signal = new Signal(json.toString(), _offsetTimeStamp, messageType);
            noticeSignals.add(signal);
            return true;
        }
        return false;
    }

    @Override
    public List<? extends Signal> slice(int fromOffsetTimeStamp, int toOffsetTimeStamp) {
        // fromOffsetTimeStamp is not used: the result is the latest notice at or before
        // toOffsetTimeStamp, or the first notice when all are later; e.g. offsets [5, 30] with to
        // 20 give the notice at 5.
        int index = SignalUtil.searchNearBySignal(noticeSignals, toOffsetTimeStamp);
        // With no notices searchNearBySignal returns 0, so the size check yields the empty list.
        if (noticeSignals.size() > index && index >= 0) {
            List<Signal> signals = new LinkedList<>();
            signals.add(noticeSignals.get(index));
            return signals;
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public void clear() {
        noticeSignals.clear();
    }
}
