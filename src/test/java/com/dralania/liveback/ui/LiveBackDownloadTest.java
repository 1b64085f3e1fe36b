/*
 * Checks that the replay screen reached from a course lesson's button offers the app's own
 * download dialog. The test starts from a bare activity and lets ButtonUtil.enterRoom start
 * EnterLiveBackActivity. It builds that screen from the captured intent and lets it start
 * LiveBackActivity in turn, so the replay gets the parameters the app hands it. It then taps the
 * download control, finds the DownloadCourseDialog by tag and waits for its recycler to fill with
 * one chapter. Finally it closes the dialog through its cancel button and waits for it to go.
 */
package com.dralania.liveback.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.belveren.student.jobs.CourseJobsBase;
import com.belveren.student.manager.VideoDownloadManager;
import com.belveren.student.ui.activity.EnterLiveBackActivity;
import com.belveren.student.ui.dialogfragment.download.DownloadCourseDialog;
import com.belveren.student.util.ButtonUtil;
import com.dralania.liveback.ui.activity.LiveBackActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.player.PlayerServices;
import stubserver.player.ReplayService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The replay of a lesson the user's course holds, opened from its "watch the replay" button, downloads through the app's download dialog. */
@RunWith(RobolectricTestRunner.class)
public class LiveBackDownloadTest extends CourseJobsBase {
    /**
     * Kept as a field so leave() can tear the screen down even when an assertion fails first;
     * stays null when the test never builds it.
     */
    private ActivityController<LiveBackActivity> replay;

    @Override
    @Before
    public void startAndLogIn() throws Exception {
        // a test before may leave the app's API client holding its own user's token
        Field client = com.valravia.student.common.ServiceApi.class.getDeclaredField("instance");
        // setAccessible lifts Java's access checks, so the field can be written through
        // reflection.
        client.setAccessible(true);
        // The target is null because the field is static; it is cleared before the base logs in.
        client.set(null, null);
        super.startAndLogIn();
        // Registered after super.startAndLogIn(), on the base's stubServer, so the replay's player
        // and lesson requests have services to answer them.
        new PlayerServices(stubServer);
        new ReplayService(stubServer);
    }

    @After
    public void leave() {
        // Paused, stopped and destroyed in lifecycle order; skipped when the test failed before
        // the screen was built.
        if (replay != null) replay.pause().stop().destroy();
        // Cleared after each test, as ReplayTestBase also does.
        LiveBackUiSDK.clear();
        // the dialog's rows start the app's download manager, a process-wide singleton
        VideoDownloadManager.getInstance().release();
    }

    @Test
    public void opensTheAppsDownloadDialogWithTheCoursesLessons() throws Exception {
        final Activity lessons = Robolectric.buildActivity(Activity.class).setup().get();
        // The lesson's button is pressed on a bare activity, whose shadow records the intent it
        // starts instead of launching it.
        ButtonUtil.enterRoom(lessons, 2, 1, "L1");
        final Intent[] started = new Intent[1];
        // The one-element array carries the intent out of the lambda, which can only capture
        // effectively final locals; the wait polls until the start is recorded.
        waitFor(() -> (started[0] = shadowOf(lessons).getNextStartedActivity()) != null);
        final EnterLiveBackActivity enter = Robolectric.buildActivity(EnterLiveBackActivity.class, started[0]).setup().get();
        // EnterLiveBackActivity does not start the replay during setup(), so a second wait catches
        // its intent.
        waitFor(() -> (started[0] = shadowOf(enter).getNextStartedActivity()) != null);
        assertEquals(LiveBackActivity.class.getName(), started[0].getComponent().getClassName());
        // setup() runs create, start and resume; the controller is kept for leave().
        replay = Robolectric.buildActivity(LiveBackActivity.class, started[0]).setup();
        final LiveBackActivity activity = replay.get();

        // tapControl brings the hidden controls up with a tap on the video before clicking the
        // download icon.
        ReplayTestBase.tapControl(activity, R.id.activity_playback_download_img);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("DownloadCourseDialog") != null);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("DownloadCourseDialog");
        assertTrue(dialog instanceof DownloadCourseDialog);
        final RecyclerView rows = recycler(dialog.getView().findViewById(com.valravia.zhikaotong.R.id.student_activity_course_download_recycler));
        // the chapter that holds the course's one lesson with a replay
        waitFor(() -> count(rows) == 1);
        // The recycler's rows only get views once it is laid out, so the chapter title is searched
        // after layout(rows).
        layout(rows);
        assertNotNull(findByText(rows, "言语理解"));

        // Its title bar's cancel closes it
        findByText(dialog.getView(), activity.getString(com.valravia.zhikaotong.R.string.dialog_fragment_common_cancel)).performClick();
        // Closing removes the fragment, which the wait checks by tag.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("DownloadCourseDialog") == null);
    }
}
