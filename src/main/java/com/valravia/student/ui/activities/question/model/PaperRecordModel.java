/*
 * Holds the outcome of a paper practice: a score as a double, so fractional marks are kept, and a
 * pass flag read through is_pass rather than a bean-style isIs_pass.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * Result of submitting a paper practice.
 */
public class PaperRecordModel implements BaseModel, Serializable {
    private double score;
    private boolean is_pass;

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public boolean is_pass() {
        return is_pass;
    }

    public void setIs_pass(boolean is_pass) {
        this.is_pass = is_pass;
    }
}
