// Stand-in for AndroidNetworkTools (com.stealthcopter.networktools), not served by any registry:
// the totals of a run of pings.
package com.stealthcopter.networktools.ping;

import java.net.InetAddress;

/**
 * Holds only counts here; the library's PingStats also carries average, minimum and maximum ping
 * times.
 */
public class PingStats {
    private final InetAddress address;
    private final long noPings;
    private final long packetsLost;

    public PingStats(InetAddress address, long noPings, long packetsLost) {
        this.address = address;
        this.noPings = noPings;
        this.packetsLost = packetsLost;
    }

    @Override
    public String toString() {
        return "PingStats{address=" + address + ", noPings=" + noPings + ", packetsLost=" + packetsLost + "}";
    }
}
