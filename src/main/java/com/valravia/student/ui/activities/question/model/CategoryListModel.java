/*
 * Wraps the top-level category array; each element may carry its own children, and the array is
 * null until setList runs.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * All categories: majors with their minors as children.
 */
public class CategoryListModel implements BaseModel, Serializable {
    private CategoryItemModel[] list;

    public CategoryItemModel[] getList() {
        return list;
    }

    public void setList(CategoryItemModel[] list) {
        this.list = list;
    }
}
