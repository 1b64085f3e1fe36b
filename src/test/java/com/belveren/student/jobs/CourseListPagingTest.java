/*
 * Logs in as the user with more courses and orders, then pages two lists by calling the refresh
 * view's load-more and refresh directly. In lesson mode the course centre shows 11 lessons, pages
 * to 14, then shows a footer for another course whose button opens a web page. The order list
 * shows 10 orders, pages to 12, and a refresh brings it back to the first 10.
 */
package com.belveren.student.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.belveren.student.model.LessonResult;
import com.belveren.student.ui.activity.coursecenter.CourseCenterActivity;
import com.belveren.student.ui.activity.order.OrderListActivity;
import com.belveren.student.ui.view.RefreshRecyclerView;
import com.belveren.student.util.ActivityJumper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valravia.student.ui.activities.web.WebViewActivity;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The paged lists: a course centre in lesson mode, and the order list, page on and refresh to the first page. */
@RunWith(RobolectricTestRunner.class)
public class CourseListPagingTest extends CourseJobsBase {
    {
        // Instance initializers run before @Before, so startAndLogIn() logs in this user.
        mobile = "13700001003";
        password = "pqr24680";
    }

    @Test
    public void lessonModeLoadsTheNextPageThenShowsTheRecommendedCourse() throws Exception {
        ActivityJumper.courseCenter("K2005");
        CourseCenterActivity centre = next(null, CourseCenterActivity.class);
        RefreshRecyclerView refresh = (RefreshRecyclerView) centre.findViewById(R.id.student_activity_course_center_recycler);
        waitFor(() -> refresh.getRecycler().getAdapter() != null);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) refresh.getRecycler().getAdapter();
        waitFor(() -> adapter.getData().size() == 11);
        // No footer while more pages remain.
        assertEquals(0, adapter.getFooterLayoutCount());

        // autoLoadMore() reports true when it started a load; the second page brings three more
        // lessons, 11 to 14.
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> adapter.getData().size() == 14);
        // Index 13 is the last of the 14 lessons.
        assertEquals("L19", ((LessonResult.Item) adapter.getData().get(13)).cellClazzLessonNumber);
        assertEquals(1, adapter.getFooterLayoutCount());
        // Laid out so that the footer's views exist and can be found and tapped.
        layout(refresh);
        tap(refresh.findViewById(R.id.student_view_course_center_other_course_footer_view_options));
        // The page is started through the application, not the centre, so it is read from the
        // application's queue.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith("https://web.example/course/C200"));
    }

    @Test
    public void ordersLoadTheNextPageAndARefreshStartsAgainFromTheFirst() throws Exception {
        ActivityJumper.orderList();
        OrderListActivity orders = next(null, OrderListActivity.class);
        RefreshRecyclerView refresh = (RefreshRecyclerView) orders.findViewById(R.id.student_activity_order_list_recycler);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) refresh.getRecycler().getAdapter();
        waitFor(() -> adapter.getData().size() == 10);
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> adapter.getData().size() == 12);
        // The refresh replaces the list with the first page, so 12 drops back to 10.
        assertTrue(refresh.autoRefresh());
        waitFor(() -> adapter.getData().size() == 10);
    }
}
