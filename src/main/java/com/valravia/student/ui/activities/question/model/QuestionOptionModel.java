/*
 * Holds an option's letter and text as two strings; seq is a string rather than a char, so it can
 * hold any label the data gives.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * One option of a question: its letter (seq) and its text.
 */
public class QuestionOptionModel implements BaseModel, Serializable {
    private String seq;
    private String content;

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
