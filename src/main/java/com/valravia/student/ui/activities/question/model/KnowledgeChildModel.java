/*
 * Is the middle node of the knowledge-point tree: it is reached from a KnowledgeParenlModel's
 * children and holds KnowledgeThreeChildModel leaves, with its children array null until
 * setChildren runs.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * Second level of the knowledge-point tree.
 */
public class KnowledgeChildModel implements BaseModel, Serializable {
    private int id;
    private String name;
    private KnowledgeThreeChildModel[] children;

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

    public KnowledgeThreeChildModel[] getChildren() {
        return children;
    }

    public void setChildren(KnowledgeThreeChildModel[] children) {
        this.children = children;
    }
}
