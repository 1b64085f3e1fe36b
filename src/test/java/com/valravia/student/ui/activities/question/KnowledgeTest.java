package com.valravia.student.ui.activities.question;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.valravia.student.ui.activities.question.views.KnowledgeArticleActivity;
import com.valravia.student.ui.activities.question.views.KnowledgeListActivity;
import com.valravia.student.ui.utils.ActivityJumper;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J14 the knowledge point tree and its articles (rendered through the RichText stand-in). */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest extends QuestionTestBase {

    @Test
    public void aLeafOfTheTreeOpensItsArticleWhichIsSynced() throws Exception {
        ChapterPracticeTest.chooseSubject();
        Activity host = start(Activity.class, new Intent());
        ActivityJumper.intoKnowledgeList(host);
        KnowledgeListActivity knowledge = next(host, KnowledgeListActivity.class);
        ExpandableListView tree = knowledge.findViewById(R.id.el_question_knowledge_parent);
        waitFor(() -> tree.getExpandableListAdapter() != null);
        ExpandableListAdapter top = tree.getExpandableListAdapter();
        assertEquals("行测考点", text(top.getGroupView(0, false, null, tree), R.id.tv_question_parent_content));
        assertEquals(2, top.getChildrenCount(0));

        ExpandableListView points = (ExpandableListView) top.getChildView(0, 0, false, null, tree);
        assertEquals("言语理解", text(points.getExpandableListAdapter().getGroupView(0, false, null, points), R.id.tv_question_second_title));
        points.expandGroup(0);
        points.performItemClick(null, 2, 0); // 片段阅读
        KnowledgeArticleActivity article = next(knowledge, KnowledgeArticleActivity.class);
        android.support.v4.view.ViewPager pager = article.findViewById(R.id.pager_article);
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> shown(pager).contains("主旨多在转折"));
        waitFor(() -> requests.contains("/questions/knowledge-item/sync"));
    }

    /** The article texts the pager holds. */
    private static String shown(android.view.ViewGroup pager) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < pager.getChildCount(); i++) {
            all.append(((TextView) pager.getChildAt(i).findViewById(R.id.tv_knowledge_article)).getText()).append('|');
        }
        return all.toString();
    }
}
