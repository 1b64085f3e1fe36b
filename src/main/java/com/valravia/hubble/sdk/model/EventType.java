/*
 * Pairs each event type with a string code read through getType; CLICK is the only type.
 */
package com.valravia.hubble.sdk.model;

public enum EventType {
    CLICK("2");

    private final String type;

    EventType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
