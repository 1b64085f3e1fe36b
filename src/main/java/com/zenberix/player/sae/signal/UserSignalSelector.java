/*
 * Tracks room membership messages in two arrival-ordered lists: user_in and user_out entries
 * tagged with a user id, and user_count_change entries. slice combines the count in force at the
 * end of the window with the entries and exits inside it. getAllUsers returns every entry and exit
 * before a given time.
 */
package com.zenberix.player.sae.signal;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UserSignalSelector implements SignalSelector {

    private static final String LP_ROOM_SERVER_USER_IN = "user_in";
    private static final String LP_ROOM_SERVER_USER_OUT = "user_out";
    private static final String LP_ROOM_SERVER_USER_COUNT_CHANGE = "user_count_change";
    private List<UserSignal> usersSignals = new ArrayList<>();
    private List<Signal> userCountSignals = new ArrayList<>();

    @Override
    public boolean doSelector(String messageType, int _offsetTimeStamp, JsonObject json) {
        if (LP_ROOM_SERVER_USER_IN.equals(messageType)) {
            UserSignal signal = new UserSignal(json.toString(), _offsetTimeStamp, messageType);
            // user_in needs a user object and its id, while user_out reads a top-level user_id
            // instead; if either is missing, the message is dropped.
            if (!json.has("user")) {
                return false;
            }
            signal.setUserId(json.get("user").getAsJsonObject().get("id").getAsLong());
            usersSignals.add(signal);
            return true;
        } else if (LP_ROOM_SERVER_USER_OUT.equals(messageType)) {
            UserSignal signal = new UserSignal(json.toString(), _offsetTimeStamp, messageType);
            if (!json.has("user_id")) {
                return false;
            }
            signal.setUserId(json.get("user_id").getAsLong());
            usersSignals.add(signal);
            return true;
        } else if (LP_ROOM_SERVER_USER_COUNT_CHANGE.equals(messageType)) {
            Signal signal = new Signal(json.toString(), _offsetTimeStamp, messageType);
            // Counts are kept apart because slice uses only the latest one.
            userCountSignals.add(signal);
            return true;
        }
        return false;
    }

    @Override
    public List<? extends Signal> slice(int _fromOffsetTimeStamp, int _toOffsetTimeStamp) {
        // In and out entries with from <= offset < to.
        int fromIndex = SignalUtil.searchSignal(usersSignals, _fromOffsetTimeStamp, false);
        int endIndex = SignalUtil.searchSignal(usersSignals, _toOffsetTimeStamp, false);
        List<? extends Signal> subUserList = SignalUtil.subList(usersSignals, fromIndex, endIndex);
        List<Signal> list = new LinkedList<>();
        // The latest count change at or before the end, or the first one when all are later; it is
        // skipped when none is stored, and it is placed ahead of the user entries.
        int index = SignalUtil.searchNearBySignal(userCountSignals, _toOffsetTimeStamp);
        if (userCountSignals.size() > index) {
            list.add(userCountSignals.get(index));
        }
        list.addAll(subUserList);
        return list;
    }

    @Override
    public void clear() {
        usersSignals.clear();
        userCountSignals.clear();
    }

    /**
     * Returns every in and out entry with an offset from -1 up to, but not including, _toOffset,
     * in arrival order; count changes are not included.
     */
    public List<? extends Signal> getAllUsers(int _toOffset) {
        List<Signal> signalList = new LinkedList<>();
        int fromIndex = SignalUtil.searchSignal(usersSignals, -1, false);
        int endIndex = SignalUtil.searchSignal(usersSignals, _toOffset, false);
        signalList.addAll(SignalUtil.subList(usersSignals, fromIndex, endIndex));
        return signalList;
    }
}
