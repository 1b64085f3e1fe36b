/*
 * Covers three older question-bank screens end to end, each test starting from
 * ChapterPracticeTest.chooseSubject and a bare host activity. The first walks the paper list into
 * its detail, opens it once for practice and once as a timed test, then leaves the timed test and
 * checks the answer sync. The second seeds a wrong practice through QuestionApi, reads the wrong
 * book by subject and year, answers the wrong question correctly and checks that the year empties.
 * The third picks a subject to buy and checks that a pay page opens while the server records no
 * purchase. Server calls are read back through requests; the purchase check reads appServer.
 */
package com.valravia.student.ui.activities.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.question.api.QuestionApi;
import com.valravia.student.ui.activities.question.fragment.QuestionFragment;
import com.valravia.student.ui.activities.question.model.QuestionListModel;
import com.valravia.student.ui.activities.web.WebViewActivity;
import com.valravia.student.ui.utils.ActivityJumper;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The old paper flow (list, detail, practice or timed test), the old wrong book by subject and year, buying a subject. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest extends QuestionTestBase {

    @Test
    public void oldPaperListOpensTheDetailToPractiseOrSitATimedTest() throws Exception {
        ChapterPracticeTest.chooseSubject();
        Activity host = start(Activity.class, new Intent());
        ActivityJumper.intoPaperList(host, 3);
        ChoosePaperActivity choose = next(host, ChoosePaperActivity.class);
        ListView papers = choose.findViewById(R.id.lv_paper_list);
        waitFor(() -> papers.getAdapter() != null);
        // Rows are checked through the adapter rather than laid-out children, so they count even
        // when not on screen; two papers are expected for the chosen subject.
        assertEquals(2, papers.getAdapter().getCount());
        View first = papers.getAdapter().getView(0, null, papers);
        assertEquals("2020年国考行测真题", text(first, R.id.tv_paper_name));
        first.findViewById(R.id.ll_paper_item).performClick();

        PaperDetailActivity detail = next(choose, PaperDetailActivity.class);
        // The question count arrives after the detail opens, so the wait is on its text, and the
        // test time is only asserted once that text is in.
        waitFor(() -> text(detail, R.id.tv_question_total_num).equals("4道"));
        assertEquals("120分钟", text(detail, R.id.tv_test_time));
        detail.findViewById(R.id.tv_exercise_mode).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        QuestionExerciseActivity practice = next(detail, QuestionExerciseActivity.class);
        // Practice opens with TESTMODE 1 and the timed test below with 3; a practice_id above zero
        // means a practice was given to the exercise.
        assertEquals(1, practice.getIntent().getIntExtra("TESTMODE", 0));
        assertTrue(practice.getIntent().getIntExtra("practice_id", 0) > 0);

        // the timed test counts down from the paper's time and reports the time used
        resetClickSlop();
        detail.findViewById(R.id.tv_test_mode).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        QuestionExerciseActivity test = next(detail, QuestionExerciseActivity.class);
        assertEquals(3, test.getIntent().getIntExtra("TESTMODE", 0));
        // Page 1 holds topic 5001, as the request awaited below shows. Its view must exist before
        // choose can press an option in it.
        waitFor(() -> test.getPagerList() != null && test.getPagerList().get(0).getView() != null);
        test.getPager().setCurrentItem(1);
        waitFor(() -> test.getPagerList().get(1).getView() != null);
        ChapterPracticeTest.choose((QuestionFragment) test.getPagerList().get(1), 0);
        // The option is chosen right after the page loads, so the answer time read back stays
        // within the asserted 0 to 59 range.
        assertTrue(test.getAnswerTime() >= 0 && test.getAnswerTime() < 60);
        test.onBackPressed();
        // Leaving first syncs the one answer, option 0 sent as A; only after that request is the
        // confirm dialog pressed, and confirming finishes the exercise.
        waitFor(() -> requests.contains("/questions/practice/sync answer=A topic_id=5001"));
        clickDialog(com.solsalix.lib.dialog.R.id.confirm_button);
        assertTrue(test.isFinishing());
    }

    @Test
    public void oldWrongBookListsChaptersBySubjectAndYear() throws Exception {
        ChapterPracticeTest.chooseSubject();
        // Seeds the wrong book: a chapter practice is created, and both its answers, B for 5001
        // and B for 5003, are submitted wrong.
        int practice = result(l -> QuestionApi.createPracticeForChapter("0", "0", "11", "0", "101", "-1", l),
                QuestionListModel.class).getPractice_id();
        result(l -> QuestionApi.fullSubmitPractice(practice, 60,
                "[{\"topic_id\":5001,\"answer\":[\"B\"]},{\"topic_id\":5003,\"answer\":[\"B\"]}]", l), Object.class);

        Activity host = start(Activity.class, new Intent());
        // The category flag is set by hand so intoQuestion opens QuestionActivity; with it unset
        // it opens ChoseCategoryActivity, as QuestionHomeTest shows.
        AppContext.getInstance().userSetting.setCategoryChose(true);
        ActivityJumper.intoQuestion(host);
        QuestionActivity home = next(host, QuestionActivity.class);
        home.findViewById(R.id.ll_goto_wrong_set).performClick();
        WrongQuestionSetActivity wrong = next(home, WrongQuestionSetActivity.class);
        ListView chapters = wrong.findViewById(R.id.lv_wrong_set);
        waitFor(() -> chapters.getAdapter() != null);
        assertEquals("行测", text(wrong, R.id.tv_wrong_cur_subject));
        assertEquals("全部", text(wrong, R.id.tv_wrong_cur_year));
        assertEquals(1, chapters.getAdapter().getCount());
        View row = chapters.getAdapter().getView(0, null, chapters);
        assertEquals("言语理解", text(row, R.id.tv_wrong_item_name));
        // Both seeded wrong answers fall in one chapter under all years, so the single row counts
        // 2.
        assertEquals("2道错题", text(row, R.id.tv_wrong_item_desc));

        ListView years = wrong.findViewById(R.id.lv_wrong_year);
        wrong.findViewById(R.id.ll_wrong_cur_year).performClick();
        // Year position 1 narrows the chapter to the one wrong question of that year, so its count
        // drops from 2 to 1 and the year label follows.
        years.performItemClick(null, 1, 1);
        waitFor(() -> text(chapters.getAdapter().getView(0, null, chapters), R.id.tv_wrong_item_desc).equals("1道错题"));
        assertEquals("2021年", text(wrong, R.id.tv_wrong_cur_year));

        // its wrong question opens, and a right answer now takes it out
        chapters.getAdapter().getView(0, null, chapters).findViewById(R.id.tv_wrong_item_check).performClick();
        QuestionExerciseActivity exercise = next(wrong, QuestionExerciseActivity.class);
        waitFor(() -> exercise.getPagerList() != null && exercise.getPagerList().get(0).getView() != null);
        // Under the chosen year only 5003 is left, so it opens first. Choosing option 0 answers A,
        // which is right, and the wrong-book sync takes the question out.
        assertEquals(2, exercise.getPagerList().size());
        QuestionFragment page = (QuestionFragment) exercise.getPagerList().get(0);
        assertEquals(5003, page.getQuestionTopicId());
        ChapterPracticeTest.choose(page, 0);
        waitFor(() -> requests.contains("/questions/wrong/sync answer=A"));

        // 2021 has no wrong answer left: the empty view replaces the row, which is no longer there to tap
        resume(wrong);
        wrong.findViewById(R.id.ll_wrong_cur_year).performClick();
        years.performItemClick(null, 1, 1);
        waitFor(() -> wrong.findViewById(R.id.ev_wrong_partial).isShown());
        assertEquals(0, chapters.getChildCount());
    }

    @Test
    public void theOldPaperButtonOffersSubjectsToBuyAndOnlyOpensThePayPage() throws Exception {
        ChapterPracticeTest.chooseSubject();
        AppContext.getInstance().userSetting.setCategoryChose(true);
        Activity host = start(Activity.class, new Intent());
        ActivityJumper.intoQuestion(host);
        QuestionActivity home = next(host, QuestionActivity.class);
        // On this screen the old paper button leads to the subject purchase screen, not to a list
        // of papers.
        home.findViewById(R.id.ll_pager_test).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        BuySubjectActivity buy = next(home, BuySubjectActivity.class);
        ListView subjects = buy.findViewById(R.id.lv_buy_subject);
        waitFor(() -> subjects.getAdapter() != null);
        assertEquals(2, subjects.getAdapter().getCount());
        View row = subjects.getAdapter().getView(0, null, subjects);
        assertEquals("行测", text(row, R.id.tv_subject_name));
        assertEquals("¥99.0", text(row, R.id.tv_subject_price));

        buy.findViewById(R.id.tv_confirm_buy).performClick();
        // Confirming with no subject ticked only shows the choose-a-subject toast and starts
        // nothing.
        assertEquals("请选择科目", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.ll_buy_subject).performClick();
        // Ticking the first row sums its price into the bottom bar: one subject at ¥99.0.
        assertEquals("共1科: ¥99.0", text(buy, R.id.tv_price_bottom));
        buy.findViewById(R.id.tv_confirm_buy).performClick();
        // getNextStartedActivity takes the queued intent; the first confirm started nothing, so
        // this is the pay page from the second one.
        Intent pay = shadowOf(buy).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
        // The pay page URL carries the chosen subject's minor id 11 as its query parameter.
        assertEquals("https://web.example/page/buy?minor=11", pay.getStringExtra("url"));
        // The server still lists no bought subjects for the user: opening the pay page marks
        // nothing as bought.
        assertEquals(0, appServer.user("13800001001").getAsJsonArray("bought_minors").size());
    }
}
