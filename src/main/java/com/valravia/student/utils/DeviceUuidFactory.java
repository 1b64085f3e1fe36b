/*
 * Creates a device id on the first call, stores it in private preferences and returns the stored
 * copy on later calls.
 */
package com.valravia.student.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * A device id that stays the same across launches: a UUID from ANDROID_ID (random when there is
 * none), kept in the "device_id" preferences.
 */
public class DeviceUuidFactory {
    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";

    /**
     * Synchronized on the class, so two first calls cannot each make and store a different random
     * id.
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        if (TextUtils.isEmpty(id)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // nameUUIDFromBytes gives an MD5-based, version 3 UUID, so the same ANDROID_ID always
            // yields the same id; only the random fallback differs between runs until it is
            // stored.
            UUID uuid = TextUtils.isEmpty(androidId) ? UUID.randomUUID()
                    : UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8")));
            id = uuid.toString();
            // apply writes to disk asynchronously, but the in-memory preferences already hold the
            // value, so the next call in this process reads it back.
            prefs.edit().putString(PREFS_DEVICE_ID, id).apply();
        }
        return id;
    }
}
