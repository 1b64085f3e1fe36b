/*
 * Holds the first level of the knowledge-point tree; each KnowledgeParenlModel leads down through
 * KnowledgeChildModel to KnowledgeThreeChildModel, three levels in all.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * The knowledge-point tree of a minor category.
 */
public class KnowLedgeModel implements BaseModel, Serializable {
    private KnowledgeParenlModel[] list;

    public KnowledgeParenlModel[] getList() {
        return list;
    }

    public void setList(KnowledgeParenlModel[] list) {
        this.list = list;
    }
}
