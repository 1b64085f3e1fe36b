/*
 * Two Robolectric checks of the downloads screen. With one downloaded lesson, the list shows its
 * header rows and then a single course row, and clicking that row starts DownloadedLessonActivity
 * with the course number. After a logoff, the list is hidden and the login text starts
 * LogonActivity.
 */
package com.belveren.student.ui.activity.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.belveren.student.DownloadTestBase;
import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.logon.LogonActivity;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** My downloads, behind a login, lists the downloaded courses and opens one. */
public class MyDownloadActivityTest extends DownloadTestBase {

    @Test
    public void listsDownloadedCourseAndOpensItsLessons() throws Exception {
        download(lesson("s-7001"));
        ActivityController<MyDownloadActivity> controller = Robolectric.buildActivity(MyDownloadActivity.class).setup();
        MyDownloadActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.activity_my_download_list);
        // The header count doubles as the index of the first course row. For example, with one
        // header the course is at index 1 and the adapter count is 2.
        int row = list.getHeaderViewsCount();
        // the course row is laid out under the storage bar, where a finger reaches it
        waitUntil("no course row shown", () -> list.getChildCount() > row);
        assertEquals(row + 1, list.getAdapter().getCount());
        View course = list.getChildAt(row);
        // A positive height shows the row was actually laid out, not just present in the adapter.
        assertTrue(course.isShown() && course.getHeight() > 0);
        // The row index is passed as both the position and the id.
        list.performItemClick(course, row, row);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadedLessonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(COURSE, next.getStringExtra("course_number"));
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutLoginOffersIt() throws Exception {
        // Idling runs any main-thread work posted by the logoff before the activity is built.
        AppContext.getInstance().onLogoff(false);
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<MyDownloadActivity> controller = Robolectric.buildActivity(MyDownloadActivity.class).setup();
        MyDownloadActivity activity = controller.get();
        assertEquals(View.GONE, activity.findViewById(R.id.activity_my_download_list).getVisibility());
        activity.findViewById(R.id.activity_my_download_txt_login).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogonActivity.class.getName(), next.getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
