package com.dralania.liveback.ui;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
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

        // A5: a tap on the small window offers to swap it with the big one, or to hide it
        tapOption(activity, R.id.fragment_small_control_switch_tv);
        ViewGroup big = (ViewGroup) activity.findViewById(R.id.activity_playback_container_big);
        assertEquals(activity.getVideoPlayer(), big.getChildAt(0));
        assertEquals(ppt.getView(), small.getChildAt(0));
        tapOption(activity, R.id.fragment_small_control_gone_tv);
        assertEquals(2, small.getChildAt(0).getLayoutParams().width);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_playback_video_gone_background).getVisibility());
    }

    private void tapOption(final LiveBackActivity activity, int option) throws Exception {
        View small = activity.findViewById(R.id.activity_playback_container_small);
        long now = SystemClock.uptimeMillis();
        small.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        small.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        waitUntil("no options", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.app.Fragment options = activity.getFragmentManager().findFragmentByTag("smallContainerOptions");
                return options != null && options.isAdded() && options.getView() != null;
            }
        });
        activity.getFragmentManager().findFragmentByTag("smallContainerOptions").getView().findViewById(option).performClick();
        waitUntil("options stay", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getFragmentManager().findFragmentByTag("smallContainerOptions") == null;
            }
        });
    }
}
