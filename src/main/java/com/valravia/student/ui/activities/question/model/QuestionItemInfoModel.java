/*
 * Wraps an ItemInfo array whose order follows answer order, so index i holds the pager place of
 * the i-th answer item.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * The pager positions of all answer items of a practice, in answer order.
 */
public class QuestionItemInfoModel implements BaseModel, Serializable {
    private ItemInfo[] infos;

    public ItemInfo[] getInfos() {
        return infos;
    }

    public void setInfos(ItemInfo[] infos) {
        this.infos = infos;
    }
}
