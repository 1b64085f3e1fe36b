/*
 * Checks AlertDialog's two layouts. With 0 as the second argument, the dialog shows its title, a
 * visible cancel button and the confirm text, and hides the progress wheel. Clicking confirm calls
 * the listener once and closes the dialog. With 5, the wheel shows, both buttons are hidden, and
 * the dialog stays open.
 */
package com.common.lib.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solsalix.lib.dialog.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication is in the build
public class AlertDialogTest {

    @Test
    public void showsItsTitleAndTheConfirmButtonCallsBackThenCloses() {
        // The dialog is built on a real activity so that it can show a window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The array lets the anonymous listener count its calls.
        final int[] confirmed = new int[1];
        // setTitleText returns the dialog, so it can be chained from the constructor.
        AlertDialog dialog = new AlertDialog(activity, 0).setTitleText("提示");
        dialog.setContentText("你还有题目没做完，确认交卷？");
        dialog.setCancelText("取消");
        dialog.setConfirmText("确定");
        dialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
            @Override
            public void onClick(AlertDialog clicked) {
                confirmed[0]++;
            }
        });
        dialog.show();

        assertEquals("提示", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancel_button).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.progress_dialog).getVisibility());
        assertEquals("确定", ((TextView) dialog.findViewById(R.id.confirm_button)).getText().toString());

        dialog.findViewById(R.id.confirm_button).performClick();
        // One second of main-looper time runs any posted or delayed work from the click before the
        // state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, confirmed[0]);
        // The dialog closes after confirming, even though the listener did not dismiss it.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aProgressDialogShowsTheWheelAndNoButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = new AlertDialog(activity, 5).setTitleText("加载中...");
        dialog.show();

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress_dialog).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.confirm_button).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_button).getVisibility());
        // With no buttons shown, the progress dialog stays open until it is dismissed elsewhere.
        assertTrue(dialog.isShowing());
    }
}
