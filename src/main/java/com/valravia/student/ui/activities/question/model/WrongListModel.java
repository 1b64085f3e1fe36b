/*
 * Wraps the array of wrong-book chapters; each WrongListItemModel carries its own count, and the
 * array is null until set.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * The old wrong book: chapters with their number of wrong questions.
 */
public class WrongListModel implements BaseModel, Serializable {
    private WrongListItemModel[] list;

    public WrongListItemModel[] getList() {
        return list;
    }

    public void setList(WrongListItemModel[] list) {
        this.list = list;
    }
}
