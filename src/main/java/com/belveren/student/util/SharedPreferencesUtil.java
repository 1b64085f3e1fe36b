/*
 * Every instance opens the same private file through the application context, so holding one keeps
 * no Activity alive. Strings are written with commit and report success; the numeric, boolean and
 * removal writes use apply and return at once.
 */
package com.belveren.student.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * AppCacheHolder's store: one preferences file; a missing key reads as null, 0 or false.
 */
public class SharedPreferencesUtil {
    private static final String NAME = "app_cache";
    private final SharedPreferences preferences;

    private SharedPreferencesUtil(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Builds a new wrapper on every call; all of them see the same preferences file.
     */
    public static SharedPreferencesUtil cerateShare(Context context) {
        return new SharedPreferencesUtil(context);
    }

    public String read(String key) {
        return preferences.getString(key, null);
    }

    /** Returns whether the value was written. */
    public boolean save(String key, String value) {
        // commit writes synchronously, so the calling thread waits until the file is written.
        return preferences.edit().putString(key, value).commit();
    }

    public long readLong(String key) {
        return preferences.getLong(key, 0);
    }

    public void saveLong(String key, long value) {
        // apply updates memory at once and writes to disk in the background, so there is no result
        // to return.
        preferences.edit().putLong(key, value).apply();
    }

    public int readInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void saveInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean readBoolean(String key) {
        return readBoolean(key, false);
    }

    public boolean readBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void clean(String key) {
        preferences.edit().remove(key).apply();
    }
}
