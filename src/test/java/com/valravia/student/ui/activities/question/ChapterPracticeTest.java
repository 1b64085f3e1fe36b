package com.valravia.student.ui.activities.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.question.fragment.CaseQuestionFragment;
import com.valravia.student.ui.activities.question.fragment.QuestionFragment;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.student.ui.activities.question.model.CategoryUserItemModel;
import com.valravia.student.ui.utils.ActivityJumper;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Chapters and practice settings, answering a chapter practice, its report and review. */
@RunWith(RobolectricTestRunner.class)
public class ChapterPracticeTest extends QuestionTestBase {

    /** The user's subject as the home tab stores it from /questions/my/category_list. */
    static void chooseSubject() {
        CategoryUserItemModel item = new CategoryUserItemModel();
        item.setId(11);
        item.setName("行测");
        item.setMajor_category_id(1);
        AppContext.getInstance().userSetting.setQuestionMainUserCategory(Collections.singletonList(item));
    }

    /** Opens the chapter list and the settings of chapter `group` (0 言语理解), and starts all its questions. */
    QuestionExerciseActivity startChapterPractice(Activity host, int group) throws Exception {
        chooseSubject();
        ActivityJumper.intoChapterPractice(host);
        ChapterListActivity chapters = next(host, ChapterListActivity.class);
        ExpandableListView list = chapters.findViewById(R.id.exlv_chapter_list);
        waitFor(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        View chapter = adapter.getGroupView(0, false, null, list);
        assertEquals("言语理解", text(chapter, R.id.tv_chapter_info));
        assertEquals("4", text(chapter, R.id.tv_topic_amount_group));
        assertEquals("逻辑填空", text(adapter.getChildView(0, 0, false, null, list), R.id.tv_section_info));
        adapter.getGroupView(group, false, null, list).findViewById(R.id.ll_open_question_setting_group).performClick();

        QuestionSetting setting = next(chapters, QuestionSetting.class);
        GridView amounts = setting.findViewById(R.id.gv_question_amount);
        View all = amounts.getAdapter().getView(7, null, amounts);
        assertEquals("全部", text(all, R.id.tv_question_amount));
        all.findViewById(R.id.tv_question_amount).performClick();
        setting.findViewById(R.id.tv_start_practice).performClick();
        waitFor(() -> org.robolectric.Shadows.shadowOf(setting).peekNextStartedActivity() != null);
        QuestionExerciseActivity exercise = next(setting, QuestionExerciseActivity.class);
        waitFor(() -> exercise.getPagerList() != null && exercise.getPagerList().get(0).getView() != null);
        return exercise;
    }

    static void choose(QuestionFragment page, int option) {
        ListView options = page.getView().findViewById(R.id.lv_question_option);
        options.getAdapter().getView(option, null, options).findViewById(R.id.ll_option_root).performClick();
    }

    @Test
    public void answeringEveryKindSubmitsAndTheReportReviewsTheWrongOne() throws Exception {
        Activity host = start(Activity.class, new Intent());
        QuestionExerciseActivity exercise = startChapterPractice(host, 0);
        assertEquals(5, exercise.getPagerList().size());

        // single choice, right: moves on and the left page is synced
        choose((QuestionFragment) exercise.getPagerList().get(0), 0);
        waitFor(() -> exercise.getPager().getCurrentItem() == 1);
        waitFor(() -> requests.contains("/questions/practice/sync answer=A topic_id=5001"));

        // multiple choice: A and B (wrong), show answer, favourite, then next
        QuestionFragment multi = (QuestionFragment) exercise.getPagerList().get(1);
        choose(multi, 0);
        choose(multi, 1);
        assertEquals(1, exercise.getPager().getCurrentItem());
        exercise.findViewById(R.id.ll_view_answer).performClick();
        assertEquals(View.VISIBLE, multi.getLlAnalysis().getVisibility());
        assertEquals("关闭答案", text(exercise, R.id.tv_view_answer));
        exercise.findViewById(R.id.ll_favourite).performClick();
        waitFor(() -> text(exercise, R.id.tv_favourite).equals(exercise.getString(R.string.already_favourite)));
        exercise.findViewById(R.id.ll_next_question).performClick();
        waitFor(() -> requests.contains("/questions/practice/sync answer=AB topic_id=5002"));

        // true/false, right; then the case: its single and its true/false items both move on
        waitFor(() -> exercise.getPagerList().get(2).getView() != null);
        choose((QuestionFragment) exercise.getPagerList().get(2), 0);
        waitFor(() -> exercise.getPager().getCurrentItem() == 3);
        CaseQuestionFragment kase = (CaseQuestionFragment) exercise.getPagerList().get(3);
        waitFor(() -> kase.getList() != null && kase.getList().get(0).getView() != null);
        choose((QuestionFragment) kase.getList().get(0), 0);
        waitFor(() -> kase.getCasePager().getCurrentItem() == 1 && kase.getList().get(1).getView() != null);
        choose((QuestionFragment) kase.getList().get(1), 1);
        waitFor(() -> exercise.getPager().getCurrentItem() == 4);

        // the sheet submits; 4 of 5 right
        waitFor(() -> exercise.getPagerList().get(4).getView() != null);
        exercise.getPagerList().get(4).getView().findViewById(R.id.btn_submit_sheet).performClick();
        waitFor(() -> org.robolectric.Shadows.shadowOf(exercise).peekNextStartedActivity() != null);
        assertTrue(exercise.isFinishing());
        PracticeReportActivity report = next(exercise, PracticeReportActivity.class);
        assertEquals("80%", text(report, R.id.tv_right_ratio));
        assertEquals("行测《言语理解》", text(report, R.id.tv_csname));

        // wrong-only review: the multiple-choice item alone, in analysis mode
        report.findViewById(R.id.tv_analysis_wrong).performClick();
        Intent review = org.robolectric.Shadows.shadowOf(report).getNextStartedActivity();
        assertEquals(1, review.getIntExtra("ISANALYSISMODE", -1));
        assertEquals("2", review.getStringArrayExtra("WRONGINDEX")[0]);
        QuestionExerciseActivity wrong = start(QuestionExerciseActivity.class, review);
        assertEquals(2, wrong.getPagerList().size());
        waitFor(() -> wrong.getPagerList().get(0).getView() != null);
        assertEquals(5002, ((QuestionFragment) wrong.getPagerList().get(0)).getQuestionTopicId());
        assertEquals(View.VISIBLE, ((QuestionFragment) wrong.getPagerList().get(0)).getLlAnalysis().getVisibility());
    }

    /** Case 5903 of chapter 数量关系 holds a true/false item first: it turns the case's pager, not the outer one. */
    @Test
    public void aTrueFalseItemFirstInACaseMovesToTheCasesNextItem() throws Exception {
        Activity host = start(Activity.class, new Intent());
        QuestionExerciseActivity exercise = startChapterPractice(host, 1);
        answerCase(exercise, 0);
    }

    /** Material 301 is named with an opening title mark only. */
    @Test
    public void aMaterialNamedWithOnlyOneTitleMarkOpensUnderItsWholeName() throws Exception {
        Activity host = start(Activity.class, new Intent());
        ListView list = openMaterials(host, 1);
        PaperListActivity papers = (PaperListActivity) list.getContext();
        tapMaterial(list, 0);
        waitFor(() -> shadowOf(papers).peekNextStartedActivity() != null);
        QuestionExerciseActivity exercise = next(papers, QuestionExerciseActivity.class);
        assertEquals("《言语理解专项练习", exercise.getIntent().getStringExtra("CSNAME"));
        assertEquals("", exercise.getIntent().getStringExtra("SUBJECTNAME"));
    }

    @Test
    public void timedPracticeAsksToSaveOnLeavingAndSubmitsItselfWhenTimeIsUp() throws Exception {
        Activity host = start(Activity.class, new Intent());
        ListView list = openMaterials(host, 1);
        PaperListActivity papers = (PaperListActivity) list.getContext();
        papers.findViewById(R.id.layout_paper_mode_header_rb_test).performClick();
        waitFor(() -> count("/questions/material/list") == 2 && papers.getMode() == 1);
        tapMaterial(list, 0);
        waitFor(() -> shadowOf(papers).peekNextStartedActivity() != null);
        QuestionExerciseActivity exercise = next(papers, QuestionExerciseActivity.class);
        assertEquals(3, exercise.getIntent().getIntExtra("CHAPTERMODE", 0));
        waitFor(() -> exercise.getPagerList().get(0).getView() != null);
        choose((QuestionFragment) exercise.getPagerList().get(0), 0);
        waitFor(() -> requests.contains("/questions/practice/sync answer=A topic_id=5001"));

        // leaving asks whether to save; saving sends the answers and the page
        exercise.onBackPressed();
        assertEquals(exercise.getString(R.string.exit_halfway_tips), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(com.solsalix.lib.dialog.R.id.content_text)).getText().toString());
        clickDialog(com.solsalix.lib.dialog.R.id.confirm_button);
        assertTrue(exercise.isFinishing());
        waitFor(() -> requests.contains("/questions/practice/full-sync position=" + exercise.getPager().getCurrentItem()));

        // the practice was left with 2 s to go; continuing it runs out and hands it in
        int practice = exercise.getIntent().getIntExtra("practice_id", 0);
        QuestionManager.getInstance().fullSyncPractice(String.valueOf(practice), 1798, "[]", 1, 0);
        waitFor(() -> count("/questions/practice/full-sync position=1") == 2);
        resume(papers);
        waitForPractice(list, 0, practice);
        tapMaterial(list, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_continue_tv).performClick();
        waitFor(() -> shadowOf(papers).peekNextStartedActivity() != null);
        QuestionExerciseActivity resumed = next(papers, QuestionExerciseActivity.class);
        assertEquals(1, resumed.getPager().getCurrentItem());
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(com.solsalix.lib.dialog.R.id.title_text)).getText().toString().equals("时间到!"));
        clickDialog(com.solsalix.lib.dialog.R.id.confirm_button);
        waitFor(() -> shadowOf(resumed).peekNextStartedActivity() != null);
        assertTrue(requests.contains("/questions/practice/full-submit"));
        PracticeReportActivity report = next(resumed, PracticeReportActivity.class);
        assertEquals("20%", text(report, R.id.tv_right_ratio));
    }
}
