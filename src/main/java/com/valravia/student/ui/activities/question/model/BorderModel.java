/*
 * Holds one integer count per paper group, so the answer list can tell where each group ends.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * One group of a paper: how many answer items it holds (its border in the answer list).
 */
public class BorderModel implements BaseModel, Serializable {
    private int number;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
