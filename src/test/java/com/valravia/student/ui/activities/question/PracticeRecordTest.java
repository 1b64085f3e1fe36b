package com.valravia.student.ui.activities.question;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valravia.student.ui.activities.question.api.QuestionApi;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.student.ui.activities.question.model.PracticeModel;
import com.valravia.student.ui.activities.question.model.PracticeRecordItemModel;
import com.valravia.student.ui.activities.question.model.QuestionListModel;
import com.valravia.student.ui.utils.ActivityJumper;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The practice record: a chapter tab and paper tabs; a row resumes its practice or shows its report. */
@RunWith(RobolectricTestRunner.class)
public class PracticeRecordTest extends QuestionTestBase {

    @Test
    public void aSavedChapterPracticeResumesAndAHandedInPaperShowsItsReport() throws Exception {
        ChapterPracticeTest.chooseSubject();
        int chapter = result(l -> QuestionApi.createPracticeForChapter("0", "0", "11", "0", "101", "1011", l),
                QuestionListModel.class).getPractice_id();
        QuestionManager.getInstance().fullSyncPractice(String.valueOf(chapter), 30, "[{\"topic_id\":5001,\"answer\":[\"B\"]}]", 1, 0);
        waitFor(() -> requests.contains("/questions/practice/full-sync position=1"));
        int paper = result(l -> QuestionApi.createMaterialPractice(2, 302, 3, l), PracticeModel.class).getPracticeId();
        result(l -> QuestionApi.fullSubmitPractice(paper, 60, "[{\"topic_id\":5001,\"answer\":[\"A\"]}]", l), Object.class);

        Activity host = start(Activity.class, new Intent());
        ActivityJumper.intoPracticeRecord(host);
        PracticeActivity record = next(host, PracticeActivity.class);
        ListView chapters = record.findViewById(R.id.lv_practice_chapter);
        waitFor(() -> chapters.getAdapter() != null && WrongAndFavoritesTest.rows(chapters).getCount() == 1);
        View row = WrongAndFavoritesTest.rows(chapters).getView(0, null, chapters);
        assertEquals("逻辑填空", text(row, R.id.tv_practice_chapter_info));
        assertEquals("完成率50.0%", text(row, R.id.tv_practice_chapter_total));
        row.findViewById(R.id.ll_practice_chapter).performClick();
        waitFor(() -> shadowOf(record).peekNextStartedActivity() != null);
        QuestionExerciseActivity resumed = next(record, QuestionExerciseActivity.class);
        assertEquals(1, resumed.getPager().getCurrentItem());
        assertArrayEquals(new String[]{"B"}, resumed.getAnsweredList().get(0).getAnswer());

        ViewPager tabs = record.findViewById(R.id.fragment_course_viewpager);
        tabs.setCurrentItem(1);
        ListView papers = record.findViewById(R.id.lv_practice_paper);
        waitFor(() -> papers.getAdapter() != null && WrongAndFavoritesTest.rows(papers).getCount() == 1);
        View paperRow = WrongAndFavoritesTest.rows(papers).getView(0, null, papers);
        assertEquals("2020年国考行测真题", text(paperRow, R.id.tv_practice_paper_info));
        assertEquals("答对1道题", text(paperRow, R.id.tv_practice_paper_answer_time_2));
        paperRow.findViewById(R.id.ll_practice_paper).performClick();
        waitFor(() -> shadowOf(record).peekNextStartedActivity() != null);
        PaperReportActivity report = next(record, PaperReportActivity.class);
        assertEquals("您的得分:25.0分", text(report, R.id.tv_paper_report_yous_points));
    }

    @Test
    public void aRefreshAfterPagingReloadsTheRecordsFromTheFirstPage() throws Exception {
        // 21 chapter practices: the first page holds the 20 newest, scrolling to its end loads the oldest
        ChapterPracticeTest.chooseSubject();
        int newest = 0;
        for (int i = 0; i < 21; i++) {
            newest = result(l -> QuestionApi.createPracticeForChapter("0", "0", "11", "0", "101", "1011", l),
                    QuestionListModel.class).getPractice_id();
        }

        Activity host = start(Activity.class, new Intent());
        ActivityJumper.intoPracticeRecord(host);
        PracticeActivity record = next(host, PracticeActivity.class);
        ListView chapters = record.findViewById(R.id.lv_practice_chapter);
        waitFor(() -> chapters.getAdapter() != null && WrongAndFavoritesTest.rows(chapters).getCount() == 20);
        for (int i = 0; i < 10 && chapters.getLastVisiblePosition() < chapters.getCount() - 1; i++) swipeUp(chapters);
        waitFor(() -> WrongAndFavoritesTest.rows(chapters).getCount() == 21);

        // leaving a resumed practice brings the record screen back with a refresh
        ListAdapter paged = WrongAndFavoritesTest.rows(chapters);
        paged.getView(0, null, chapters).findViewById(R.id.ll_practice_chapter).performClick();
        waitFor(() -> shadowOf(record).peekNextStartedActivity() != null);
        QuestionExerciseActivity exercise = next(record, QuestionExerciseActivity.class);
        exercise.onBackPressed();
        clickDialog(com.solsalix.lib.dialog.R.id.confirm_button);
        assertTrue(exercise.isFinishing());
        shadowOf(record).receiveResult(exercise.getIntent(), Activity.RESULT_CANCELED, null);
        waitFor(() -> WrongAndFavoritesTest.rows(chapters) != paged);
        assertEquals(20, WrongAndFavoritesTest.rows(chapters).getCount());
        assertEquals(newest, ((PracticeRecordItemModel) WrongAndFavoritesTest.rows(chapters).getItem(0)).getId());
    }

    @Test
    public void aPageThatArrivesAfterTheRecordIsLeftIsTakenWithoutACrash() throws Exception {
        ChapterPracticeTest.chooseSubject();
        for (int i = 0; i < 21; i++) {
            result(l -> QuestionApi.createPracticeForChapter("0", "0", "11", "0", "101", "1011", l), QuestionListModel.class);
        }

        Activity host = start(Activity.class, new Intent());
        ActivityJumper.intoPracticeRecord(host);
        PracticeActivity record = next(host, PracticeActivity.class);
        ListView chapters = record.findViewById(R.id.lv_practice_chapter);
        waitFor(() -> chapters.getAdapter() != null && WrongAndFavoritesTest.rows(chapters).getCount() == 20);
        for (int i = 0; i < 10 && chapters.getLastVisiblePosition() < chapters.getCount() - 1; i++) drag(chapters, true);
        assertEquals(chapters.getCount() - 1, chapters.getLastVisiblePosition());

        // the second page is on its way while the screen is left
        record.onBackPressed();
        assertTrue(record.isFinishing());
        close(record);
        waitFor(() -> WrongAndFavoritesTest.rows(chapters).getCount() == 21);
    }

    /** A finger drags the list up by most of its height and lets go. */
    private void swipeUp(ListView list) throws Exception {
        drag(list, false);
        waitFor(() -> true);
    }

    /**
     * The touches of a drag up by most of the list's height, before the main looper runs what they
     * set off; a finger held still before it lets go leaves the list at rest, with no fling.
     */
    private static void drag(ListView list, boolean holdStill) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() * 0.9f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 100, MotionEvent.ACTION_MOVE, x, y - step * list.getHeight() * 0.08f, 0));
        }
        if (holdStill) list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_MOVE, x, y - list.getHeight() * 0.8f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, y - list.getHeight() * 0.8f, 0));
    }
}
