/*
 * Plain JUnit tests, with no Android runner, of PracticeLocalItemModel equality after clone and
 * after a fastjson round trip, using the item helper to build answers.
 */
package com.valravia.student.ui.activities.question.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.alibaba.fastjson.JSON;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The answer item rules the exercise screen rests on: needSyncAnswered compares each live item with
 * the clone taken at the last sync, and the reports read the answers back from their JSON form.
 */
public class PracticeLocalItemModelTest {

    private static PracticeLocalItemModel item(int topicId, String... answer) {
        PracticeLocalItemModel model = new PracticeLocalItemModel();
        model.setTopic_id(topicId);
        model.setAnswer(answer);
        return model;
    }

    @Test
    public void cloneIsEqualUntilTheLiveAnswerChanges() {
        PracticeLocalItemModel live = item(7, "A");
        PracticeLocalItemModel synced = live.clone();
        assertEquals(synced, live);

        // The test expects the clone to keep its own answer array, so changing the live array in
        // place must make the two items unequal.
        live.getAnswer()[0] = "B";
        assertNotEquals(synced, live);

        // Equality goes by the contents of the answers rather than the array object, so a new
        // array holding A equals the clone again.
        live.setAnswer(new String[]{"A"});
        assertEquals(synced, live);
        // One extra letter is enough to make the items differ.
        live.setAnswer(new String[]{"A", "C"});
        assertNotEquals(synced, live);
    }

    @Test
    public void answersSurviveTheirJsonForm() {
        PracticeLocalItemModel answered = item(3, "A", "C");
        // A wrong id is set as well, so it goes through the JSON along with the topic id and the
        // answers.
        answered.setWrongId(11);
        String json = JSON.toJSONString(Collections.singletonList(answered));

        List<PracticeLocalItemModel> back = JSON.parseArray(json, PracticeLocalItemModel.class);
        assertEquals(answered, back.get(0));
    }
}
