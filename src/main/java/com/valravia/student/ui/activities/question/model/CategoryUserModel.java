/*
 * Groups the user's chosen minor categories under one major category, given both as an id and as a
 * name. Each CategoryUserItemModel in list also carries its own major_category_id, and nothing
 * here checks that it equals the one held at this level.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * The categories the user chose, under one major category.
 */
public class CategoryUserModel implements BaseModel, Serializable {
    private int major_category_id;
    private String major_category_name;
    private CategoryUserItemModel[] list;

    public int getMajor_category_id() {
        return major_category_id;
    }

    public void setMajor_category_id(int major_category_id) {
        this.major_category_id = major_category_id;
    }

    public String getMajor_category_name() {
        return major_category_name;
    }

    public void setMajor_category_name(String major_category_name) {
        this.major_category_name = major_category_name;
    }

    public CategoryUserItemModel[] getList() {
        return list;
    }

    public void setList(CategoryUserItemModel[] list) {
        this.list = list;
    }
}
