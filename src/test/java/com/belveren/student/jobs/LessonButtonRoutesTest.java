/*
 * Logs in as the user with a running and an expired course, opens a course centre in lesson mode
 * and taps one lesson button per test by its text. The replay button passes through the replay
 * entry screen to the replay screen, whose first video is room 7001; the exercise button opens a
 * web page at the lesson's address; the assistant button shows the assistant dialog with its
 * contact; the expired course's button shows a notice dialog and starts no activity.
 */
package com.belveren.student.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belveren.student.ui.activity.EnterLiveBackActivity;
import com.belveren.student.ui.activity.coursecenter.CourseCenterActivity;
import com.belveren.student.ui.dialogfragment.coursecenter.ContactAssistantDialogFragment;
import com.belveren.student.util.ActivityJumper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralania.liveback.ui.activity.LiveBackActivity;
import com.valravia.student.ui.activities.web.WebViewActivity;
import com.valravia.zhikaotong.R;
import com.zenberix.player.SurfaceViewWithSurface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;
import stubserver.player.PlayerServices;
import stubserver.player.ReplayService;

/**
 * The rules of a lesson's action button (ButtonUtil): the server's answer routes a replay to the
 * replay screen, an app address to its page, type 5 to the assistant, and an expired course's
 * button to the expired notice without asking the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceViewWithSurface.class)
public class LessonButtonRoutesTest extends CourseJobsBase {
    {
        // User 1003, who has the running K2005 and the expired K2004 used below.
        mobile = "13700001003";
        password = "pqr24680";
    }

    @Override
    protected void moreServers(StubServer server) throws Exception {
        // The player and replay services serve the replay, and the shadow connectivity service
        // reports connected Wi-Fi before the app starts.
        new PlayerServices(server);
        new ReplayService(server);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The centre last opened by lessons(), kept so tests can look up its fragments and strings.
     */
    private CourseCenterActivity centre;

    /** The course centre of a course in lesson mode: its lessons come in the first answer. */
    private RecyclerView lessons(String clazz) throws Exception {
        ActivityJumper.courseCenter(clazz);
        centre = next(null, CourseCenterActivity.class);
        RecyclerView list = recycler(centre.findViewById(R.id.student_activity_course_center_recycler));
        // Waits for the adapter and at least two items, then lays the list out so the lesson
        // buttons are bound and findByText() can see them.
        waitFor(() -> list.getAdapter() != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 1);
        layout(list);
        return list;
    }

    private static Intent started() throws Exception {
        // Peeks rather than takes, so the caller's next() still finds the intent in the queue.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    @Test
    public void replayOpensTheReplayScreen() throws Exception {
        tap(findByText(lessons("K2005"), "看回放"));
        // The entry screen is taken off the queue and started; it then starts the replay screen,
        // which the second wait catches.
        started();
        next(null, EnterLiveBackActivity.class);
        started();
        LiveBackActivity replay = next(null, LiveBackActivity.class);
        // The room number is read from the first entry of the replay SDK's static video list and
        // must be the replay service's room 7001.
        assertEquals("7001", replay.getIntent() == null ? null : com.dralania.liveback.ui.LiveBackUiSDK.getVideoList().get(0).playParams.roomNo);
        // Finished so the replay screen does not outlive the test.
        replay.finish();
    }

    @Test
    public void appAddressOpensItsPage() throws Exception {
        tap(findByText(lessons("K2005"), "去练习"));
        Intent page = started();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The whole address must match: lesson L8's exercise page.
        assertEquals("https://web.example/lesson/L8/exercise", page.getStringExtra("url"));
    }

    @Test
    public void assistantButtonShowsTheAssistant() throws Exception {
        tap(findByText(lessons("K2005"), "联系助教"));
        // Waits until the fragment under that tag is the assistant dialog, then looks in its view
        // for the assistant's contact.
        waitFor(() -> centre.getSupportFragmentManager().findFragmentByTag("") instanceof ContactAssistantDialogFragment);
        assertNotNull(findByText(((ContactAssistantDialogFragment) centre.getSupportFragmentManager().findFragmentByTag("")).getView(), "zkt_lin"));
    }

    @Test
    public void expiredCourseShowsTheExpiredNoticeWithoutAsking() throws Exception {
        RecyclerView list = lessons("K2004");
        tap(findByText(list, "已过期"));
        // The notice is shown at once on the tap, so no wait comes before taking the latest
        // dialog.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // The dialog's text must contain the app's expired-course message.
        assertNotNull(findByText(notice.getWindow().getDecorView(), centre.getString(R.string.course_has_expired_contact_staff)));
        // Nothing was started, so the tap neither routed anywhere nor opened a page.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
