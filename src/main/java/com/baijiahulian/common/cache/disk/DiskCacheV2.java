/*
 * Stores one string per key in a DiskLruCache opened by create, which evicts the least recently
 * used entries once the total passes maxSize. getString and put hash each key before using it, and
 * they turn every IOException into null or false.
 */
package com.baijiahulian.common.cache.disk;

import com.baijiahulian.common.utils.StringUtils;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

/**
 * A size-bounded disk cache of strings, kept in a DiskLruCache under the MD5 of each key.
 */
public class DiskCacheV2 {
    private final DiskLruCache cache;

    private DiskCacheV2(DiskLruCache cache) {
        this.cache = cache;
    }

    public static DiskCacheV2 create(File directory, int appVersion, long maxSize) throws IOException {
        // A value count of 1 gives each entry a single value at index 0, which getString and put
        // both use.
        return new DiskCacheV2(DiskLruCache.open(directory, appVersion, 1, maxSize));
    }

    /**
     * Returns null when the key is absent or cannot be read.
     */
    public String getString(String key) {
        try {
            DiskLruCache.Snapshot snapshot = cache.get(StringUtils.toMD5(key));
            if (snapshot == null) {
                return null;
            }
            try {
                return snapshot.getString(0);
            } finally {
                // Closing releases the snapshot's open file streams.
                snapshot.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns false when the value could not be written.
     */
    public boolean put(String key, String value) {
        try {
            DiskLruCache.Editor editor = cache.edit(StringUtils.toMD5(key));
            // DiskLruCache returns null while another edit of the same entry is open.
            if (editor == null) {
                return false;
            }
            editor.set(0, value);
            editor.commit();
            // Flushing writes out the journal and trims the cache to maxSize now.
            cache.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
