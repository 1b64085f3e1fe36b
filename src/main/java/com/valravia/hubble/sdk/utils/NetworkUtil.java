/*
 * Tracks the device's connectivity in static state and answers whether reporting may use the
 * current network. registerNetworkReceiver takes a first snapshot through updateNetworkType, then
 * registers a broadcast receiver that refreshes the same snapshot on each connectivity change and
 * runs the stored callback. The snapshot is a connected flag plus a one-bit network code (1, 2, 4
 * or 8, or 0 when unclassified). When restriction is on, isConnected compares that code against
 * the networkType mask. All fields are static, so every caller shares one registration, one
 * callback and one context.
 */
package com.valravia.hubble.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {
    /**
     * Written only by updateNetworkType; isConnected returns it as is when restriction is off.
     */
    private static boolean isConnected;
    private static boolean isRegister;
    /**
     * Context from the most recent registerNetworkReceiver call; unregisterNetworkReceiver uses
     * it, so it must be the context the receiver was registered on.
     */
    private static Context mContext;
    // 允许上报的网络类型位掩码（1:2G 2:3G 4:4G 8:WIFI）
    private static int networkType = 14;
    /**
     * One-bit code for the active network, set by updateNetworkType; it is not reset on
     * disconnect, so it keeps the last classified value.
     */
    private static int currentNetworkType = 0;
    private static boolean isRestrictNetwork;
    private static OnNetworkStateChange onNetworkStateChange;
    /**
     * The snapshot is refreshed before the callback runs, so the callback already sees the new
     * state.
     */
    private static BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNetworkType(context);
            if (onNetworkStateChange != null)
                onNetworkStateChange.onNetworkStateChange();
        }
    };

    public static void setNetworkType(int type) {
        networkType = type;
    }

    public static int getNetworkType() {
        return networkType;
    }

    public static void setRestrictNetwork(boolean isRestrictNetwork) {
        NetworkUtil.isRestrictNetwork = isRestrictNetwork;
    }

    public static boolean isRestrictNetwork() {
        return isRestrictNetwork;
    }

    /**
     * The isRegister flag keeps the receiver registered at most once, but each call still replaces
     * the stored context and callback and refreshes the snapshot. Any exception, including one
     * from the service lookup, is printed and swallowed; if it happens in updateNetworkType, the
     * new callback is never stored.
     */
    public static void registerNetworkReceiver(Context context, OnNetworkStateChange state) {
        mContext = context;
        try {
            updateNetworkType(mContext);
            onNetworkStateChange = state;
            if (!isRegister) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                mContext.registerReceiver(networkStateReceiver, filter);
                isRegister = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isWifi() {
        // Goes through isConnected, so with restriction on, Wi-Fi must also be allowed by the
        // networkType mask.
        return isConnected() && currentNetworkType == 8;
    }

    /**
     * Maps the one-bit code back to a label; 0 and any other value give "Other".
     */
    public static String getCurrentNetwork() {
        String network;
        switch (currentNetworkType) {
            case 1:
                network = "2G";
                break;
            case 2:
                network = "3G";
                break;
            case 4:
                network = "4G";
                break;
            case 8:
                network = "WIFI";
                break;
            default:
                network = "Other";
                break;
        }
        return network;
    }

    /**
     * Does nothing unless a receiver is registered; if unregistering throws, the error is printed
     * and the flag stays set.
     */
    public static void unregisterNetworkReceiver() {
        try {
            if (isRegister) {
                mContext.unregisterReceiver(networkStateReceiver);
                isRegister = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With restriction off this is the connected flag alone; with it on, the connected network
     * must also be in the allowed mask.
     */
    public static boolean isConnected() {
        if (isRestrictNetwork()) {
            return isAllowsUseCurrentNetworkReport();
        } else {
            return isConnected;
        }
    }

    private static boolean isAllowsUseCurrentNetworkReport() {
        // The current code passes when all its bits are in the mask. With the default mask 14,
        // Wi-Fi 8 gives 14 & 8 = 8 and is allowed, while 2G 1 gives 14 & 1 = 0 and is refused. An
        // unclassified network (0) passes whenever the device is connected and the mask is
        // positive, since 0 & mask is 0.
        if (isConnected && networkType > 0 && currentNetworkType == (networkType & currentNetworkType)) {
            return true;
        }
        return false;
    }

    private static void updateNetworkType(Context context) {
        ConnectivityManager conManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();

        // Only an active network that reports itself available counts as connected; otherwise just
        // the flag is cleared.
        if (networkInfo != null && networkInfo.isAvailable()) {
            isConnected = true;
            Logger.d("{NetworkUtil}updateNetworkType-> connected");
            int type = networkInfo.getType();

            // Wi-Fi gets 8 whatever its subtype; any other network type is classified by its
            // mobile subtype.
            if (type == ConnectivityManager.TYPE_WIFI) {
                currentNetworkType = 8;
            } else {
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        currentNetworkType = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        currentNetworkType = 1;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        currentNetworkType = 4;
                        break;
                    default:
                        // Subtypes not listed above fall back to matching the subtype name; any
                        // other name gives 0, which getCurrentNetwork reports as "Other".
                        String _strSubTypeName = networkInfo.getSubtypeName();
                        if (_strSubTypeName.equalsIgnoreCase("TD-SCDMA")
                                || _strSubTypeName.equalsIgnoreCase("  ")
                                || _strSubTypeName.equalsIgnoreCase("CDMA2000")) {
                            currentNetworkType = 2;
                        } else {
                            currentNetworkType = 0;
                        }
                        break;
                }
            }

        } else {
            isConnected = false;
            Logger.d("{NetworkUtil}updateNetworkType-> disconnect");
        }
    }

    /**
     * Supplied to registerNetworkReceiver and called from the receiver's onReceive after each
     * refresh.
     */
    public interface OnNetworkStateChange {
        void onNetworkStateChange();
    }
}
