/*
 * Checks the courses tab for the first test user. Its default subject lists one course the user
 * already owns and one free course. A free sign-up is checked both in the row's model and on the
 * app server, and tapping a row is checked to open the course detail in a web view.
 */
package com.belveren.student.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.belveren.student.model.CourseListModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valravia.student.ui.activities.MainActivity;
import com.valravia.student.ui.activities.web.WebViewActivity;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Public courses by subject on the courses tab, free sign-up, a row opening its detail. */
@RunWith(RobolectricTestRunner.class)
public class PublicCourseJobTest extends CourseJobsBase {

    @Test
    public void subjectTabListsCoursesFreeSignUpAddsTheCourseAndARowOpensDetail() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // performClick is used directly because the tab is part of the activity, not of a list
        // row.
        main.findViewById(R.id.activity_main_tab_course).performClick();
        // The subject label, the list and its first load all appear at different times, and
        // recycler() can return null before the fragment's list exists, so all three are part of
        // the wait.
        waitFor(() -> findByText(main.getWindow().getDecorView(), "申论") != null
                && recycler(main.findViewById(R.id.fragment_course_list_refresh_rv)) != null
                && recycler(main.findViewById(R.id.fragment_course_list_refresh_rv)).getAdapter().getItemCount() > 0);
        RecyclerView list = recycler(main.findViewById(R.id.fragment_course_list_refresh_rv));
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The first subject holds exactly two courses, in the order bought then free, and the
        // indexes below rely on that.
        assertEquals(2, adapter.getData().size());
        CourseListModel.Course bought = (CourseListModel.Course) adapter.getData().get(0);
        CourseListModel.Course free = (CourseListModel.Course) adapter.getData().get(1);
        assertTrue(bought.isBuy);
        assertFalse(free.isBuy);

        layout(list);
        // Row 1 is the free course, and its sign-up button changes the model in place once the
        // server answers.
        tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_course_list_free_register_btn));
        // The same model object is watched, so the wait sees isBuy change when the sign-up
        // succeeds.
        waitFor(() -> free.isBuy);
        // The sign-up is also recorded in the app server's course list for this user.
        assertTrue(appServer.user("13800001001").getAsJsonArray("courses").toString().contains("C2003"));

        tap(list.findViewHolderForAdapterPosition(1).itemView);
        // shadowOf(main) reads the start that the row tap recorded on the main activity.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        // The web view's extras carry the course's detail page address, built from its course
        // number.
        assertTrue(detail.getExtras().toString().contains("https://web.example/course/C2003"));
    }
}
