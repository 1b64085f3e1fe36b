/*
 * Checks the rules behind the practice screens by driving real activities against the stub server
 * that QuestionTestBase starts and logs into. The first test builds a report directly from a
 * fetched paper and answers placed in userSetting, so the right ratio and sheet colours can be
 * read without any exercise screen. The second test reaches the same report through the material
 * list after a practice has been created and submitted. The third test checks which rows of the
 * material list react to taps before and after the subject expires. The helpers here read the
 * cells of one sheet group and compare a cell's background with a drawable.
 */
package com.valravia.student.ui.activities.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonArray;
import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.question.api.QuestionApi;
import com.valravia.student.ui.activities.question.model.ActivatePaperModel;
import com.valravia.student.ui.activities.question.model.PracticeLocalItemModel;
import com.valravia.student.ui.activities.question.model.PracticeModel;
import com.valravia.student.ui.activities.question.model.TestModel;
import com.valravia.student.ui.activities.question.model.TestPaperModel;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The rules under the jobs: answer states and scoring in the reports, paper group borders, purchase gates. */
@RunWith(RobolectricTestRunner.class)
public class QuestionRulesTest extends QuestionTestBase {

    /**
     * Builds a local answer that holds only the given letters; with no letters it stands for an
     * unanswered question. No topic id is set, so the first test pairs these answers with the
     * paper's questions by their place in the list.
     */
    private static PracticeLocalItemModel answer(String... letters) {
        PracticeLocalItemModel item = new PracticeLocalItemModel();
        item.setAnswer(letters);
        return item;
    }

