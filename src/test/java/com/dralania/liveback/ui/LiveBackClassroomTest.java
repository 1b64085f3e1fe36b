package com.dralania.liveback.ui;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dralania.liveback.ui.activity.LiveBackActivity;
import com.dralania.liveback.ui.constant.PBConstants;
import com.dralania.liveback.ui.fragment.LiveBackMessageFragment;
import com.zenberix.livecore.ppt.LPPPTFragment;

import com.zenberix.livecore.models.imodels.IMessageModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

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

    /** A6: the replay's chat comes in as the class goes on. */
    @Test
    public void showsTheChatOfTheClass() throws Exception {
        setUpSdk(false);
        final LiveBackActivity activity = open(lesson("7001", null));
        final LiveBackMessageFragment chat = (LiveBackMessageFragment) activity.getSupportFragmentManager().findFragmentByTag("message_fragment");
        final RecyclerView list = (RecyclerView) chat.getView().findViewById(R.id.fragment_liveback_message_recycleview);
        waitUntil("no chat", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() >= 2;
            }
        }, 40, 40); // in real time, so that the chat keeps up with the video
        List<String> contents = new ArrayList<>();
        for (IMessageModel message : chat.getMessageList()) contents.add(message.getContent());
        assertTrue(contents.toString(), contents.contains("同学们好") && contents.contains("老师好"));
    }
}
