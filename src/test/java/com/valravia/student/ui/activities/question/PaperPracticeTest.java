package com.valravia.student.ui.activities.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.student.ui.activities.question.api.QuestionApi;
import com.valravia.student.ui.activities.question.fragment.IndicatorFragment;
import com.valravia.student.ui.activities.question.fragment.QuestionFragment;
import com.valravia.student.ui.activities.question.model.ActivatePaperModel;
import com.valravia.student.ui.activities.question.model.PracticeModel;
import com.valravia.student.ui.activities.question.model.QuestionItemModel;
import com.valravia.student.ui.activities.question.model.TestPaperGroupModel;
import com.valravia.student.ui.activities.question.model.TestPaperModel;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The paper/material list by type and mode, sitting a paper, its report. */
@RunWith(RobolectricTestRunner.class)
public class PaperPracticeTest extends QuestionTestBase {

    private QuestionExerciseActivity opened(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        QuestionExerciseActivity exercise = next(from, QuestionExerciseActivity.class);
        waitFor(() -> exercise.getPagerList() != null && !exercise.getPagerList().isEmpty() && exercise.getPagerList().get(0).getView() != null);
        return exercise;
    }

    /** Opens the first paper of the materials of this type in practice mode, where it is sat as a test. */
    private QuestionExerciseActivity sitFirstPaper(int type) throws Exception {
        Activity host = start(Activity.class, new Intent());
        ListView list = openMaterials(host, type);
        PaperListActivity papers = (PaperListActivity) list.getContext();
        papers.findViewById(R.id.layout_paper_mode_header_rb_practice).performClick();
        waitFor(() -> count("/questions/material/list") == 2);
        tapMaterial(list, 0);
        QuestionExerciseActivity exercise = opened(papers);
        assertEquals(1, exercise.getIntent().getIntExtra("TESTMODE", 0));
        return exercise;
    }

    private void answer(QuestionExerciseActivity exercise, int page, int... options) throws Exception {
        exercise.getPager().setCurrentItem(page);
        waitFor(() -> exercise.getPagerList().get(page).getView() != null);
        for (int option : options) ChapterPracticeTest.choose((QuestionFragment) exercise.getPagerList().get(page), option);
    }

    @Test
    public void pastPapersListByModeAndAStartedOneIsContinuedOrRedone() throws Exception {
        Activity host = start(Activity.class, new Intent());
        ListView list = openMaterials(host, 3);
        PaperListActivity papers = (PaperListActivity) list.getContext();
        assertEquals(1, papers.getMode());
        ListAdapter rows = WrongAndFavoritesTest.rows(list);
        assertEquals(3, rows.getCount());
        View free = rows.getView(0, null, list);
        assertEquals("2020年国考行测真题", text(free, R.id.item_paper_list_free_tv_title));
        assertEquals("共4题", text(free, R.id.item_paper_list_free_tv_total));
        assertEquals(View.VISIBLE, free.findViewById(R.id.item_paper_list_free_tv_correct_rate).getVisibility());
        assertEquals(1, rows.getItemViewType(1));
        assertEquals("2021年国考行测真题", text(rows.getView(2, null, list), R.id.item_paper_list_pay_tv_title));

        // recite mode: the rows lose their rates; a paper opens to be recited and leaving saves it
        papers.findViewById(R.id.layout_paper_mode_header_rb_remember).performClick();
        waitFor(() -> rows.getView(0, null, list).findViewById(R.id.item_paper_list_free_tv_correct_rate).getVisibility() == View.GONE);
        tapMaterial(list, 0);
        QuestionExerciseActivity recite = opened(papers);
        assertEquals(1, recite.getIntent().getIntExtra("ISRECITEMODE", 0));
        assertEquals(7, recite.getPagerList().size());
        assertTrue(recite.getPagerList().get(0) instanceof IndicatorFragment);
        recite.onBackPressed();
        assertEquals(recite.getString(R.string.exit_halfway_tips_remember_mode), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(com.solsalix.lib.dialog.R.id.content_text)).getText().toString());
        clickDialog(com.solsalix.lib.dialog.R.id.confirm_button);
        waitFor(() -> requests.contains("/questions/practice/full-sync position=0"));

