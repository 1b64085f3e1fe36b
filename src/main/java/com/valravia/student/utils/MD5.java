/*
 * Hands the hashing of a string to an imported StringUtils.toMD5 helper.
 */
package com.valravia.student.utils;

import com.baijiahulian.common.utils.StringUtils;

/**
 * MD5 digest of a string, as 32 lower-case hex digits (the request signatures).
 */
public class MD5 {

    public static String getMD5(String text) {
        return StringUtils.toMD5(text);
    }
}
