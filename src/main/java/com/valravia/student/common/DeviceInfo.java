/*
 * Collects device facts into static fields when init runs. Before that, WT is 0 and IMEI is null.
 */
package com.valravia.student.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.valravia.student.utils.DeviceUuidFactory;

/**
 * Facts of this device: the screen width in pixels and the device id (the IMEI when the phone
 * state may be read, else the app's device UUID).
 */
public class DeviceInfo {
    public static int WT;
    public static String IMEI;

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        WT = metrics.widthPixels;
        String imei = null;
        try {
            // Any failure here, such as a SecurityException when phone-state permission is
            // missing, is printed and leaves imei null.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager == null ? null : telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null id falls back to DeviceUuidFactory. It comes from a missing telephony service, a
        // caught exception or a device without an id.
        IMEI = imei != null ? imei : DeviceUuidFactory.getDeviceId(context);
    }
}
