/*
 * Pairs one page of practice records with a single permission_state int for the whole page. The
 * int is stored unchecked, so a value outside the three listed ones is kept as it is.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * One page of the practice record, with the user's permission state (0 not bought, 1 bought, -1 expired).
 */
public class PracticeRecordListModel implements BaseModel, Serializable {
    private int permission_state;
    private PracticeRecordItemModel[] list;

    public int getPermission_state() {
        return permission_state;
    }

    public void setPermission_state(int permission_state) {
        this.permission_state = permission_state;
    }

    public PracticeRecordItemModel[] getList() {
        return list;
    }

    public void setList(PracticeRecordItemModel[] list) {
        this.list = list;
    }
}
