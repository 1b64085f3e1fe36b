/*
 * Holds which server a user's stream plays from, as an index for each transport.
 */
package com.zenberix.livecore.wrapper.model;

/**
 * The server a user's stream is played from now: its index among the CDNs (TCP) or downlink
 * servers (UDP), -1 for the other one.
 */
public class LPSwitchModel {
    public int tcpIndex;
    public int udpIndex;
}
