/*
 * Holds a chapter practice result: an int score, unlike the double in PaperRecordModel, and a pass
 * flag read through is_pass.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * Result of submitting a chapter practice.
 */
public class PracticeRecordModel implements BaseModel, Serializable {
    private int score;
    private boolean is_pass;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean is_pass() {
        return is_pass;
    }

    public void setIs_pass(boolean is_pass) {
        this.is_pass = is_pass;
    }
}
