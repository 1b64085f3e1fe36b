/*
 * Forms a category tree of one type: each node has an id, a name and an array of the same type as
 * children. Nothing here caps the depth or keeps children non-null.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * A category and its sub-categories.
 */
public class CategoryItemModel implements BaseModel, Serializable {
    private int id;
    private String name;
    private CategoryItemModel[] children;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CategoryItemModel[] getChildren() {
        return children;
    }

    public void setChildren(CategoryItemModel[] children) {
        this.children = children;
    }
}
