package com.dralania.liveback.ui;

import android.support.v4.app.DialogFragment;

import com.dralania.liveback.ui.activity.LiveBackActivity;
import com.dralania.liveback.ui.constant.PBConstants;
import com.dralania.liveback.ui.model.PBMarkPoint;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** A7: marking a moment of a lesson video, stored and uploaded, and refused within 60 s of another. */
public class LiveBackMarkTest extends ReplayTestBase {

    @Test
    public void marksAMomentAndRefusesAnotherWithinAMinute() throws Exception {
        setUpSdk(true);
        final LiveBackActivity activity = open(lesson("1001", PBConstants.EntityType.VIDEO));
        // the user's marks from the server replace the local ones (seed: one at 120 s)
        waitUntil("no marks from the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getLocalMarkPoints().size() == 1 && activity.getVideoPlayer().isPlaying();
            }
        });

        activity.markPoint();
        waitUntil("no mark menu", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag("DotOptionsMenuDialogFragment") != null;
            }
        });
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DotOptionsMenuDialogFragment");
        menu.getDialog().findViewById(R.id.liveback_mark_option_important_rv).performClick();
        assertEquals("标记成功", ShadowToast.getTextOfLatestToast());
        List<PBMarkPoint> points = activity.getLocalMarkPoints();
        assertEquals(2, points.size());
        assertEquals("很重要", points.get(0).title);
        assertEquals("1", points.get(0).titleType);

        // uploaded with the next sync (every 3 s)
        waitInRealTime("not uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JsonArray marks = replay.marks(USER, "1001");
                for (JsonElement mark : marks) {
                    if (mark.getAsJsonObject().get("title").getAsString().equals("很重要")) return marks.size() == 2;
                }
                return false;
            }
        });

        activity.markPoint();
        assertEquals(activity.getString(R.string.liveback_mark_point_space_sign), ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.getLocalMarkPoints().size());
    }
}
