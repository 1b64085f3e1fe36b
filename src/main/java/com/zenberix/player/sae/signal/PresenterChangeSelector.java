/*
 * Keeps presenter_change messages as PresenterChangeSignal entries in arrival order and returns
 * those whose offset falls in a half-open window.
 */
package com.zenberix.player.sae.signal;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class PresenterChangeSelector implements SignalSelector {

    private static final String LP_ROOM_SERVER_PRESENTER_CHANGE = "presenter_change";
    private List<PresenterChangeSignal> dataList = new ArrayList<>();

    @Override
    public boolean doSelector(String messageType, int offsetTimeStamp, JsonObject jsonObject) {
        if (LP_ROOM_SERVER_PRESENTER_CHANGE.equals(messageType)) {
            PresenterChangeSignal signal = new PresenterChangeSignal(jsonObject.toString(), offsetTimeStamp, messageType);
            // presenter_id is optional; without it the message is still stored, with a null
            // presenter id.
            if (jsonObject.has("presenter_id")) {
                signal.setPresenterId(jsonObject.get("presenter_id").getAsString());
            }
            dataList.add(signal);
            return true;
        }
        return false;
    }

    @Override
    public List<? extends Signal> slice(int fromOffsetTimeStamp, int toOffsetTimeStamp) {
        // Kept entries satisfy from <= offset < to, so a change exactly at toOffsetTimeStamp
        // appears in the following slice instead.
        int fromIndex = SignalUtil.searchSignal(dataList, fromOffsetTimeStamp, false);
        int endIndex = SignalUtil.searchSignal(dataList, toOffsetTimeStamp, false);
        return SignalUtil.subList(dataList, fromIndex, endIndex);
    }

    @Override
    public void clear() {
        dataList.clear();
    }
}
