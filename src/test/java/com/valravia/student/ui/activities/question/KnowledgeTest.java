/*
 * Drives the knowledge flow under Robolectric from the home screen. The test opens the
 * not-yet-studied card and expands the knowledge tree two levels. It then taps a leaf and checks
 * three things: the article screen opens on that leaf's page, shows its text, and sends the
 * knowledge-item sync request. The shown helper gathers the text of every page the pager currently
 * holds, so the test can wait for the article without knowing which page view carries it.
 */
package com.valravia.student.ui.activities.question;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.valravia.student.ui.activities.AppJobsTestBase;
import com.valravia.student.ui.activities.MainActivity;
import com.valravia.student.ui.activities.question.views.KnowledgeArticleActivity;
import com.valravia.student.ui.activities.question.views.KnowledgeListActivity;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The knowledge point tree and its articles (rendered through the RichText stand-in). */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest extends QuestionTestBase {

    @Test
    public void aLeafOfTheTreeOpensItsArticleWhichIsSynced() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        TextView hint = main.findViewById(R.id.activity_subject_record_tv_not_start);
        // The card reads not_study_click_to_start only while nothing has been studied, and the
        // test waits for that exact text before pressing it.
        waitFor(() -> hint.isShown() && hint.getText().toString().equals(main.getString(R.string.not_study_click_to_start)));
        View card = main.findViewById(R.id.activity_subject_record_rl_container);
        // touch sends a real touch event, so the card is first brought fully on screen; the true
        // flag asks for the scroll at once rather than animated.
        card.requestRectangleOnScreen(new Rect(0, 0, card.getWidth(), card.getHeight()), true); // the home tab scrolled to the card
        AppJobsTestBase.touch(card);
        KnowledgeListActivity knowledge = next(main, KnowledgeListActivity.class);
        ExpandableListView tree = knowledge.findViewById(R.id.el_question_knowledge_parent);
        waitFor(() -> tree.getChildCount() > 0);
        assertEquals("行测考点", text(tree.getChildAt(0), R.id.tv_question_parent_content));
        AppJobsTestBase.touch(tree.getChildAt(0));
        waitFor(() -> tree.getChildCount() == 3); // the group and its two points, after the press shows

        // The tree's second child is itself an ExpandableListView holding the points of the
        // expanded group.
        ExpandableListView points = (ExpandableListView) tree.getChildAt(1);
        assertEquals("言语理解", text(points.getChildAt(0), R.id.tv_question_second_title));
        AppJobsTestBase.touch(points.getChildAt(0));
        waitFor(() -> points.getChildCount() == 3);
        AppJobsTestBase.touch(points.getChildAt(2)); // 片段阅读
        waitFor(() -> shadowOf(knowledge).peekNextStartedActivity() != null);
        KnowledgeArticleActivity article = next(knowledge, KnowledgeArticleActivity.class);
        android.support.v4.view.ViewPager pager = article.findViewById(R.id.pager_article);
        // Once the point expands, its list holds the point at 0 and its leaves at 1 and 2. Child 2
        // is therefore the second leaf, and the pager opens at index 1.
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> shown(pager).contains("主旨多在转折"));
        waitFor(() -> requests.contains("/questions/knowledge-item/sync"));
    }

    /** The article texts the pager holds. */
    private static String shown(android.view.ViewGroup pager) {
        StringBuilder all = new StringBuilder();
        // Every page must contain tv_knowledge_article, or getText runs on null and the loop
        // throws. Texts are joined with '|' so those of neighbouring pages never run together.
        for (int i = 0; i < pager.getChildCount(); i++) {
            all.append(((TextView) pager.getChildAt(i).findViewById(R.id.tv_knowledge_article)).getText()).append('|');
        }
        return all.toString();
    }
}
