/*
 * Checks the play history kept for a lesson. Each pause writes the position, duration and course
 * number, read here through LiveBackPlayHistoryManager. A later opening of the same room starts
 * from the saved position. The base clears that history before each test, so only this test's
 * positions are found. playUntil moves the main looper's clock, which drives the player.
 */
package com.dralania.liveback.ui;

import com.dralania.liveback.ui.activity.LiveBackActivity;
import com.dralania.liveback.ui.constant.PBConstants;
import com.dralania.liveback.ui.manager.LiveBackPlayHistoryManager;
import com.dralania.liveback.ui.model.LiveBackHistory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The play position is kept in the history on every pause and the next opening resumes there. */
public class LiveBackHistoryTest extends ReplayTestBase {

    /**
     * Waits for playback to reach at least the given second; the null check covers a player not
     * created yet right after setup.
     */
    private void playUntil(final LiveBackActivity activity, final int second) throws Exception {
        waitUntil("not at " + second + " s", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getVideoPlayer() != null && activity.getVideoPlayer().isPlaying()
                        && activity.getVideoPlayer().getCurrentPosition() >= second;
            }
        });
    }

    @Test
    public void keepsTheLatestPositionAndResumesThere() throws Exception {
        setUpSdk(false);
        LiveBackPlayHistoryManager history = new LiveBackPlayHistoryManager(RuntimeEnvironment.getApplication());
        LiveBackActivity activity = open(lesson("1001", PBConstants.EntityType.VIDEO));
        playUntil(activity, 2);
        // The pause through the controller is where the history gets written, as the query right
        // after relies on.
        controller.pause();
        LiveBackHistory first = history.query("1001");
        int firstPosition = first.position;
        assertTrue(firstPosition >= 2);
        // 10 s is the stub video's duration, and course-1 is the courseNumber setUpSdk passes.
        assertEquals(10, first.duration);
        assertEquals("course-1", first.courseNo);

        controller.resume();
        // For example, paused at 3 s, it plays on to at least 5 s before the second pause.
        playUntil(activity, firstPosition + 2);
        controller.pause();
        // a later pause replaces the position
        assertTrue(history.query("1001").position >= firstPosition + 2);
        int saved = history.query("1001").position;
        // The first screen is torn down and controller nulled, so open() builds a new one and the
        // base's teardown handles only that.
        controller.stop().destroy();
        controller = null;

        // the next opening goes on from there (its first second played is past it, not 1)
        activity = open(lesson("1001", PBConstants.EntityType.VIDEO));
        playUntil(activity, 1);
        assertTrue(activity.getVideoPlayer().getCurrentPosition() >= saved);
    }
}
