/*
 * Names each entry's file after the hex hash of the uri string plus its length, so lookups are
 * plain file checks. put copies the source into a .tmp sibling, renames it into place, and then
 * trims the folder by total size.
 */
package me.add1.cache;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Disk cache of downloaded resources: one file per uri in its folder, the least recently written
 * files removed once the folder grows past DEFAULT_DISK_CACHE_MAX_SIZE_MB.
 */
public class BaseCache {
    private final File mDir;

    /**
     * For wrappers that pass every call on to another cache.
     */
    protected BaseCache() {
        mDir = null;
    }

    public BaseCache(File dir) {
        mDir = dir;
        // The result of mkdirs is ignored. If the folder can't be made, put later fails in
        // FileOutputStream, and that failure is logged.
        mDir.mkdirs();
    }

    public boolean contains(Uri uri) {
        return fileOf(uri).exists();
    }

    /**
     * The cached file, or null when the uri isn't cached.
     */
    public File getFile(Uri uri) {
        File file = fileOf(uri);
        return file.exists() ? file : null;
    }

    /**
     * Returns null when the file is missing or can't be opened; the caller owns the returned
     * stream and must close it.
     */
    public InputStream getInputStream(Uri uri) {
        try {
            return new FileInputStream(fileOf(uri));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Reads the source to its end and closes it; the entry appears only once it is complete.
     */
    public void put(Uri uri, InputStream source) {
        File file = fileOf(uri);
        // Writing beside the final name keeps a half-written copy from ever being seen by
        // contains, getFile or getInputStream.
        File tmp = new File(mDir, file.getName() + ".tmp");
        try {
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = source.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Both streams are closed even when the copy throws, before the IOException
                // reaches the catch below.
                out.close();
                source.close();
            }
            // When the rename fails, the copy is discarded and any earlier entry is left as it
            // was.
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
        } catch (IOException e) {
            tmp.delete();
            if (Constants.DEBUG) {
                Log.w(Constants.LOG_TAG, "put " + uri + " failed", e);
            }
        }
        // Trimming runs after failed puts too.
        trim();
    }

    public void remove(Uri uri) {
        fileOf(uri).delete();
    }

    private File fileOf(Uri uri) {
        // Two uris share a file only if both hash and length match. For example, a 20-character
        // uri whose hash is 0x1a2b maps to 1a2b_20.
        return new File(mDir, Integer.toHexString(uri.toString().hashCode()) + "_" + uri.toString().length());
    }

    /**
     * Sums every file in the folder, .tmp files included, then keeps removing the file with the
     * oldest lastModified until the total is at or below the megabyte limit. The exists check
     * stops a file already deleted here from being picked again.
     */
    private void trim() {
        File[] files = mDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        long max = (long) Constants.DEFAULT_DISK_CACHE_MAX_SIZE_MB * Constants.MEGABYTE;
        while (total > max) {
            File oldest = null;
            for (File file : files) {
                if (file.exists() && (oldest == null || file.lastModified() < oldest.lastModified())) {
                    oldest = file;
                }
            }
            // Reached only once no listed file exists any longer, which ends the loop.
            if (oldest == null) {
                return;
            }
            total -= oldest.length();
            oldest.delete();
        }
    }
}
