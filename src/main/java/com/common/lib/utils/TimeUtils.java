package com.common.lib.utils;

import java.util.Locale;

/**
 * Time formatting helpers.
 */
public class TimeUtils {

    /**
     * Formats a duration in seconds as HH:mm:ss, for example 3725 gives "01:02:05"; a negative
     * duration counts as 0.
     */
    public static String formatdDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
