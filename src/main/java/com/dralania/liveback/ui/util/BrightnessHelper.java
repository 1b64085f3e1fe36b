/*
 * Reads the current system screen brightness setting through the activity's content resolver.
 */
package com.dralania.liveback.ui.util;

import android.app.Activity;
import android.provider.Settings;

/**
 * Reads the system screen brightness (0 to 255).
 */
public class BrightnessHelper {
    private final Activity activity;

    public BrightnessHelper(Activity activity) {
        this.activity = activity;
    }

    public int getBrightness() {
        // 128 is returned when the setting is not present.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
    }
}
