/*
 * Describes one chapter of the wrong book by chapter_id, name and amount, a count of wrong
 * questions. The count is stored as given and is not tied to any question list held here.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * A chapter of the old wrong book.
 */
public class WrongListItemModel implements BaseModel, Serializable {
    private int chapter_id;
    private String name;
    private int amount;

    public int getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(int chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
