/*
 * Server address mapped by Gson, with the ip read from the ip key, plus a helper that joins ip and
 * port.
 */
package com.zenberix.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * A server address as the servers send it: a full url, or an ip with its port.
 */
public class LPIpAddress extends LPDataModel {
    public String url;
    @SerializedName("ip")
    public String ipAddr;
    public int port;

    /**
     * Kept because declaring the two-argument constructor would otherwise remove the no-argument
     * one.
     */
    public LPIpAddress() {
    }

    public LPIpAddress(String ipAddr, int port) {
        this.ipAddr = ipAddr;
        this.port = port;
    }

    /**
     * "ip:port", the form the stream names and reports use.
     */
    public String getAll() {
        // A null ip still gives a string, e.g. null and 80 give "null:80".
        return ipAddr + ":" + port;
    }
}