        // back on the list the paper offers to continue or start again; starting again is a new practice
        resume(papers);
        waitForPractice(list, 0, recite.getIntent().getIntExtra("practice_id", 0));
        tapMaterial(list, 0);
        assertEquals(recite.getString(R.string.continue_last_time_remember), text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.dialog_content_tv));
        clickDialog(R.id.dialog_continue_tv_redo);
        QuestionExerciseActivity redone = opened(papers);
        assertTrue(requests.contains("/questions/practice/redo"));
        assertNotEquals(recite.getIntent().getIntExtra("practice_id", 0), redone.getIntent().getIntExtra("practice_id", 0));
    }

    @Test
    public void sittingAFreePaperAndHandingItInShowsTheScore() throws Exception {
        QuestionExerciseActivity exercise = sitFirstPaper(3);
        assertEquals(7, exercise.getPagerList().size());

        answer(exercise, 1, 0);                       // 5001 A, right: moves on
        waitFor(() -> exercise.getPager().getCurrentItem() == 2);
        answer(exercise, 2, 0, 2);                    // 5002 A and C, right
        answer(exercise, 4, 1);                       // 5005 B, right
        waitFor(() -> requests.contains("/questions/practice/sync answer=AC topic_id=5002"));
        answer(exercise, 5, 0);                       // 5006 A, wrong: stays
        assertEquals(5, exercise.getPager().getCurrentItem());
        exercise.getPager().setCurrentItem(6);
        waitFor(() -> exercise.getPagerList().get(6).getView() != null);
        exercise.getPagerList().get(6).getView().findViewById(R.id.btn_submit_paper_sheet).performClick();

        waitFor(() -> shadowOf(exercise).peekNextStartedActivity() != null);
        PaperReportActivity report = next(exercise, PaperReportActivity.class);
        assertEquals("您的得分:75.0分", text(report, R.id.tv_paper_report_yous_points));
        assertEquals("测试结果:通过", text(report, R.id.tv_paper_report_result));
        assertEquals("75%", text(report, R.id.tv_paper_right_ratio));
    }

    /** Mock paper 304 opens with case 5903, whose true/false item comes before its single-choice item. */
    @Test
    public void aTrueFalseItemFirstInACaseOfAPaperMovesToTheCasesNextItem() throws Exception {
        ChapterPracticeTest.chooseSubject();
        result(l -> QuestionApi.activatePaper("ZKT-2021-0001", l), ActivatePaperModel.class);
        QuestionExerciseActivity exercise = sitFirstPaper(4);
        exercise.getPager().setCurrentItem(1);
        waitFor(() -> exercise.getPagerList().get(1).getView() != null);
        answerCase(exercise, 1);
    }

    @Test
    public void aHandedInPaperShowsItsReportWithTheGroupedSheet() throws Exception {
        ChapterPracticeTest.chooseSubject();
        int practice = result(l -> QuestionApi.createMaterialPractice(2, 302, 3, l), PracticeModel.class).getPracticeId();
        result(l -> QuestionApi.fullSubmitPractice(practice, 60,
                "[{\"topic_id\":5001,\"answer\":[\"A\"]},{\"topic_id\":5002,\"answer\":[\"A\"]}]", l), Object.class);

        PaperReportActivity report = openReport(3, practice);
        assertEquals("您的得分:25.0分", text(report, R.id.tv_paper_report_yous_points));
        assertEquals("测试结果:未通过", text(report, R.id.tv_paper_report_result));
        assertEquals("25%", text(report, R.id.tv_paper_right_ratio));

        ListView sheet = report.findViewById(R.id.lv_paper_report);
        assertEquals(2, sheet.getAdapter().getCount());
        View second = sheet.getAdapter().getView(1, null, sheet);
        assertEquals("第二部分 数量关系", text(second, R.id.tv_sheet_item_paper_type));
        GridView cells = second.findViewById(R.id.gv_paper_sheet);
        assertEquals(2, cells.getAdapter().getCount());
        View third = cells.getAdapter().getView(0, null, cells);
        assertEquals("3", text(third, R.id.tv_sheet_grid));

        // a cell opens the review at that question
        third.findViewById(R.id.ll_sheet_grid).performClick();
        waitFor(() -> shadowOf(report).peekNextStartedActivity() != null);
        QuestionExerciseActivity review = next(report, QuestionExerciseActivity.class);
        assertEquals(2, review.getIntent().getIntExtra("TESTMODE", 0));
        waitFor(() -> review.getPagerList() != null && review.getPager().getCurrentItem() == 4);
        assertEquals(5005, ((QuestionFragment) review.getPagerList().get(4)).getQuestionTopicId());
    }

    /** Mock paper 304 handed in with case 5903 half right: 5931 right, 5932 wrong. */
    @Test
    public void backFromTheWrongAnswerAnalysisTheReportStillHandsTheSameWrongCase() throws Exception {
        ChapterPracticeTest.chooseSubject();
        result(l -> QuestionApi.activatePaper("ZKT-2021-0001", l), ActivatePaperModel.class);
        int practice = result(l -> QuestionApi.createMaterialPractice(2, 304, 4, l), PracticeModel.class).getPracticeId();
        result(l -> QuestionApi.fullSubmitPractice(practice, 60,
                "[{\"topic_id\":5931,\"answer\":[\"A\"]},{\"topic_id\":5932,\"answer\":[\"A\"]}]", l), Object.class);

        PaperReportActivity report = openReport(4, practice);

        report.findViewById(R.id.tv_paper_analysis_wrong).performClick();
        QuestionExerciseActivity wrong = next(report, QuestionExerciseActivity.class);
        assertEquals(" 5903:5932", topics(wrong.getIntent()));
        wrong.onBackPressed();
        assertTrue(wrong.isFinishing());
        resume(report);

        resetClickSlop();
        report.findViewById(R.id.tv_paper_analysis_wrong).performClick();
        Intent again = shadowOf(report).getNextStartedActivity();
        assertEquals(" 5903:5932", topics(again));
        assertEquals("1", again.getStringArrayExtra("WRONGINDEX")[0]);
    }

    /** The report of a handed-in practice, opened from the first row of the materials of that type. */
    private PaperReportActivity openReport(int type, int practice) throws Exception {
        Activity host = start(Activity.class, new Intent());
        ListView list = openMaterials(host, type);
        PaperListActivity papers = (PaperListActivity) list.getContext();
        waitForPractice(list, 0, practice);
        tapMaterial(list, 0);
        clickDialog(R.id.dialog_continue_tv);
        waitFor(() -> shadowOf(papers).peekNextStartedActivity() != null);
        return next(papers, PaperReportActivity.class);
    }

    /** The topics of the paper an intent hands over, a case followed by its items' ids. */
    private static String topics(Intent intent) {
        StringBuilder ids = new StringBuilder();
        for (TestPaperGroupModel group : ((TestPaperModel) intent.getSerializableExtra("model")).getGroup_list()) {
            for (QuestionItemModel topic : group.getTopic_list()) {
                ids.append(' ').append(topic.getId());
                if (topic.getTopic_list() != null) {
                    for (QuestionItemModel item : topic.getTopic_list()) ids.append(':').append(item.getId());
                }
            }
        }
        return ids.toString();
    }
}
