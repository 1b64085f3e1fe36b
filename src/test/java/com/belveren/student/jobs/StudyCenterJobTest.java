package com.belveren.student.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.belveren.student.model.AllCourseModel;
import com.belveren.student.model.RecentCourseModel;
import com.belveren.student.ui.activity.coursecenter.CourseCenterActivity;
import com.belveren.student.ui.adapter.StudyCenterAdapter;
import com.valravia.student.ui.activities.MainActivity;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the study centre page of the courses tab. */
@RunWith(RobolectricTestRunner.class)
public class StudyCenterJobTest extends CourseJobsBase {

    @Test
    public void showsRecentAndAllCoursesPinsAndOpensTheCourseCentre() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.activity_main_tab_course).performClick();
        main.findViewById(R.id.fragment_public_course_study_rb).performClick();
        RecyclerView list = recycler(main.findViewById(R.id.fragment_study_center_rv));
        waitFor(() -> count(list) > 0);
        StudyCenterAdapter adapter = (StudyCenterAdapter) list.getAdapter();
        assertEquals(StudyCenterAdapter.STUDY_CENTER_ITEM_TYPE_RECENT_HEADER, adapter.getItemViewType(0));
        assertEquals("K2001", ((RecentCourseModel.CourseV2Model) adapter.getItem(1)).cellClazzNumber);
        AllCourseModel.Course course = (AllCourseModel.Course) adapter.getItem(3);
        assertEquals("C2001", course.courseNumber);
        assertTrue(!course.isTop);

        layout(list);
        tap(list.findViewById(R.id.item_study_center_all_course_content_topping_iv));
        waitFor(() -> ((AllCourseModel.Course) adapter.getItem(3)).isTop);
        layout(list);
        tap(list.findViewById(R.id.item_study_center_all_course_content_topping_iv));
        waitFor(() -> !((AllCourseModel.Course) adapter.getItem(3)).isTop);

        layout(list);
        tap(list.findViewHolderForAdapterPosition(1).itemView);
        CourseCenterActivity centre = next(null, CourseCenterActivity.class);
        assertEquals("K2001", centre.getIntent().getStringExtra("cellClazzNumber"));
    }
}

