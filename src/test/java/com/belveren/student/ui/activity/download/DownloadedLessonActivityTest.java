/*
 * Drives the downloaded-lessons screen end to end under Robolectric. A lesson stored through the
 * base class's download helper appears in the recycler. Tapping its row starts
 * EnterLiveBackActivity with the offline flag, and that activity hands off to LiveBackActivity,
 * whose player is awaited until it plays. The list activity's controller stays alive while the
 * replay screen is torn down, so the edit, select-all, delete and confirm steps run against the
 * list that is already bound. The two private helpers walk the view tree depth-first: find matches
 * a TextView by exact text, and recycler returns the first RecyclerView.
 */
package com.belveren.student.ui.activity.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belveren.student.DownloadTestBase;
import com.belveren.student.ui.activity.EnterLiveBackActivity;
import com.dralania.liveback.ui.activity.LiveBackActivity;
import com.valravia.student.manager.OfflineVideoManager;
import com.valravia.student.model.OfflineVideo;
import com.valravia.zhikaotong.R;
import com.zenberix.player.SurfaceViewWithSurface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** A downloaded lesson is listed, tapping it plays the stored file offline, and it can be deleted. */
@Config(shadows = SurfaceViewWithSurface.class)
public class DownloadedLessonActivityTest extends DownloadTestBase {

    @Test
    public void downloadedLessonPlaysOfflineAndIsDeleted() throws Exception {
        OfflineVideo lesson = lesson("3001");
        download(lesson);
        // The screen is opened with two extras: the test course number and the lesson's course
        // key.
        Intent open = new Intent().putExtra("course_number", COURSE).putExtra("course_key", lesson.courseKey);
        ActivityController<DownloadedLessonActivity> controller = Robolectric.buildActivity(DownloadedLessonActivity.class, open).setup();
        RecyclerView list = recycler(controller.get().<View>findViewById(R.id.student_fragment_downloaded_lesson_recycle));
        // Idling the main looper lets posted loading and layout run. Without it,
        // findViewHolderForAdapterPosition(0) could return null and the tap would fail.
        shadowOf(Looper.getMainLooper()).idle();
        tap(list.findViewHolderForAdapterPosition(0).itemView);

        // Started activities are taken from the shadow application's queue in order, so this is
        // the launch caused by the row tap.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EnterLiveBackActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra(EnterLiveBackActivity.IS_OFFLINE, false));
        // Setting up EnterLiveBackActivity is what puts the LiveBackActivity intent on the queue
        // read next.
        Robolectric.buildActivity(EnterLiveBackActivity.class, play).setup();
        Intent replay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveBackActivity.class.getName(), replay.getComponent().getClassName());
        ActivityController<LiveBackActivity> screen = Robolectric.buildActivity(LiveBackActivity.class, replay).setup();
        // The player is not ready when setup returns, so the test polls for it to exist and be
        // playing rather than asserting at once.
        waitUntil("not playing", () -> screen.get().getVideoPlayer() != null && screen.get().getVideoPlayer().isPlaying());
        // the stored head is decoded as it is read: the player finds the mp4's own 10 s
        assertEquals(10, screen.get().getVideoPlayer().getDuration());
        // The replay screen is taken through pause, stop and destroy before the delete flow starts
        // on the list activity.
        screen.pause().stop().destroy();

        // Edit, select all, delete and confirm: the lesson and its files are gone
        String stored = OfflineVideoManager.getInstance().getVideos(lesson.courseKey).get(0).savePath;
        DownloadedLessonActivity activity = controller.get();
        String edit = activity.getString(R.string.download_list_title_right_edit);
        // The Edit control is located by its visible text rather than by an id.
        tap(find(activity.getWindow().getDecorView(), edit));
        shadowOf(Looper.getMainLooper()).idle();
        tap(activity.findViewById(R.id.layout_delete_all_layout));
        tap(activity.findViewById(R.id.layout_delete_btn));
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm button belongs to the dialog library's R class, not the app's.
        tap(ShadowDialog.getLatestDialog().findViewById(com.solsalix.lib.dialog.R.id.confirm_button));
        assertTrue(OfflineVideoManager.getInstance().getVideos(lesson.courseKey).isEmpty());
        assertFalse(new File(stored).exists());
        // The same list reference taken before playback now reports no items, so the adapter was
        // emptied in place.
        assertEquals(0, list.getAdapter().getItemCount());

        // the delete left edit mode: the next tap on Edit enters it again
        shadowOf(Looper.getMainLooper()).idle();
        tap(find(activity.getWindow().getDecorView(), edit));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.student_activity_downloaded_lesson_delete_view).isShown());
        // After re-entering edit mode, the title's right-hand text switches to the "complete"
        // string.
        assertNotNull(find(activity.getWindow().getDecorView(), activity.getString(R.string.download_list_title_right_complete)));
        controller.pause().stop().destroy();
    }

    /**
     * Pre-order search that returns the first TextView, including subclasses such as Button, whose
     * text equals the given text exactly, or null when none matches. The text must be non-null
     * because equals is called on it.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The id may resolve to a wrapper around the list, so this descends into it. A top-level view
     * that is neither a RecyclerView nor a ViewGroup throws ClassCastException. Children that are
     * not ViewGroups are skipped, and null means no list was found.
     */
    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ViewGroup) {
                RecyclerView found = recycler(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
