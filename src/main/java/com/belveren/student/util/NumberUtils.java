/*
 * Checks a number against an anchored pattern after trimming, so " 12345678901 " passes and null
 * fails.
 */
package com.belveren.student.util;

import java.util.regex.Pattern;

public class NumberUtils {
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1\\d{10}$");

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String number) {
        return number != null && PHONE_NUMBER.matcher(number.trim()).matches();
    }
}
