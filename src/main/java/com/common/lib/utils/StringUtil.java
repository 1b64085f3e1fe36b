package com.common.lib.utils;

/**
 * String helpers.
 */
public class StringUtil {

    /**
     * Null, empty and blank strings, and the text "null", count as empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }
}
