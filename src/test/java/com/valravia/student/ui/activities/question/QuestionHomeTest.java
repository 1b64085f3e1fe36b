/*
 * Tests the first entry into the question bank. With no category chosen yet,
 * ActivityJumper.intoQuestion opens ChoseCategoryActivity; once the choice is saved, it opens
 * QuestionActivity with its counts. The second test stores a subject position the home cannot
 * show, and checks that the home falls back to the first subject and rewrites the saved position.
 */
package com.valravia.student.ui.activities.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valravia.student.application.AppContext;
import com.valravia.student.ui.utils.ActivityJumper;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Choosing the exam subjects (old screen) and the question-bank home with its counts. */
@RunWith(RobolectricTestRunner.class)
public class QuestionHomeTest extends QuestionTestBase {

    @Test
    public void choosingSubjectsOpensTheHomeWithCountsAndTheSubjectSwitch() throws Exception {
        Activity host = start(Activity.class, new Intent());
        assertFalse(AppContext.getInstance().userSetting.getCategoryChose());
        ActivityJumper.intoQuestion(host);
        ChoseCategoryActivity chose = next(host, ChoseCategoryActivity.class);
        ExpandableListView categories = chose.findViewById(R.id.lv_chose_category);
        waitFor(() -> categories.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = categories.getExpandableListAdapter();
        assertEquals(3, adapter.getGroupCount());
        // Child 1 of group 0 is 申论; its tick stays hidden until the row is clicked.
        View shenlun = adapter.getChildView(0, 1, false, null, categories);
        assertEquals("申论", text(shenlun, R.id.tv_category_list_child));
        assertEquals(View.GONE, shenlun.findViewById(R.id.iv_category_list_child).getVisibility());
        shenlun.performClick();
        assertEquals(View.VISIBLE, shenlun.findViewById(R.id.iv_category_list_child).getVisibility());

        ((LinearLayout) chose.navBarLayout.findViewById(R.id.layout_nav_bar_action)).getChildAt(0).performClick();
        waitFor(chose::isFinishing);
        assertTrue(AppContext.getInstance().userSetting.getCategoryChose());

        ActivityJumper.intoQuestion(host);
        QuestionActivity home = next(host, QuestionActivity.class);
        waitFor(() -> !text(home, R.id.tv_question_num).isEmpty());
        assertEquals("国考", text(home, R.id.tv_category_show));
        assertEquals("行测", text(home, R.id.tv_current_subject));
        // Home counts for the first subject with nothing answered: 8 questions, 4 papers and 0%
        // right.
        assertEquals("8", text(home, R.id.tv_question_num));
        assertEquals("4", text(home, R.id.tv_paper_num));
        assertEquals("0%", text(home, R.id.tv_correct_ratio));

        ListView subjects = home.findViewById(R.id.lv_chose_subject);
        // Picking subject position 1 switches the counts to that subject (1 question, no papers)
        // and stores its minor id 12.
        subjects.performItemClick(null, 1, 1);
        waitFor(() -> text(home, R.id.tv_question_num).equals("1"));
        assertEquals("申论", text(home, R.id.tv_current_subject));
        assertEquals("0", text(home, R.id.tv_paper_num));
        assertEquals("12", AppContext.getInstance().userSetting.getQuestionCurMinorId());
    }

    @Test
    public void aSavedSubjectPositionPastTheChosenSubjectsOpensTheFirstSubject() throws Exception {
        Activity host = start(Activity.class, new Intent());
        ActivityJumper.intoQuestion(host);
        ChoseCategoryActivity chose = next(host, ChoseCategoryActivity.class);
        ExpandableListView categories = chose.findViewById(R.id.lv_chose_category);
        waitFor(() -> categories.getExpandableListAdapter() != null);
        ((LinearLayout) chose.navBarLayout.findViewById(R.id.layout_nav_bar_action)).getChildAt(0).performClick();
        waitFor(chose::isFinishing);
        // Position 5 lies past the subjects chosen here.
        AppContext.getInstance().userSetting.setQuestionMainCurrentSubject(5);

        ActivityJumper.intoQuestion(host);
        QuestionActivity home = next(host, QuestionActivity.class);
        waitFor(() -> !text(home, R.id.tv_question_num).isEmpty());
        assertEquals("行测", text(home, R.id.tv_current_subject));
        assertEquals("8", text(home, R.id.tv_question_num));
        // The home falls back to position 0, the first subject with its 8 questions, and writes 0
        // back to the setting.
        assertEquals(0, AppContext.getInstance().userSetting.getQuestionMainCurrentSubject());
    }
}
