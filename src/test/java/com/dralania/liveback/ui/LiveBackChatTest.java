package com.dralania.liveback.ui;

import android.os.Looper;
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
import org.robolectric.shadows.ShadowChoreographer;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat of a pure video replay: its emoji, an image opened large, and the teacher-only switch. */
public class LiveBackChatTest extends ReplayTestBase {

    @Test
    public void showsTheChatWithEmojiImagesAndTheTeacherFilter() throws Exception {
        setUpSdk(false);
        // frames come only as the test moves the clock, so the clock keeps to the wall clock and play to real-time pace
        ShadowChoreographer.setPaused(true);
        final LiveBackActivity activity = open(lesson("7002", null));
        assertEquals(PBConstants.EntityType.PURE_PLAY_BACK, activity.getCurrentLiveBackItem().playParams.entityType);
        waitUntil("not playing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getVideoPlayer() != null && activity.getVideoPlayer().isPlaying();
            }
        });
        // paused, a seek to just after the fourth message shows the four, once each and in order
        activity.getVideoPlayer().pauseVideo();
        activity.getVideoPlayer().seekVideo(5);
        waitForChat(activity, "同学们好", "[微笑]", "[img:http://img.example/chat/board.png]", "老师好");
        // a seek back leaves the first; the others come back as play passes them again
        activity.getVideoPlayer().seekVideo(2);
        waitForChat(activity, "同学们好");
        activity.getVideoPlayer().playVideo();
        playInRealTime("not back at the fourth message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(chat(activity), "老师好") >= 0;
            }
        });
        activity.getVideoPlayer().pauseVideo();
        waitForChat(activity, "同学们好", "[微笑]", "[img:http://img.example/chat/board.png]", "老师好");
        final LiveBackMessageFragment messages = chat(activity);
        assertEquals(R.id.activity_playback_pure_container_chat_rl, ((View) messages.getView().getParent()).getId());
        final RecyclerView rows = (RecyclerView) messages.getView().findViewById(R.id.fragment_liveback_message_recycleview);
        rows.measure(0, 0);
        rows.layout(0, 0, 600, 4000);
        ImageView emoji = (ImageView) rows.findViewHolderForAdapterPosition(row(messages, "[微笑]")).itemView.findViewById(R.id.item_liveback_message_gif_img);
        assertEquals(View.VISIBLE, emoji.getVisibility());
        assertNotNull(emoji.getDrawable());

        rows.findViewHolderForAdapterPosition(row(messages, "[img:http://img.example/chat/board.png]")).itemView.findViewById(R.id.item_liveback_message_img_container).performClick();
        playInRealTime("no picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag("PicturePreviewDialogFragment") != null;
            }
        });
        Fragment picture = activity.getSupportFragmentManager().findFragmentByTag("PicturePreviewDialogFragment");
        assertTrue(picture instanceof PicturePreviewDialogFragment);
        assertTrue(picture.getArguments().getString("picture_image_url").startsWith("http://img.example/chat/board.png?x-oss-process=image/resize,w_"));
        final ImageView shown = (ImageView) picture.getView().findViewById(R.id.liveback_dialog_big_picture_img);
        playInRealTime("picture not loaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown.getDrawable() != null;
            }
        });

        // only the teacher's messages
        int all = rows.getAdapter().getItemCount();
        activity.findViewById(R.id.activity_live_room_pure_chat_sw).performClick();
        assertTrue(rows.getAdapter().getItemCount() < all);
        for (IMessageModel message : messages.getMessageList()) {
            assertEquals(LPConstants.LPUserType.Teacher, message.getFrom().getType());
        }
    }

    /** A picture twice as wide as tall (400x200) gets a box of its shape, 160x80 dp. */
    @Test
    public void givesAWidePictureABoxOfItsShape() throws Exception {
        setUpSdk(false);
        ShadowChoreographer.setPaused(true);
        final LiveBackActivity activity = open(lesson("7002", null));
        waitUntil("not playing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getVideoPlayer() != null && activity.getVideoPlayer().isPlaying();
            }
        });
        activity.getVideoPlayer().pauseVideo();
        activity.getVideoPlayer().seekVideo(5);
        waitForChat(activity, "同学们好", "[微笑]", "[img:http://img.example/chat/board.png]", "老师好");
        LiveBackMessageFragment messages = chat(activity);
        RecyclerView rows = (RecyclerView) messages.getView().findViewById(R.id.fragment_liveback_message_recycleview);
        rows.measure(0, 0);
        rows.layout(0, 0, 600, 4000);
        View box = rows.findViewHolderForAdapterPosition(row(messages, "[img:http://img.example/chat/board.png]")).itemView.findViewById(R.id.item_liveback_message_img_container);
        shadowOf(Looper.getMainLooper()).idle();
        float dp = activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(160 * dp), box.getLayoutParams().width);
        assertEquals(Math.round(80 * dp), box.getLayoutParams().height);
    }

    /** The chat of the room now loaded (the screen makes a new one with each room it loads). */
    private static LiveBackMessageFragment chat(LiveBackActivity activity) {
        return (LiveBackMessageFragment) activity.getSupportFragmentManager().findFragmentByTag("message_fragment");
    }

    /** Waits until the chat holds just these messages, in this order. */
    private static void waitForChat(final LiveBackActivity activity, String... contents) throws Exception {
        final List<String> expected = java.util.Arrays.asList(contents);
        final List<String> shown = new java.util.ArrayList<>();
        playInRealTime("chat is not " + expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shown.clear();
                LiveBackMessageFragment messages = chat(activity);
                if (messages != null && messages.getView() != null) {
                    for (IMessageModel message : messages.getMessageList()) shown.add(message.getContent());
                }
                return shown.equals(expected);
            }
        });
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
