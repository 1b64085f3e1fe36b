/*
 * Opens lesson 1001 as a video without mark support and waits until it plays. It then checks the
 * 10 s duration the stub serves and that the player's path is the stub's vod path for that room.
 */
package com.dralania.liveback.ui;

import com.dralania.liveback.ui.activity.LiveBackActivity;
import com.dralania.liveback.ui.constant.PBConstants;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A plain lesson video plays in the replay screen. */
public class LiveBackVodTest extends ReplayTestBase {

    @Test
    public void playsALessonVideo() throws Exception {
        setUpSdk(false);
        final LiveBackActivity activity = open(lesson("1001", PBConstants.EntityType.VIDEO));
        waitUntil("not playing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getVideoPlayer() != null && activity.getVideoPlayer().isPlaying();
            }
        });
        assertEquals(10, activity.getVideoPlayer().getDuration());
        // The path doubles as the failure message, so a wrong address shows in the report.
        assertTrue(activity.getVideoPlayer().getVideoPath(), activity.getVideoPlayer().getVideoPath().contains("/vod/1001/"));
    }
}
