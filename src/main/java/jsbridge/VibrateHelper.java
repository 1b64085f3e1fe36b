/*
 * Vibrates the device for the given number of milliseconds, doing nothing when the device reports
 * no vibrator.
 */
package jsbridge;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibrateHelper {

    public static void vibrate(Activity activity, long ms) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(ms);
        }
    }
}
