/*
 * Is the top node of the knowledge-point tree, held in KnowLedgeModel's list; its
 * KnowledgeChildModel children lead one level further down to the KnowledgeThreeChildModel points
 * that carry article text.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * First level of the knowledge-point tree.
 */
public class KnowledgeParenlModel implements BaseModel, Serializable {
    private int id;
    private String name;
    private KnowledgeChildModel[] children;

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

    public KnowledgeChildModel[] getChildren() {
        return children;
    }

    public void setChildren(KnowledgeChildModel[] children) {
        this.children = children;
    }
}
