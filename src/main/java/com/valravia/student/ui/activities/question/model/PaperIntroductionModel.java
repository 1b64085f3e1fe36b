/*
 * Holds one name and its description as two strings, returned exactly as set; a paper's
 * introduction is made of several such lines.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * One line of a paper's introduction.
 */
public class PaperIntroductionModel implements BaseModel, Serializable {
    private String name;
    private String desc;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
