/*
 * Checks the recent-course list reached from the study centre's "all" link. The test moves from
 * the courses tab to the study page, opens the full recent list from its header, and checks that
 * its single row opens the course centre for the same class number.
 */
package com.belveren.student.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;

import com.belveren.student.model.RecentCourseModel;
import com.belveren.student.ui.activity.coursecenter.CourseCenterActivity;
import com.belveren.student.ui.activity.recent.RecentCourseActivity;
import com.belveren.student.ui.adapter.RecentCourseAdapter;
import com.valravia.student.ui.activities.MainActivity;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The recent-course list, from the study centre's "all" link. */
@RunWith(RobolectricTestRunner.class)
public class RecentCourseJobTest extends CourseJobsBase {

    @Test
    public void listsTheRecentLessonsAndARowOpensItsCourseCentre() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.activity_main_tab_course).performClick();
        // The study page is shown from the radio button in the courses tab; its list loads once
        // the page is shown.
        main.findViewById(R.id.fragment_public_course_study_rb).performClick();
        RecyclerView study = recycler(main.findViewById(R.id.fragment_study_center_rv));
        // The wait is for any item, since the header link is part of the first rows.
        waitFor(() -> count(study) > 0);
        // The header's views exist only after layout, so the link cannot be found before it.
        layout(study);
        tap(study.findViewById(R.id.item_study_center_recent_header_all_ll));

        RecentCourseActivity recent = next(null, RecentCourseActivity.class);
        RecyclerView list = recycler(recent.findViewById(R.id.activity_recent_course_rv));
        // The full list for this user holds exactly one lesson.
        waitFor(() -> count(list) == 1);
        // The adapter's own item is read, so the class number is checked on the data rather than
        // on the text shown.
        RecentCourseModel.CourseV2Model row = ((RecentCourseAdapter) list.getAdapter()).getItem(0);
        assertEquals("K2001", row.cellClazzNumber);
        // The row is laid out before its text and view holder are looked up.
        layout(list);
        assertNotNull(findByText(list, "行测系统精讲班"));
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        // The row tap passes the lesson's class number to the course centre as the
        // "cellClazzNumber" extra.
        assertEquals("K2001", next(null, CourseCenterActivity.class).getIntent().getStringExtra("cellClazzNumber"));
    }
}
