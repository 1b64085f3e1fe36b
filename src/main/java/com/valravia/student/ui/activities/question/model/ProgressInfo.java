/*
 * Holds two ints for one wrong-book page: pagerIndex names the page and progress holds its
 * progress; both start at 0 and neither is range-checked here.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * The answering progress of one wrong-book page.
 */
public class ProgressInfo implements BaseModel, Serializable {
    private int pagerIndex;
    private int progress;

    public int getPagerIndex() {
        return pagerIndex;
    }

    public void setPagerIndex(int pagerIndex) {
        this.pagerIndex = pagerIndex;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
