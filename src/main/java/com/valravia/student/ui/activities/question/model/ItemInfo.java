/*
 * Records, for one answer item, four plain ints that place it in the pager; all start at 0 and
 * every setter accepts any value.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * Where one answer item sits in the exercise pager: its page, whether that page is a plain (1) or case (4) page, and for a case page how many sub-pages it has and the item's index among them.
 */
public class ItemInfo implements BaseModel, Serializable {
    private int pagerNumber;
    /**
     * Only the values 1 and 4 are described for this field, and the class itself does not check
     * it.
     */
    private int paperType;
    /**
     * The two case fields matter only when paperType is 4, yet they keep whatever was last set
     * even on a plain page.
     */
    private int casePagerNumber;
    private int casePaperIndex;

    public int getPagerNumber() {
        return pagerNumber;
    }

    public void setPagerNumber(int pagerNumber) {
        this.pagerNumber = pagerNumber;
    }

    public int getPaperType() {
        return paperType;
    }

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    public int getCasePagerNumber() {
        return casePagerNumber;
    }

    public void setCasePagerNumber(int casePagerNumber) {
        this.casePagerNumber = casePagerNumber;
    }

    public int getCasePaperIndex() {
        return casePaperIndex;
    }

    public void setCasePaperIndex(int casePaperIndex) {
        this.casePaperIndex = casePaperIndex;
    }
}
