/*
 * Is a leaf of the knowledge-point tree, with no children. The extension string is stored and
 * returned unchanged; the class does not parse, check or escape its HTML, so whatever renders it
 * gets the raw markup.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * A knowledge point: its article is the HTML in extension.
 */
public class KnowledgeThreeChildModel implements BaseModel, Serializable {
    private int id;
    private String name;
    private String extension;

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

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
