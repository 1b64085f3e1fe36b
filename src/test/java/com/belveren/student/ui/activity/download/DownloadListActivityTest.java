/*
 * Drives DownloadListActivity against a CDN the test can switch off and on. In the first test a
 * download fails, the list shows it as failed, and tapping its row with the CDN back up downloads
 * it fully. In the second test a running download is paused and resumed with the activity's
 * all-control. The stored file is then decoded the way the player reads it and must equal the
 * source video. Each test tears down its activity through the controller when it is done.
 */
package com.belveren.student.ui.activity.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belveren.student.DownloadTestBase;
import com.valravia.student.manager.OfflineVideoManager;
import com.valravia.student.model.OfflineVideo;
import com.belveren.student.util.StorageUtil;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import stubserver.StubServer;
import stubserver.player.PlayerServices;

/** The download queue shows a failed task, and starting it again downloads it; pause all and start all resume a download. */
public class DownloadListActivityTest extends DownloadTestBase {

    @Override
    protected void register(StubServer server) {
        // Every CDN answer is throttled to 128 bytes per 300 ms, which keeps the download running
        // long enough to pause it.
        server.register("ws.cdn.example", new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // a network slower than loopback, so that a video is still coming in when it is paused
                return player.dispatch(request).throttleBody(128, 300, TimeUnit.MILLISECONDS);
            }
        });
    }

    @Test
    public void failedTaskIsListedAndStartedAgainFromItsRow() throws Exception {
        // With the CDN down, the first download attempt fails and sends the failed event.
        player.setCdnUp("ws", false);
        OfflineVideo lesson = lesson("s-7001");
        queue(lesson);
        waitUntil("not failed: " + events, () -> events.contains("ACTION_OFFLINE_DOWNLOAD_FAILED"));
        // The activity is built only after the failure, so it lists the task already in its failed
        // state.
        ActivityController<DownloadListActivity> controller = Robolectric.buildActivity(DownloadListActivity.class).setup();
        DownloadListActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.student_activity_download_list_recycler_view);
        // Idling the main looper lets the list bind its rows, so the view holder at position 0
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("第一讲", ((TextView) row.itemView.findViewById(R.id.student_recycler_item_download_list_title)).getText().toString());
        assertEquals(activity.getString(R.string.download_list_download_failed),
                ((TextView) row.itemView.findViewById(R.id.student_recycler_item_download_list_download_state)).getText().toString());
        // With nothing running, the all-control offers "start all".
        assertEquals(activity.getString(R.string.download_list_all_start),
                ((TextView) activity.findViewById(R.id.student_activity_download_list_start_or_pause_tv)).getText().toString());

        player.setCdnUp("ws", true);
        // The CDN is up again before the tap, so the restarted download can finish.
        tap(row.itemView);
        waitUntil("not complete: " + events, () -> events.contains("ACTION_OFFLINE_DOWNLOAD_COMPLETE"));
        // The looper is idled so the main-thread work queued for the finished download runs before
        // the saved lessons are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, OfflineVideoManager.getInstance().getVideos(lesson.courseKey).size());
        // The activity is taken through its remaining lifecycle steps so it does not outlive the
        // test.
        controller.pause().stop().destroy();
    }

    @Test
    public void pausedAndStartedAgainStoresTheWholeVideo() throws Exception {
        ActivityController<DownloadListActivity> controller = Robolectric.buildActivity(DownloadListActivity.class).setup();
        DownloadListActivity activity = controller.get();
        // The lesson is queued after the activity exists, so the list sees the task start.
        queue(lesson("s-7001"));
        View control = activity.findViewById(R.id.student_activity_download_list_start_or_pause);
        TextView label = activity.findViewById(R.id.student_activity_download_list_start_or_pause_tv);
        // The file is expected at this path under the app's save directory, with the lesson id
        // used both as folder and file name.
        File stored = new File(StorageUtil.getSaveDirector(RuntimeEnvironment.getApplication()), "v/7/s-7001/s-7001");
        byte[] video = Files.readAllBytes(new File(PlayerServices.DATA, "video.mp4").toPath());
        String pauseAll = activity.getString(R.string.download_list_all_pause);
        // The pause is tapped only once some bytes are on disk and the label shows "pause all",
        // which means the download is running.
        waitUntil("no video coming in", () -> stored.length() > 0 && pauseAll.equals(label.getText().toString()));
        tap(control);
        waitUntil("not stopped: " + events, () -> events.contains("ACTION_OFFLINE_DOWNLOAD_STOP"));
        // Fewer bytes than the source proves the pause came before the end.
        assertTrue(stored.length() + " bytes stored", stored.length() < video.length);
        assertEquals(activity.getString(R.string.download_list_all_start), label.getText().toString());
        // The same control now reads "start all" and resumes the download.
        tap(control);
        waitUntil("not complete: " + events, () -> events.contains("ACTION_OFFLINE_DOWNLOAD_COMPLETE"));
        // the rest came from where it stopped: the stored video, its head decoded as the player reads it, is the source
        byte[] bytes = Files.readAllBytes(stored.toPath());
        // decodeVideo changes the array in place; after it runs, a resume that skipped or repeated
        // bytes would not match the source.
        OfflineVideoManager.getInstance().decodeVideo("s-7001", bytes);
        assertArrayEquals(video, bytes);
        // The activity is torn down here too, after the download has completed.
        controller.pause().stop().destroy();
    }
}
