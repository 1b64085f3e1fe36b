/*
 * Static helpers for playback: mapping a definition name to a numeric level, building a user-agent
 * string from device and app package details, and making a random logger id.
 */
package com.zenberix.player.playback.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

public class PBUtils {

    public static int getVideoDefinitionFromString(String definition) {
        if (TextUtils.isEmpty(definition)) return 1;
        switch (definition) {
            case "low":
                return 0;

            // The default label sits on the high case, so null, empty or any unknown name such as
            // "4k" yields 1.
            default:
            case "high":
                return 1;

            case "superHD":
                return 2;

            case "720p":
                return 3;

            case "1080p":
                return 4;
        }
    }

    /**
     * 设置ua
     */
    public static String getUAString(Context context) {
        StringBuffer sb = new StringBuffer();
        try {
            sb.append(Build.BRAND);
            sb.append(Build.MODEL);
            sb.append("-android-");
            sb.append(Build.VERSION.RELEASE);
            sb.append("|");
            // If the package lookup throws, only the device part ending in "|" is returned.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            sb.append(packageInfo.packageName);
            sb.append(packageInfo.versionName);
            sb.append("|");
            sb.append("BJVideoPlayBack");
            sb.append("1.0.1");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static String getLoggerId() {
        String uuid = UUID.randomUUID().toString();
        // The epoch seconds are appended after the 36-character UUID with no separator.
        return uuid + String.valueOf(System.currentTimeMillis() / 1000);
    }


}
