/*
 * A Signal that also carries the id of the new presenter, set by PresenterChangeSelector when the
 * message has one and left null otherwise.
 */
package com.zenberix.player.sae.signal;

public class PresenterChangeSignal extends Signal {

    private String presenterId;

    public PresenterChangeSignal(String _strSignal, int _offsetTimeStamp, String type) {
        super(_strSignal, _offsetTimeStamp, type);
    }

    public String getPresenterId() {
        return presenterId;
    }

    public void setPresenterId(String presenterId) {
        this.presenterId = presenterId;
    }
}
