/*
 * Handles the one-second timer emission by setting its GestureListener's tapAllowed back to true,
 * so the next single tap is delivered.
 */
package com.zenberix.livecore.ppt.whiteboard;

import com.zenberix.livecore.utils.LPErrorPrintSubscriber;

public class TapResetSubscriber extends LPErrorPrintSubscriber<Long> {
    private final GestureListener listener;

    public TapResetSubscriber(GestureListener listener) {
        this.listener = listener;
    }

    @Override
    public void call(Long aLong) {
        GestureListener.setTapAllowed(listener, true);
    }
}
