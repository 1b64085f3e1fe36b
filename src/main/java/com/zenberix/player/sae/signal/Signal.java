/*
 * Base record for one replayed room message: its raw JSON text, its message type and its offset
 * timestamp, which SignalUtil's searches compare.
 */
package com.zenberix.player.sae.signal;

public class Signal {
    private String signalText;
    private String messageType;
    /**
     * The -1 default is always replaced by the constructor argument.
     */
    private int offsetTimeStamp = -1;

    public Signal(String _strSignal, int _offsetTimeStamp, String type) {
        signalText = _strSignal;
        offsetTimeStamp = _offsetTimeStamp;
        messageType = type;
    }

    public String getSignalText() {
        return signalText;
    }

    public int getOffsetTimeStamp() {
        return offsetTimeStamp;
    }

    public String getMessageType() {
        return messageType;
    }

    @Override
    public String toString() {
        return signalText;
    }

}
