/*
 * Keeps a topic id, the chosen answer strings and a wrong id. clone, equals and hashCode all work
 * over these same three fields, so a copy can be compared with the live item field by field.
 */
package com.valravia.student.ui.activities.question.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.common.lib.model.BaseModel;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The user's answer to one question of a practice, as it is synced and submitted in topic_list.
 * Equal by value, so that a clone taken at the last sync tells whether the answer changed.
 */
public class PracticeLocalItemModel implements BaseModel, Serializable, Cloneable {
    private int topic_id;

    private String[] answer = new String[0]; // not answered yet

    /**
     * fastjson reads and writes this field under the key wrong_id.
     */
    @JSONField(name = "wrong_id")
    private int wrongId;

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public String[] getAnswer() {
        return answer;
    }

    public void setAnswer(String[] answer) {
        this.answer = answer;
    }

    public int getWrongId() {
        return wrongId;
    }

    public void setWrongId(int wrongId) {
        this.wrongId = wrongId;
    }

    @Override
    public PracticeLocalItemModel clone() {
        try {
            PracticeLocalItemModel copy = (PracticeLocalItemModel) super.clone();
            // super.clone copies the ints, and the answer array is then cloned as well, so
            // changing an element of the live array later does not alter the copy; a null answer
            // stays null.
            copy.answer = answer == null ? null : answer.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PracticeLocalItemModel)) {
            return false;
        }
        PracticeLocalItemModel other = (PracticeLocalItemModel) o;
        // Arrays.equals compares answers element by element and in order, so {"A","B"} and
        // {"B","A"} differ, two null arrays match, and null never matches the empty default.
        return topic_id == other.topic_id && wrongId == other.wrongId && Arrays.equals(answer, other.answer);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals. For topic_id 5, wrongId 0 and answer {"A"}:
        // 31*(155+0)=4805, plus Arrays.hashCode 96, gives 4901.
        return 31 * (31 * topic_id + wrongId) + Arrays.hashCode(answer);
    }
}
