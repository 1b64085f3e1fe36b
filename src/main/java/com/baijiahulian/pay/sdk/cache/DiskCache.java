/*
 * Static wrapper around one shared DiskLruCache. init must run first, because put, getString and
 * delete do nothing or return null while the cache is null. Every key is hashed before use, every
 * entry is written with an absolute expiry, and an expired entry is dropped only when a read finds
 * it.
 */
package com.baijiahulian.pay.sdk.cache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

/**
 * Small string cache on disk (DiskLruCache) whose entries carry an expiry time.
 * Each entry holds two values: the expiry in epoch milliseconds and the string.
 */
public class DiskCache {

    /**
     * Stays null until init succeeds, and is set back to null when opening fails.
     */
    private static DiskLruCache sCache;

    public static void init(File dir, int version, long maxSize) {
        try {
            // Closing the previous cache lets init be called again, for example with another
            // directory or size.
            if (sCache != null) sCache.close();
            // The value count must be 2, because put writes indices 0 and 1 and getString reads
            // both.
            sCache = DiskLruCache.open(dir, version, 2, maxSize);
        } catch (IOException e) {
            sCache = null;
        }
    }

    /**
     * The hex hash and the length always fit the allowed pattern, even for a negative hash. For
     * example, "abc" hashes to 96354 and becomes 17862_3.
     */
    private static String keyOf(String key) {
        // DiskLruCache keys allow only [a-z0-9_-]{1,64}
        return Integer.toHexString(key.hashCode()) + "_" + key.length();
    }

    /**
     * @param validity milliseconds the value stays readable
     */
    public static void put(String key, String value, long validity) {
        if (sCache == null || value == null) return;
        try {
            DiskLruCache.Editor editor = sCache.edit(keyOf(key));
            // DiskLruCache returns a null editor while another edit on the same key is open, and
            // the write is then skipped.
            if (editor == null) return;
            // The stored expiry is absolute: a validity of 60000 written at time T reads back as
            // T+60000.
            editor.set(0, String.valueOf(System.currentTimeMillis() + validity));
            editor.set(1, value);
            editor.commit();
            sCache.flush();
        } catch (IOException ignored) {
        }
    }

    /**
     * Returns null when the key is missing or expired; an expired entry is removed.
     */
    public static String getString(String key) {
        if (sCache == null) return null;
        try {
            DiskLruCache.Snapshot snapshot = sCache.get(keyOf(key));
            if (snapshot == null) return null;
            // A NumberFormatException from a corrupt expiry is caught below and treated as a miss.
            long expire = Long.parseLong(snapshot.getString(0));
            String value = snapshot.getString(1);
            snapshot.close();
            // An entry counts as expired from its exact expiry millisecond onward. delete runs
            // only after the snapshot has been closed.
            if (System.currentTimeMillis() >= expire) {
                delete(key);
                return null;
            }
            return value;
        } catch (IOException | NumberFormatException e) {
            return null;
        }
    }

    public static void delete(String key) {
        if (sCache == null) return;
        try {
            sCache.remove(keyOf(key));
        } catch (IOException ignored) {
        }
    }
}
