/*
 * A Signal carrying the numeric id of the user who entered or left, set by UserSignalSelector; it
 * is 0 until set.
 */
package com.zenberix.player.sae.signal;

public class UserSignal extends Signal {
    private long userId;

    public UserSignal(String _strSignal, int _offsetTimeStamp, String type) {
        super(_strSignal, _offsetTimeStamp, type);
    }

    public void setUserId(long _userId) {
        userId = _userId;
    }

    public long getUserId() {
        return userId;
    }

}
