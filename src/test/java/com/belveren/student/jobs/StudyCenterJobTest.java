/*
 * Signs the second test user up for both free courses and then checks the study centre's rows
 * built from those sign-ups. The rows are a recent header, the recent lessons, and the all-course
 * items. The first all-course item is pinned and unpinned through its topping icon, and a recent
 * row is checked to open the course centre. Each step relies on the one before it, since pinning
 * and opening only work on rows that the sign-ups created.
 */
package com.belveren.student.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belveren.student.model.AllCourseModel;
import com.belveren.student.model.CourseListModel;
import com.belveren.student.model.RecentCourseModel;
import com.belveren.student.ui.activity.coursecenter.CourseCenterActivity;
import com.belveren.student.ui.adapter.StudyCenterAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valravia.student.ui.activities.MainActivity;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The study centre page of the courses tab, right after free sign-ups (user 1002, who starts with no course). */
@RunWith(RobolectricTestRunner.class)
public class StudyCenterJobTest extends CourseJobsBase {
    {
        // The initializer sets the login used by the base setup to this user, who has no courses
        // before the sign-ups.
        mobile = "13900001002";
        password = "xyz98765";
    }

    @Test
    public void showsRecentAndAllCoursesPinsAndOpensTheCourseCentre() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.activity_main_tab_course).performClick();
        // 行测's free courses: 行测系统精讲班 (live) and 数量关系公开课 (video)
        waitFor(() -> recycler(main.findViewById(R.id.fragment_course_list_refresh_rv)) != null
                && count(recycler(main.findViewById(R.id.fragment_course_list_refresh_rv))) == 2);
        RecyclerView courses = recycler(main.findViewById(R.id.fragment_course_list_refresh_rv));
        // Each pass lays the list out again, because the previous sign-up rebinds its row.
        for (int row = 0; row < 2; row++) {
            layout(courses);
            tap(courses.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.item_course_list_free_register_btn));
            // The model for the row is read after the tap, and the wait watches that same object
            // for its isBuy change.
            CourseListModel.Course free = (CourseListModel.Course) ((BaseQuickAdapter<?, ?>) courses.getAdapter()).getData().get(row);
            waitFor(() -> free.isBuy);
        }
        main.findViewById(R.id.fragment_public_course_study_rb).performClick();
        RecyclerView list = recycler(main.findViewById(R.id.fragment_study_center_rv));
        View empty = main.findViewById(R.id.fragment_study_center_empty_rl);
        // no pull to refresh: the new courses replace the empty layout
        waitFor(() -> count(list) == 5 && !empty.isShown());
        StudyCenterAdapter adapter = (StudyCenterAdapter) list.getAdapter();
        // The item types and positions checked here are the study centre's layout: the header at 0
        // and recent lessons at 1 and 2.
        assertEquals(StudyCenterAdapter.STUDY_CENTER_ITEM_TYPE_RECENT_HEADER, adapter.getItemViewType(0));
        assertEquals("K2001", ((RecentCourseModel.CourseV2Model) adapter.getItem(1)).cellClazzNumber);
        assertEquals("K2003", ((RecentCourseModel.CourseV2Model) adapter.getItem(2)).cellClazzNumber);
        // all courses show the live type first
        AllCourseModel.Course course = (AllCourseModel.Course) adapter.getItem(4);
        assertEquals("C2001", course.courseNumber);
        assertTrue(!course.isTop);

        layout(list);
        // findViewById on the list returns the first topping icon, which belongs to the only
        // all-course row before any reorder.
        tap(list.findViewById(R.id.item_study_center_all_course_content_topping_iv));
        // The item at position 4 is read again, so the check still works if pinning rebuilt the
        // data list.
        waitFor(() -> ((AllCourseModel.Course) adapter.getItem(4)).isTop);
        layout(list);
        // The list is laid out again before the second tap so the icon view matches the rebound
        // row; this tap unpins the course.
        tap(list.findViewById(R.id.item_study_center_all_course_content_topping_iv));
        waitFor(() -> !((AllCourseModel.Course) adapter.getItem(4)).isTop);

        layout(list);
        // Row 1 is the first recent lesson, K2001.
        tap(list.findViewHolderForAdapterPosition(1).itemView);
        CourseCenterActivity centre = next(null, CourseCenterActivity.class);
        assertEquals("K2001", centre.getIntent().getStringExtra("cellClazzNumber"));
    }
}

