package com.dralania.liveback.ui;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dralania.liveback.ui.activity.LiveBackActivity;
import com.dralania.liveback.ui.constant.PBConstants;
import com.dralania.liveback.ui.picturepreview.PicturePreviewDialogFragment;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A6: the chat of a pure video replay: its emoji, an image opened large, and the teacher-only switch. */
public class LiveBackChatTest extends ReplayTestBase {

    @Test
    public void showsTheChatWithEmojiImagesAndTheTeacherFilter() throws Exception {
        setUpSdk(false);
        final LiveBackActivity activity = open(lesson("7002", null));
        assertEquals(PBConstants.EntityType.PURE_PLAY_BACK, activity.getCurrentLiveBackItem().playParams.entityType);
        waitUntil("not playing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getVideoPlayer() != null && activity.getVideoPlayer().isPlaying();
            }
        });
        // the user skips to 8 s and pauses: the chat up to there is shown
        activity.getVideoPlayer().seekVideo(8);
        activity.getVideoPlayer().pauseVideo();
        Fragment chat = activity.getSupportFragmentManager().findFragmentByTag("message_fragment");
        assertEquals(R.id.activity_playback_pure_container_chat_rl, ((View) chat.getView().getParent()).getId());
        final RecyclerView rows = (RecyclerView) chat.getView().findViewById(R.id.fragment_liveback_message_recycleview);
        waitInRealTime("no chat", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getItemCount() == 4;
            }
        });
        rows.measure(0, 0);
        rows.layout(0, 0, 600, 2000);
        ImageView emoji = (ImageView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_liveback_message_gif_img);
        assertEquals(View.VISIBLE, emoji.getVisibility());
        assertNotNull(emoji.getDrawable());

        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_liveback_message_img_container).performClick();
        waitInRealTime("no picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag("PicturePreviewDialogFragment") != null;
            }
        });
        Fragment picture = activity.getSupportFragmentManager().findFragmentByTag("PicturePreviewDialogFragment");
        assertTrue(picture instanceof PicturePreviewDialogFragment);
        assertTrue(picture.getArguments().getString("picture_image_url").startsWith("http://img.example/chat/board.png?x-oss-process=image/resize,w_"));

        // only the teacher's messages
        activity.findViewById(R.id.activity_live_room_pure_chat_sw).performClick();
        assertEquals(2, rows.getAdapter().getItemCount());
    }
}
