/*
 * File helpers for the downloader: recursive delete and the MD5 of a file's content. Neither
 * throws; failures are silent or return null.
 */
package com.valravia.plugins.download.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class DownloadFileUtil {

    /** Deletes a file, or a directory with everything in it. */
    public static void deleteFile(String path) {
        // A null path is ignored, and nothing is deleted.
        if (path == null) {
            return;
        }
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        // listFiles returns null for a plain file or an unreadable directory, so the loop then
        // does nothing and only the file itself is deleted. Children go first because a directory
        // must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // The boolean result of delete is ignored, so a failure to delete goes unreported.
        file.delete();
    }

    /** The file's MD5 as 32 lower-case hex digits, or null when it cannot be read. */
    public static String getFileHashMD5(String path) {
        // try-with-resources closes the stream on both the success path and the error path.
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            // read may fill only part of the buffer, so only the bytes actually read are digested.
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // b & 0xff turns the signed byte into 0..255, so -1 prints as ff; the 16 digest
                // bytes give 32 digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
