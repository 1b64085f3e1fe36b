package com.belveren.student.ui.activity.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.belveren.student.DownloadTestBase;
import com.belveren.student.model.DownloadedLessonModel;
import com.belveren.student.ui.activity.EnterLiveBackActivity;
import com.belveren.student.ui.adapter.DownloadedLessonAdapter;
import com.belveren.student.ui.fragment.download.DownloadedLessonFragment;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valravia.student.model.OfflineVideo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 12: a downloaded lesson is listed and tapping it plays it offline. */
public class DownloadedLessonActivityTest extends DownloadTestBase {

    @Test
    public void downloadedLessonOpensTheReplayOffline() throws Exception {
        OfflineVideo lesson = lesson("s-7001");
        download(lesson);
        Intent open = new Intent().putExtra("course_number", COURSE).putExtra("course_key", lesson.courseKey);
        ActivityController<DownloadedLessonActivity> controller = Robolectric.buildActivity(DownloadedLessonActivity.class, open).setup();
        DownloadedLessonActivity activity = controller.get();
        DownloadedLessonAdapter adapter = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DownloadedLessonFragment && f.isVisible()) adapter = ((DownloadedLessonFragment) f).getAdapter();
        }
        int position = 0;
        while (!(adapter.getData().get(position) instanceof DownloadedLessonModel)) position++;
        FrameLayout parent = new FrameLayout(activity);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder((BaseViewHolder) row, position);
        row.itemView.performClick();
        Intent play = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EnterLiveBackActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("s-7001", play.getStringExtra(EnterLiveBackActivity.ROOM_NUMBER));
        assertTrue(play.getBooleanExtra(EnterLiveBackActivity.IS_OFFLINE, false));
        controller.pause().stop().destroy();
    }
}
