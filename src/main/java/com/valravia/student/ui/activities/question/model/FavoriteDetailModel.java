/*
 * Pairs a favourites entry's name with its questions as a QuestionItemModel array, in the same
 * shape as WrongDetailModel; both fields stay null until set.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * The questions of a favourites entry.
 */
public class FavoriteDetailModel implements BaseModel, Serializable {
    private String name;
    private QuestionItemModel[] list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public QuestionItemModel[] getList() {
        return list;
    }

    public void setList(QuestionItemModel[] list) {
        this.list = list;
    }
}
