/*
 * Wraps a single image URL string; QuestionContentView loads each one into its own ImageView.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * One picture of a question stem.
 */
public class QuestionImageModel implements BaseModel, Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
