/*
 * Links one chosen minor category, by id and name, to the id of its major category. The field and
 * its accessors keep the underscore spelling major_category_id, so getMajor_category_id and
 * setMajor_category_id pair with it.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * A minor category the user chose, with its major category.
 */
public class CategoryUserItemModel implements BaseModel, Serializable {
    private int id;
    private String name;
    private int major_category_id;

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

    public int getMajor_category_id() {
        return major_category_id;
    }

    public void setMajor_category_id(int major_category_id) {
        this.major_category_id = major_category_id;
    }
}
