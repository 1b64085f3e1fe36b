package com.ixtavan.wenzaizhibo.liveplayer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Stand-in for the media engine's audio helpers: the permission check the player makes before
 * capturing.
 */
public class WebRtcAudioUtils {
    public static boolean hasPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
