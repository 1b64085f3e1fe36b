/*
 * Exercises marking moments of a lesson video with canMarkPoint on. markPoint, or the mark button,
 * opens an options menu whose rows store a mark locally under a preset or typed title. A periodic
 * sync then uploads it to the replay stub, read back through replay.marks. A second mark within 60
 * s of another is refused with a toast and leaves the list unchanged. waitFor returns a fragment
 * by tag once it appears, moving the looper's clock meanwhile.
 */
package com.dralania.liveback.ui;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.dralania.liveback.ui.activity.LiveBackActivity;
import com.dralania.liveback.ui.constant.PBConstants;
import com.dralania.liveback.ui.model.PBMarkPoint;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Marking a moment of a lesson video, stored and uploaded, and refused within 60 s of another. */
public class LiveBackMarkTest extends ReplayTestBase {

    @Test
    public void marksAMomentAndRefusesAnotherWithinAMinute() throws Exception {
        setUpSdk(true);
        final LiveBackActivity activity = open(lesson("1001", PBConstants.EntityType.VIDEO));
        // the user's marks from the server replace the local ones (seed: one at 120 s); the video stays at its start
        // meanwhile: near its end, the lesson reloading there would replace the new mark before its upload
        waitInRealTime("no marks from the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getLocalMarkPoints().size() == 1 && activity.getVideoPlayer().isPlaying();
            }
        });

        // The video is near its start and the seed mark is at 120 s, so this mark is allowed; it
        // opens the options menu instead of storing at once.
        activity.markPoint();
        waitUntil("no mark menu", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag("DotOptionsMenuDialogFragment") != null;
            }
        });
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DotOptionsMenuDialogFragment");
        // The preset row stores the mark at once, with a success toast.
        menu.getDialog().findViewById(R.id.liveback_mark_option_important_rv).performClick();
        assertEquals("标记成功", ShadowToast.getTextOfLatestToast());
        List<PBMarkPoint> points = activity.getLocalMarkPoints();
        // Two marks, the seed and the new one, and the new one is asserted at index 0.
        assertEquals(2, points.size());
        assertEquals("很重要", points.get(0).title);
        // titleType "1" for the preset title, against "0" for a typed one in the second test.
        assertEquals("1", points.get(0).titleType);

        // uploaded with the next sync (every 3 s)
        waitInRealTime("not uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The upload is done only when the new title is on the server and the count is 2,
                // the seed plus it; any other state keeps the wait going.
                JsonArray marks = replay.marks(USER, "1001");
                for (JsonElement mark : marks) {
                    if (mark.getAsJsonObject().get("title").getAsString().equals("很重要")) return marks.size() == 2;
                }
                return false;
            }
        });

        // Made seconds after the first, well within 60 s, so it is refused: the toast shows at
        // once with no menu, and the count stays 2.
        activity.markPoint();
        assertEquals(activity.getString(R.string.liveback_mark_point_space_sign), ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.getLocalMarkPoints().size());
    }

    /** A mark under the user's own title, through the mark button's menu. */
    @Test
    public void marksAMomentUnderItsOwnTitle() throws Exception {
        setUpSdk(true);
        // Lesson 1003's user holds no server marks, so the typed mark ends up as the only one,
        // local and uploaded.
        final LiveBackActivity activity = open(lesson("1003", PBConstants.EntityType.VIDEO));
        waitUntil("not playing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getVideoPlayer() != null && activity.getVideoPlayer().isPlaying();
            }
        });
        // the mark button shows with the controls, which a tap on the video brings up
        assertFalse(activity.findViewById(R.id.layout_liveback_mark_point_iv).isShown());
        tapControl(activity, R.id.layout_liveback_mark_point_iv);
        ((DialogFragment) waitFor(activity, "DotOptionsMenuDialogFragment")).getDialog().findViewById(R.id.liveback_mark_option_custom_rv).performClick();
        android.app.Dialog custom = ((DialogFragment) waitFor(activity, "PBCustomDotDialogFragment")).getDialog();
        // the keyboard comes up (after 300 ms) and the user types
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) custom.findViewById(R.id.liveback_dialog_custom_dot_input_et)).setText("公式推导");
        // Saving stores the typed title with titleType "0".
        custom.findViewById(R.id.liveback_dialog_custom_dot_save_bt).performClick();
        assertEquals("公式推导", activity.getLocalMarkPoints().get(0).title);
        assertEquals("0", activity.getLocalMarkPoints().get(0).titleType);
        waitInRealTime("not uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JsonArray marks = replay.marks(USER, "1003");
                return marks.size() == 1 && marks.get(0).getAsJsonObject().get("title").getAsString().equals("公式推导");
            }
        });
    }

    /**
     * Moves the looper clock while it waits, unlike openList in LiveBackDotListTest; it never
     * returns null, because waitUntil fails the test on timeout.
     */
    private static android.support.v4.app.Fragment waitFor(final LiveBackActivity activity, final String tag) throws Exception {
        waitUntil("no " + tag, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
            }
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
