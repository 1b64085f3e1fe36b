/*
 * Returns a random UUID that identifies this install. It is made once, saved to private
 * preferences and cached in a static field for later calls.
 */
package com.zenberix.livecore.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id for this device, made once and kept in the app's preferences.
 */
public class LPDeviceUuidFactory {
    /**
     * Static, so every factory instance and every caller sees the same value once the first lookup
     * has run.
     */
    public static String deviceId;
    private final Context context;

    public LPDeviceUuidFactory(Context context) {
        this.context = context;
    }

    public String getDeviceUuid() {
        if (deviceId == null) {
            SharedPreferences sp = context.getSharedPreferences("lp_device_id", Context.MODE_PRIVATE);
            // A saved id is reused, so the value stays the same across app restarts until the
            // app's data is cleared.
            deviceId = sp.getString("device_id", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                sp.edit().putString("device_id", deviceId).apply();
            }
        }
        return deviceId;
    }
}
