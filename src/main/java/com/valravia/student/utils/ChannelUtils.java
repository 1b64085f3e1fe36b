/*
 * Reads the CHANNEL meta-data value from the app's own manifest and splits it into its
 * underscore-separated parts.
 */
package com.valravia.student.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * The distribution channel: the manifest's "CHANNEL" meta-data, written as name_id_tag.
 */
public class ChannelUtils {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("CHANNEL");
                // String.valueOf also covers values that the manifest parser stored as numbers; a
                // missing key gives null.
                return channel == null ? null : String.valueOf(channel);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Null when there is no meta-data at all or the package lookup fails.
        return null;
    }

    public static String[] getChannelArray(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return null;
        }
        // For example, "a_12_x" gives {"a", "12", "x"}, and a value with no underscore gives a
        // one-element array.
        return channel.split("_");
    }
}
