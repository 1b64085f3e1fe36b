/*
 * Checks the download dialog reached from the course centre. Stub player and replay services are
 * constructed on the stub server, course K2001 is opened, and the header's download view opens
 * DownloadCourseDialog. pickLesson then expands the first chapter and picks its lesson. Two gates
 * are then exercised: the storage permission on Wi-Fi, and on mobile data the
 * offline-mobile-download setting followed by a confirmation dialog. network fakes an active
 * connection and announces it, and queued counts the current user's tasks for a lesson id. Because
 * VideoDownloadManager is a shared singleton, every download is deleted and the manager released
 * after each test, so one test's tasks never reach another's counts.
 */
package com.belveren.student.ui.dialogfragment.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;

import com.baijiahulian.common.permission.AppPermissions;
import com.belveren.student.jobs.CourseJobsBase;
import com.belveren.student.manager.VideoDownloadManager;
import com.belveren.student.ui.activity.coursecenter.CourseCenterActivity;
import com.belveren.student.util.ActivityJumper;
import com.valravia.plugins.download.DownloadTask;
import com.valravia.student.application.AppContext;
import com.valravia.student.manager.OfflineVideoManager;
import com.valravia.zhikaotong.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import stubserver.player.PlayerServices;
import stubserver.player.ReplayService;

/**
 * The download dialog from the course centre (from the replay: LiveBackDownloadTest): lessons
 * picked are queued, behind the storage permission and the network gate.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadCourseDialogTest extends CourseJobsBase {

    @After
    public void releaseDownloads() {
        VideoDownloadManager.getInstance().deleteAll();
        VideoDownloadManager.getInstance().release();
    }

    /** The dialog of course K2001 opened from the course centre, with its first chapter open and its lesson picked. */
    private DownloadCourseDialog pickLesson(CourseCenterActivity[] centre) throws Exception {
        // Both services are constructed only for their effect on stubServer; the instances are not
        // kept.
        new PlayerServices(stubServer);
        new ReplayService(stubServer);
        ActivityJumper.courseCenter("K2001");
        // The array acts as an out-parameter, so callers get the activity as well as the dialog
        // this method returns.
        centre[0] = next(null, CourseCenterActivity.class);
        CourseCenterActivity activity = centre[0];
        // The header's download view appears only once the course has loaded, so the test waits
        // for it before tapping.
        waitFor(() -> activity.findViewById(R.id.student_view_course_center_detail_header_view_download) != null);
        tap(activity.findViewById(R.id.student_view_course_center_detail_header_view_download));
        ShadowLooper.idleMainLooper();
        // The dialog is found as a fragment by its tag, not through ShadowDialog.
        DownloadCourseDialog dialog = (DownloadCourseDialog) activity.getSupportFragmentManager().findFragmentByTag("downloadCourseDialog");
        RecyclerView list = recycler(dialog.getView().findViewById(R.id.student_activity_course_download_recycler));
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        layout(list);
        // At first only the chapter row shows. Tapping it expands the list to two rows, chapter
        // and lesson, and the second tap picks the lesson.
        assertEquals(1, count(list));
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        layout(list);
        assertEquals(2, count(list));
        tap(list.findViewHolderForAdapterPosition(1).itemView);
        return dialog;
    }

    /**
     * Sets a connected network of the given type, with LTE as the subtype. The manager is fetched
     * before CONNECTIVITY_ACTION is broadcast, so it already exists when the change is announced,
     * and idling delivers the broadcast.
     */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        VideoDownloadManager.getInstance();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    /**
     * A task counts only when both its id and its user match, with the user compared to the
     * logged-in uid as a string. The result is 0 before any gate is passed and 1 after the mobile
     * confirmation.
     */
    private static int queued(String taskId) {
        int n = 0;
        List<DownloadTask> tasks = VideoDownloadManager.getInstance().getTask();
        for (DownloadTask task : tasks) {
            if (task.taskId.equals(taskId) && task.user.equals(String.valueOf(AppContext.getInstance().userAccount.uid))) n++;
        }
        return n;
    }

    @Test
    public void pickedLessonIsQueuedOnWifiOnceStorageIsAllowed() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        CourseCenterActivity[] centre = new CourseCenterActivity[1];
        DownloadCourseDialog dialog = pickLesson(centre);
        tap(dialog.getView().findViewById(R.id.student_view_download_course_bar_tv_download));
        // Tapping download while the storage permission is still ungranted queues nothing.
        assertEquals(0, queued("3001"));
        // the system asks for the storage permission, and the user allows it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((AppPermissions.PermissionFragment) centre[0].getFragmentManager().findFragmentByTag("AppPermissions"))
                .onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // queued at once on Wi-Fi: the lesson downloads and is stored
        waitFor(() -> OfflineVideoManager.getInstance().getOfflineVideoByNumber("3001",
                String.valueOf(AppContext.getInstance().userAccount.uid)) != null);
    }

    /** On mobile data a download needs the setting, and then the user's confirmation. */
    @Test
    public void onMobileDataDownloadsOnlyWhenAllowedAndConfirmed() throws Exception {
        // The permission is granted up front, so only the network gate and the setting are left to
        // test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        network(ConnectivityManager.TYPE_MOBILE);
        // With the setting off, a download on mobile data must be refused.
        AppContext.getInstance().commonSetting.setOfflineMobileDownload(false);
        CourseCenterActivity[] centre = new CourseCenterActivity[1];
        DownloadCourseDialog dialog = pickLesson(centre);
        tap(dialog.getView().findViewById(R.id.student_view_download_course_bar_tv_download));
        // not allowed: the dialog offers the settings, and nothing is queued
        android.app.Dialog offer = ShadowDialog.getLatestDialog();
        // The dialog is captured before idling, so the later identity check compares it with the
        // one the second tap shows.
        ShadowLooper.idleMainLooper();
        assertEquals(0, queued("3001"));
        offer.findViewById(com.solsalix.lib.dialog.R.id.confirm_button).performClick();
        // Confirming the offer opens the settings screen, checked by class name, and still queues
        // nothing.
        assertEquals("com.valravia.student.ui.activities.SettingActivity",
                shadowOf(centre[0]).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, queued("3001"));

        AppContext.getInstance().commonSetting.setOfflineMobileDownload(true);
        tap(dialog.getView().findViewById(R.id.student_view_download_course_bar_tv_download));
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        // With the setting on, a different dialog, the confirmation, is shown instead of the
        // settings offer.
        assertTrue(confirm != offer);
        assertEquals(0, queued("3001"));
        confirm.findViewById(com.solsalix.lib.dialog.R.id.confirm_button).performClick();
        ShadowLooper.idleMainLooper();
        // Exactly one task is queued, with no duplicate from the earlier taps.
        assertEquals(1, queued("3001"));
    }
}
