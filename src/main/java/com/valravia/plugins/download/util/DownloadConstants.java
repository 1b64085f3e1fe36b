/*
 * Static, process-wide state for the downloader. setContext and setConfig must run before anything
 * reads these values, because the getters return null until then. DownloadStorageUtil, for
 * example, calls getContext().getFilesDir(). The fields are plain statics with no synchronization.
 * Also holds helpers for log lines: a timestamp, the device's IP address and a host's IP address.
 */
package com.valravia.plugins.download.util;

import android.app.Application;
import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * The downloader's process-wide state: its application, its settings and the network type
 * (ConnectivityManager.TYPE_WIFI = 1 means downloads may run, -1 no network).
 */
public class DownloadConstants {
    /**
     * Public and mutable. Its starting value of -1 means no network until something assigns it.
     */
    public static int NETTYPE = -1;

    private static Application context;
    private static DownloadConfig config;

    public static Application getContext() {
        return context;
    }

    public static void setContext(Application application) {
        context = application;
    }

    public static DownloadConfig getConfig() {
        return config;
    }

    public static void setConfig(DownloadConfig downloadConfig) {
        config = downloadConfig;
    }

    /** Time stamp of a log line. */
    public static String getCurrentDate() {
        // A new formatter on each call, because SimpleDateFormat keeps mutable state and must not
        // be shared across threads. The pattern always gives 19 characters.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** This device's first IPv4 address outside loopback, or "" when it has none. */
    public static String getIPAddress(Context context) {
        try {
            // Interfaces and addresses are taken in the order the system lists them. With Wi-Fi
            // and mobile both up, the result is whichever comes first.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Loopback addresses and IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A failure while listing interfaces falls through to the empty string.
            e.printStackTrace();
        }
        return "";
    }

    /** The address the host of url resolves to, or "" when it does not resolve. */
    public static String getIpAddress(String url) {
        try {
            // Does a DNS lookup and blocks, so it must not run on Android's main thread. A
            // malformed URL or an unknown host ends in the catch.
            return InetAddress.getByName(new URL(url).getHost()).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }
}
