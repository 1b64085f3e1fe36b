/*
 * Reuses everything in the player's Utils and adds one formatter that turns a date into a
 * fourteen-digit timestamp.
 */
package com.dralania.liveback.ui.util;

import com.zenberix.player.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The player's Utils under the replay's name (formatDuration), plus the play index of a report.
 */
public class VideoUtils extends Utils {

    /** The time as digits only, yyyyMMddHHmmss. */
    public static String formatReportTime(Date date) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe, and
        // the US locale keeps the output as ASCII digits.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date);
    }
}