    /**
     * Returns the answer-sheet cells of one group. It inflates row `group` of the report list with
     * no view to recycle, finds that row's grid, then inflates each grid cell in turn. The loop
     * condition also covers a grid whose adapter is still null, which gives an empty list instead
     * of a NullPointerException.
     */
    private static List<View> cells(Activity report, int group) {
        ListView sheet = report.findViewById(R.id.lv_paper_report);
        GridView grid = sheet.getAdapter().getView(group, null, sheet).findViewById(R.id.gv_paper_sheet);
        List<View> cells = new ArrayList<>();
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            cells.add(grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_sheet_grid));
        }
        return cells;
    }

    /**
     * Drawables loaded from the same resource share one ConstantState, so comparing constant
     * states tells whether the background came from that resource without comparing pixels.
     */
    private static boolean drawn(View cell, int drawable) {
        Drawable expected = cell.getContext().getDrawable(drawable);
        return cell.getBackground().getConstantState() == expected.getConstantState();
    }

    /** Paper 303: 5003 (true/false), case 5004 with 5041 and 5042, then 5007 (multi, A,C). */
    @Test
    public void eachAnswerIsBlankRightOrWrongAndCaseItemsAndMultiAnswersScoreOnTheirOwn() throws Exception {
        ChapterPracticeTest.chooseSubject();
        TestPaperModel paper = result(l -> QuestionApi.getPaperDetail("303", l), TestModel.class).getPaper();
        // The borders split the sheet into a group of 3 (the true/false question and the two case
        // items) and a group of 1 (the multi question). The report reads these sizes from
        // userSetting, so they must be set before it starts.
        AppContext.getInstance().userSetting.setQuestionTestBroders(JSON.parseArray("[{\"number\":3},{\"number\":1}]",
                com.valravia.student.ui.activities.question.model.BorderModel.class));
        List<PracticeLocalItemModel> answers = new ArrayList<>();
        answers.add(answer());                 // blank
        answers.add(answer("A"));              // case item, right
        answers.add(answer("A"));              // case item, wrong
        answers.add(answer("C", "A"));         // multi in another order, right
        // There are four answers for the four questions, in the order given in the test's own
        // comment.
        AppContext.getInstance().userSetting.setUserAnswers(answers);
        Intent intent = new Intent(AppContext.getInstance(), PaperReportActivity.class);
        intent.putExtra("model", paper).putExtra("ORIGIN", 1).putExtra("CSNAME", paper.getName());
        PaperReportActivity report = start(PaperReportActivity.class, intent);

        // Two answers are right, the first case item and C,A, so the ratio is 2 of 4 = 50%. The
        // blank counts against the ratio in the same way as a wrong answer.
        assertEquals("50%", text(report, R.id.tv_paper_right_ratio));
        List<View> first = cells(report, 0), second = cells(report, 1);
        assertEquals(3, first.size());
        // White marks a blank cell, blue a right one and red a wrong one. The two case items are
        // both answered A but are judged apart.
        assertEquals(true, drawn(first.get(0), R.drawable.bg_white_radius3dp));
        assertEquals(true, drawn(first.get(1), R.drawable.bg_blue_radius3dp));
        assertEquals(true, drawn(first.get(2), R.drawable.bg_red_radius3dp));
        assertFalse(drawn(first.get(2), R.drawable.bg_blue_radius3dp));
        // C,A matches the key A,C, so the order of the letters does not count.
        assertEquals(true, drawn(second.get(0), R.drawable.bg_blue_radius3dp));

        // a multi answer short of a letter is wrong
        answers.set(3, answer("A"));
        // The report counts again each time it starts, so a new activity is started with the same
        // intent after the stored answers change.
        AppContext.getInstance().userSetting.setUserAnswers(answers);
        PaperReportActivity again = start(PaperReportActivity.class, intent);
        // Only the first case item is right now, so the ratio is 1 of 4 = 25%.
        assertEquals("25%", text(again, R.id.tv_paper_right_ratio));
    }

    @Test
    public void aCaseQuestionOutsideACaseGroupKeepsTheSheetGroupsInStep() throws Exception {
        ChapterPracticeTest.chooseSubject();
        result(l -> QuestionApi.activatePaper("ZKT-2021-0001", l), ActivatePaperModel.class);
        // Creates a practice on paper 303 and fully submits it with only question 5007 answered,
        // as A and C.
        int practice = result(l -> QuestionApi.createMaterialPractice(2, 303, 3, l), PracticeModel.class).getPracticeId();
        result(l -> QuestionApi.fullSubmitPractice(practice, 60, "[{\"topic_id\":5007,\"answer\":[\"A\",\"C\"]}]", l), Object.class);

        // A plain Activity hosts the jump into the materials list.
        Activity host = start(Activity.class, new Intent());
        ListView list = openMaterials(host, 3);
        PaperListActivity papers = (PaperListActivity) list.getContext();
        // Waits until row 1 shows the submitted practice as its current one, so that the tap below
        // acts on that practice.
        waitForPractice(list, 1, practice);
        tapMaterial(list, 1);
        // The tap shows a dialog, and its continue button leads to the report.
        clickDialog(R.id.dialog_continue_tv);
        waitFor(() -> shadowOf(papers).peekNextStartedActivity() != null);
        PaperReportActivity report = next(papers, PaperReportActivity.class);
        // The case question's items fill group 0, so 5007 sits alone in group 1. Its label is 4,
        // its place in the whole paper, and its right answer makes it blue.
        assertEquals(3, cells(report, 0).size());
        List<View> second = cells(report, 1);
        assertEquals(1, second.size());
        assertEquals("4", ((TextView) second.get(0)).getText().toString());
        assertEquals(true, drawn(second.get(0), R.drawable.bg_blue_radius3dp));
    }

    @Test
    public void unboughtAndExpiredPapersStayLockedAndOnlyTheBuyHeaderActs() throws Exception {
        Activity host = start(Activity.class, new Intent());
        ListView list = openMaterials(host, 3);
        PaperListActivity papers = (PaperListActivity) list.getContext();
        ListAdapter rows = WrongAndFavoritesTest.rows(list);
        assertEquals(2, rows.getItemViewType(2));
        // Tapping the pay container of the locked row must not create a practice. Idling the
        // looper lets any request the tap would start go out before the check.
        rows.getView(2, null, list).findViewById(R.id.item_paper_list_pay_rl_container).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(requests.contains("/questions/material/practice"));
        // Clears the double-tap guard so that the next click is not dropped as a repeat.
        resetClickSlop();
        // Before anything expires, the buy button on row 1 opens the purchase screen.
        rows.getView(1, null, list).findViewById(R.id.item_paper_list_buy_btn).performClick();
        assertEquals(BuyPaperActivity.class.getName(), shadowOf(papers).getNextStartedActivity().getComponent().getClassName());

        // once expired, the header explains instead of selling, and the paid row stays locked
        JsonArray expired = new JsonArray();
        expired.add(11);
        // Adds id 11 to the seed user's expired_minors on the stub server.
        appServer.user("13800001001").add("expired_minors", expired);
        AppContext.getInstance().userSetting.setNeedUpdatePayStatus(true);
        resume(papers);
        // The flag makes the list fetch the pay status again on resume, and the wait ends once the
        // flag is cleared.
        waitFor(() -> !AppContext.getInstance().userSetting.getNeedUpdatePayStatus());
        // Row 2 keeps the same view type after expiry, so it stays locked.
        assertEquals(2, rows.getItemViewType(2));
        resetClickSlop();
        rows.getView(1, null, list).findViewById(R.id.item_paper_list_buy_btn).performClick();
        // After expiry the buy button starts no screen; it shows a dialog with the expiry text
        // instead.
        assertNull(shadowOf(papers).getNextStartedActivity());
        assertEquals(papers.getString(R.string.paper_is_expired_need_repay), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(com.solsalix.lib.dialog.R.id.content_text)).getText().toString());
    }
}
