/*
 * Wraps a ProgressInfo array, one entry per wrong-book page, each naming its page through its own
 * pagerIndex.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * The progress of the pages of a wrong-book practice.
 */
public class WrongProgressModel implements BaseModel, Serializable {
    private ProgressInfo[] progressInfos;

    public ProgressInfo[] getProgressInfos() {
        return progressInfos;
    }

    public void setProgressInfos(ProgressInfo[] progressInfos) {
        this.progressInfos = progressInfos;
    }
}
