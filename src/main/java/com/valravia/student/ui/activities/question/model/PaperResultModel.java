/*
 * Pairs the paper list of a minor category with a single purchase flag that covers the whole list
 * rather than each paper; the flag is false and the list null until set.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * Paper list of a minor category, with whether the user bought it.
 */
public class PaperResultModel implements BaseModel, Serializable {
    private boolean has_purchased;
    private PaperResultItemModel[] list;

    public boolean isHas_purchased() {
        return has_purchased;
    }

    public void setHas_purchased(boolean has_purchased) {
        this.has_purchased = has_purchased;
    }

    public PaperResultItemModel[] getList() {
        return list;
    }

    public void setList(PaperResultItemModel[] list) {
        this.list = list;
    }
}
