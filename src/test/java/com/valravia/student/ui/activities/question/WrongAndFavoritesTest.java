/*
 * Checks the wrong book and the favourites screens after a setup step that uses the app's own
 * calls. That step creates a chapter practice, favours 5001, and submits 5001 answered B and 5002
 * answered A,C. Each test opens its screen from a plain host activity, waits for the list on the
 * first tab and opens its one row in QuestionExerciseActivity. The wrong-book test then answers
 * the question right, and the favourites test unfavours it. Results are checked against the
 * screens and the requests recorded by QuestionTestBase. rows is package-visible so other tests of
 * the package can reach list rows behind header views.
 */
package com.valravia.student.ui.activities.question;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.valravia.student.ui.activities.question.api.QuestionApi;
import com.valravia.student.ui.activities.question.fragment.QuestionFragment;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.student.ui.activities.question.model.PracticeLocalItemModel;
import com.valravia.student.ui.activities.question.model.QuestionListModel;
import com.valravia.student.ui.utils.ActivityJumper;
import com.valravia.zhikaotong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** The new wrong book and the favourites, after a submitted practice of section 逻辑填空. */
@RunWith(RobolectricTestRunner.class)
public class WrongAndFavoritesTest extends QuestionTestBase {

    /** Practises section 逻辑填空 through the app's calls: 5001 answered B (wrong) and favoured, 5002 A,C (right). */
    @Before
    public void practise() throws Exception {
        ChapterPracticeTest.chooseSubject();
        // The create call replies on another thread, so its result is held in an AtomicReference
        // until the wait below sees it. onFailure does nothing, so a failed create ends in a
        // timeout.
        AtomicReference<QuestionListModel> created = new AtomicReference<>();
        QuestionApi.createPracticeForChapter("0", "0", "11", "0", "101", "1011", new HttpListener() {
            @Override
            public void onSucceed(HttpResponse response, RequestParams params) {
                created.set(response.getResult(QuestionListModel.class));
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
            }
        });
        waitFor(() -> created.get() != null);
        int practice = created.get().getPractice_id();
        // The favourite is added before the submit. Both calls run in the background and are
        // awaited below through their recorded lines.
        QuestionManager.getInstance().addFavorite(practice, 5001);
        PracticeLocalItemModel first = new PracticeLocalItemModel(), second = new PracticeLocalItemModel();
        first.setTopic_id(5001);
        first.setAnswer(new String[]{"B"});
        second.setTopic_id(5002);
        second.setAnswer(new String[]{"A", "C"});
        // The answers go up as the JSON of the local items, with topic id and answer letters for
        // each question.
        QuestionManager.getInstance().fullSubmitChapterPractice(practice, 30, JSON.toJSONString(Arrays.asList(first, second)));
        // This line has no pairs, because record keeps only topic_id, answer and position fields
        // and the answers go inside the JSON.
        waitFor(() -> requests.contains("/questions/practice/full-submit"));
        waitFor(() -> requests.contains("/questions/favorite/add topic_id=5001"));
    }

    /** The rows of a list, without its header views. */
    static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Once a ListView has header or footer views it wraps its adapter in
        // HeaderViewListAdapter. Unwrapping makes row 0 the first data row.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private ListView firstTabList(Activity screen, int pagerId, int listId) throws Exception {
        ViewPager pager = screen.findViewById(pagerId);
        // The pager builds its pages lazily, so this waits for the first page to exist.
        waitFor(() -> pager.getChildCount() > 0);
        ListView list = pager.getChildAt(0).findViewById(listId);
        // The list gets an adapter and becomes visible only after its data arrives.
        waitFor(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        return list;
    }

    @Test
    public void aRightAnswerInTheWrongBookTakesTheQuestionOut() throws Exception {
        Activity host = start(Activity.class, new Intent());
        ActivityJumper.intoWrongSet(host);
        WrongSetActivity wrongSet = next(host, WrongSetActivity.class);
        ListView list = firstTabList(wrongSet, R.id.activity_wrong_set_viewpager, R.id.fragment_wrong_set_lv);
        // Only 5001 was answered wrong, so the book holds one row.
        assertEquals(1, rows(list).getCount());
        View row = rows(list).getView(0, null, list);
        assertEquals("言语理解", text(row, R.id.item_wrong_set_content_title));
        row.findViewById(R.id.item_wrong_set_content_btn).performClick();
        waitFor(() -> shadowOf(wrongSet).peekNextStartedActivity() != null);

        QuestionExerciseActivity exercise = next(wrongSet, QuestionExerciseActivity.class);
        assertEquals(2, exercise.getPagerList().size());
        QuestionFragment page = (QuestionFragment) exercise.getPagerList().get(0);
        waitFor(() -> page.getView() != null);
        assertEquals(5001, page.getQuestionTopicId());
        // Choosing option 0 sends answer A through the wrong-book sync call.
        ChapterPracticeTest.choose(page, 0);
        waitFor(() -> requests.contains("/questions/wrong/sync answer=A"));

        exercise.onBackPressed();
        waitFor(exercise::isFinishing);
        // The exercise's result is handed to the wrong book directly, because no system delivers
        // it here. The book then reloads, and with its only question gone the list is hidden.
        shadowOf(wrongSet).receiveResult(exercise.getIntent(), Activity.RESULT_CANCELED, null);
        waitFor(() -> list.getVisibility() == View.GONE);
    }

    @Test
    public void aFavouredQuestionOpensAndCanBeUnfavoured() throws Exception {
        Activity host = start(Activity.class, new Intent());
        ActivityJumper.intoFavorites(host);
        FavoritesActivity favorites = next(host, FavoritesActivity.class);
        ListView list = firstTabList(favorites, R.id.activity_favorites_viewpager, R.id.fragment_favorites_lv);
        assertEquals(1, rows(list).getCount());
        View row = rows(list).getView(0, null, list);
        assertEquals("言语理解", text(row, R.id.item_favorites_content_title));
        row.findViewById(R.id.item_favorites_content_btn).performClick();
        waitFor(() -> shadowOf(favorites).peekNextStartedActivity() != null);

        QuestionExerciseActivity exercise = next(favorites, QuestionExerciseActivity.class);
        QuestionFragment page = (QuestionFragment) exercise.getPagerList().get(0);
        waitFor(() -> page.getView() != null);
        assertEquals(5001, page.getQuestionTopicId());
        // The label shows already favoured once the exercise knows 5001 is a favourite. Tapping
        // the button toggles the label back and sends the cancel call.
        waitFor(() -> text(exercise, R.id.tv_favourite).equals(exercise.getString(R.string.already_favourite)));
        exercise.findViewById(R.id.ll_favourite).performClick();
        waitFor(() -> text(exercise, R.id.tv_favourite).equals(exercise.getString(R.string.favourite)));
        assertEquals(true, requests.contains("/questions/favorite/cancel topic_id=5001"));
    }
}
