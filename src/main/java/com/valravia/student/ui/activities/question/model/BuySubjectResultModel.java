/*
 * Holds the list of buyable subjects as one array; getList returns the same array that was passed
 * to setList, and it stays null until set.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * The subjects of a major category that can be bought.
 */
public class BuySubjectResultModel implements BaseModel, Serializable {
    private BuySubjectResultItemModel[] list;

    public BuySubjectResultItemModel[] getList() {
        return list;
    }

    public void setList(BuySubjectResultItemModel[] list) {
        this.list = list;
    }
}
