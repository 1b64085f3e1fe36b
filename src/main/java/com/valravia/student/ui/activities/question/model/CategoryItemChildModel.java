/*
 * Describes one leaf category by id, name and a numeric type, with no children of its own. The
 * empty constructor lets it be built blank and then filled through setters, while the
 * three-argument one sets all fields in one call.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * A third-level category.
 */
public class CategoryItemChildModel implements BaseModel, Serializable {
    private int id;
    private String name;
    private int type;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public CategoryItemChildModel() {
    }

    public CategoryItemChildModel(int id, String name, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }
}
