package com.dralania.liveback.ui;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dralania.liveback.ui.activity.LiveBackActivity;
import com.dralania.liveback.ui.constant.PBConstants;
import com.dralania.liveback.ui.fragment.LiveBackMessageFragment;
import com.dralania.liveback.ui.picturepreview.PicturePreviewDialogFragment;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.models.imodels.IMessageModel;

import org.junit.Test;

import java.util.List;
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
        // the chat comes in as the lesson plays; paused at the
        // fourth message; where the room dropped a second's messages, the user skips back, which replays them all
        playInRealTime("not at 7 s", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(chat(activity)) || activity.getVideoPlayer().getCurrentPosition() >= 7;
            }
        });
        activity.getVideoPlayer().pauseVideo();
        if (!shown(chat(activity))) {
            activity.getVideoPlayer().seekVideo(7);
            waitInRealTime("no chat", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shown(chat(activity));
                }
            });
        }
        final LiveBackMessageFragment messages = chat(activity);
        assertEquals(R.id.activity_playback_pure_container_chat_rl, ((View) messages.getView().getParent()).getId());
        final RecyclerView rows = (RecyclerView) messages.getView().findViewById(R.id.fragment_liveback_message_recycleview);
        rows.measure(0, 0);
        rows.layout(0, 0, 600, 4000);
        ImageView emoji = (ImageView) rows.findViewHolderForAdapterPosition(row(messages, "[微笑]")).itemView.findViewById(R.id.item_liveback_message_gif_img);
        assertEquals(View.VISIBLE, emoji.getVisibility());
        assertNotNull(emoji.getDrawable());

        rows.findViewHolderForAdapterPosition(row(messages, "[img:http://img.example/chat/board.png]")).itemView.findViewById(R.id.item_liveback_message_img_container).performClick();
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
        int all = rows.getAdapter().getItemCount();
        activity.findViewById(R.id.activity_live_room_pure_chat_sw).performClick();
        assertTrue(rows.getAdapter().getItemCount() < all);
        for (IMessageModel message : messages.getMessageList()) {
            assertEquals(LPConstants.LPUserType.Teacher, message.getFrom().getType());
        }
    }

    /** The chat of the room now loaded (the screen makes a new one with each room it loads). */
    private static LiveBackMessageFragment chat(LiveBackActivity activity) {
        return (LiveBackMessageFragment) activity.getSupportFragmentManager().findFragmentByTag("message_fragment");
    }

    /** The emoji, the image and the fourth message are in the chat. */
    private static boolean shown(LiveBackMessageFragment messages) {
        return row(messages, "[微笑]") >= 0 && row(messages, "[img:http://img.example/chat/board.png]") >= 0 && row(messages, "老师好") >= 0;
    }

    private static int row(LiveBackMessageFragment messages, String content) {
        if (messages == null || messages.getView() == null) return -1;
        List<IMessageModel> list = messages.getMessageList();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getContent().equals(content)) return i;
        }
        return -1;
    }
}
