package com.belveren.student.ui.activity.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belveren.student.DownloadTestBase;
import com.valravia.student.manager.OfflineVideoManager;
import com.valravia.student.model.OfflineVideo;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 10: the download queue shows a failed task, and starting it again downloads it. */
public class DownloadListActivityTest extends DownloadTestBase {

    @Test
    public void failedTaskIsListedAndStartedAgainFromItsRow() throws Exception {
        player.setCdnUp("ws", false);
        OfflineVideo lesson = lesson("s-7001");
        queue(lesson);
        waitUntil("not failed: " + events, () -> events.contains("ACTION_OFFLINE_DOWNLOAD_FAILED"));
        ActivityController<DownloadListActivity> controller = Robolectric.buildActivity(DownloadListActivity.class).setup();
        DownloadListActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.student_activity_download_list_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("第一讲", ((TextView) row.itemView.findViewById(R.id.student_recycler_item_download_list_title)).getText().toString());
        assertEquals(activity.getString(R.string.download_list_download_failed),
                ((TextView) row.itemView.findViewById(R.id.student_recycler_item_download_list_download_state)).getText().toString());
        assertEquals(activity.getString(R.string.download_list_all_start),
                ((TextView) activity.findViewById(R.id.student_activity_download_list_start_or_pause_tv)).getText().toString());

        player.setCdnUp("ws", true);
        row.itemView.performClick();
        waitUntil("not complete: " + events, () -> events.contains("ACTION_OFFLINE_DOWNLOAD_COMPLETE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, OfflineVideoManager.getInstance().getVideos(lesson.courseKey).size());
        controller.pause().stop().destroy();
    }
}
