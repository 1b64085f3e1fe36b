/*
 * Lets the paper list hold rows of different kinds in one list, each row naming its kind through
 * itemType.
 */
package com.valravia.student.ui.activities.question.model;

import java.io.Serializable;

/**
 * Base of the paper list rows: itemType is the row kind (0 free/usable, 1 buy header, 2 paid and locked, 3 not open yet).
 */
public class BasePaperModel implements Serializable {
    /**
     * Defaults to 0 until set.
     */
    private int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
