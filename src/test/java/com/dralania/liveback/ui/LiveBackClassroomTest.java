package com.dralania.liveback.ui;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.dralania.liveback.ui.activity.LiveBackActivity;
import com.dralania.liveback.ui.constant.PBConstants;
import com.dralania.liveback.ui.fragment.LiveBackMessageFragment;
import com.zenberix.livecore.ppt.LPPPTFragment;

import org.junit.Test;


import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A2: a classroom replay: its video in the small window, the PPT in the big one, the chat beside. */
public class LiveBackClassroomTest extends ReplayTestBase {

    @Test
    public void playsAClassroomReplayWithPptAndChat() throws Exception {
        setUpSdk(false);
        final LiveBackActivity activity = open(lesson("7001", null));
        assertEquals(PBConstants.EntityType.PLAY_BACK, activity.getCurrentLiveBackItem().playParams.entityType);
        waitUntil("not playing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getVideoPlayer() != null && activity.getVideoPlayer().isPlaying();
            }
        });
        ViewGroup small = (ViewGroup) activity.findViewById(R.id.activity_playback_container_small);
        assertEquals(activity.getVideoPlayer(), small.getChildAt(0));
        Fragment ppt = activity.getSupportFragmentManager().findFragmentByTag("ppt_fragment");
        assertTrue(ppt instanceof LPPPTFragment);
        assertEquals(R.id.activity_playback_container_big, ((ViewGroup) ppt.getView().getParent()).getId());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("message_fragment") instanceof LiveBackMessageFragment);

        // A5: the small window's options swap the video and the PPT, and hide the window
        activity.doSwitchVideoAndPPT();
        ViewGroup big = (ViewGroup) activity.findViewById(R.id.activity_playback_container_big);
        assertEquals(activity.getVideoPlayer(), big.getChildAt(0));
        assertEquals(ppt.getView(), small.getChildAt(0));
        activity.doGoneSmallContainer();
        assertEquals(2, small.getChildAt(0).getLayoutParams().width);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_playback_video_gone_background).getVisibility());
    }
}
