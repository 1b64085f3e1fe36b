// Stand-in for AndroidNetworkTools (com.stealthcopter.networktools), not served by any registry:
// the outcome of one ping of an address.
package com.stealthcopter.networktools.ping;

import java.net.InetAddress;

public class PingResult {
    private final InetAddress address;
    private final boolean isReachable;
    private final String error;
    /**
     * No getter reads this here, unlike the library's PingResult, whose getTimeTaken returns it.
     */
    private final float timeTaken;

    public PingResult(InetAddress address, boolean isReachable, String error, float timeTaken) {
        this.address = address;
        this.isReachable = isReachable;
        this.error = error;
        this.timeTaken = timeTaken;
    }

    public boolean isReachable() {
        return isReachable;
    }

    public boolean hasError() {
        return error != null;
    }

    public InetAddress getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "PingResult{address=" + address + ", isReachable=" + isReachable + ", error='" + error + "', timeTaken=" + timeTaken + "}";
    }
}
