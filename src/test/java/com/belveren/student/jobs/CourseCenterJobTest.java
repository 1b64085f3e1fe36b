package com.belveren.student.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.belveren.student.model.CourseCenterModel;
import com.belveren.student.model.LessonResult;
import com.belveren.student.ui.activity.coursecenter.CourseCenterActivity;
import com.belveren.student.util.ActivityJumper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the course centre: header, chapters that load their lessons on tap. */
@RunWith(RobolectricTestRunner.class)
public class CourseCenterJobTest extends CourseJobsBase {

    @Test
    public void showsTheCourseAndAChapterLoadsItsLessonsOnTap() throws Exception {
        ActivityJumper.courseCenter("K2001");
        CourseCenterActivity centre = next(null, CourseCenterActivity.class);
        RecyclerView list = recycler(centre.findViewById(R.id.student_activity_course_center_recycler));
        waitFor(() -> list.getAdapter() != null);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitFor(() -> adapter.getData().size() >= 3 && adapter.getData().get(1) instanceof CourseCenterModel.Chapter);
        assertNotNull(findByText(centre.getWindow().getDecorView(), "行测系统精讲班"));

        CourseCenterModel.Chapter chapter = (CourseCenterModel.Chapter) adapter.getData().get(1);
        layout(list);
        tap(list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount() + 1).itemView);
        waitFor(chapter::hasSubItem);
        for (MultiItemEntity lesson : chapter.getSubItems()) {
            assertTrue("CH1".equals(((LessonResult.Item) lesson).cellChapterNumber));
        }
    }
}
