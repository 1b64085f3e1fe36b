// Stand-in for AndroidNetworkTools (com.stealthcopter.networktools), not served by any registry,
// whose ping runs /system/bin/ping: pings an address with InetAddress.isReachable on a thread of
// its own, the given number of times, reporting each result and then the totals.
package com.stealthcopter.networktools;

import com.stealthcopter.networktools.ping.PingResult;
import com.stealthcopter.networktools.ping.PingStats;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class Ping {

    public interface PingListener {
        void onResult(PingResult pingResult);

        void onFinished(PingStats pingStats);

        default void onError(Exception e) {
        }
    }

    private final InetAddress address;
    private int timeOutMillis = 1000;
    private int delayMillis = 1000;
    private int times = 1;
    private volatile boolean cancelled;

    private Ping(InetAddress address) {
        this.address = address;
    }

    /** Looks the host name up (it may be an IP address). */
    public static Ping onAddress(String address) throws UnknownHostException {
        return new Ping(InetAddress.getByName(address));
    }

    public Ping setTimeOutMillis(int timeOutMillis) {
        this.timeOutMillis = timeOutMillis;
        return this;
    }

    public Ping setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
        return this;
    }

    /**
     * Takes any value here; AndroidNetworkTools rejects a negative count and treats zero as
     * pinging until cancelled, where this stub runs no ping and reports empty totals at once.
     */
    public Ping setTimes(int times) {
        this.times = times;
        return this;
    }

    public void cancel() {
        cancelled = true;
    }

    public Ping doPing(final PingListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long pings = 0;
                long lost = 0;
                while (!cancelled && pings < times) {
                    boolean reachable = false;
                    String error = null;
                    long start = System.nanoTime();
                    try {
                        reachable = address.isReachable(timeOutMillis);
                    } catch (IOException e) {
                        error = e.toString();
                    }
                    pings++;
                    if (!reachable) {
                        lost++;
                    }
                    listener.onResult(new PingResult(address, reachable, error, (System.nanoTime() - start) / 1e6f));
                    if (!cancelled && pings < times) {
                        try {
                            Thread.sleep(delayMillis);
                        } catch (InterruptedException e) {
                            listener.onError(e);
                            break;
                        }
                    }
                }
                listener.onFinished(new PingStats(address, pings, lost));
            }
        }).start();
        return this;
    }
}
