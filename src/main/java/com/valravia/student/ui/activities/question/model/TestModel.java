/*
 * Wraps one TestPaperModel together with a practice id, a two-field envelope around the paper.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * 展示试卷的Model(试题练习)
 */
public class TestModel implements BaseModel, Serializable {
    /**
     * Null if the JSON has no paper key, so callers need to check it before reading the paper's
     * fields.
     */
    private TestPaperModel paper;

    private int practice_id;

    public TestPaperModel getPaper() {
        return paper;
    }

    public void setPaper(TestPaperModel paper) {
        this.paper = paper;
    }

    public int getPractice_id() {
        return practice_id;
    }

    public void setPractice_id(int practice_id) {
        this.practice_id = practice_id;
    }


}
