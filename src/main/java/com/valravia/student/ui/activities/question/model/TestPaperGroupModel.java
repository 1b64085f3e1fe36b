/*
 * Holds one section of a paper: a name, a description and its questions in topic_list. The array
 * keeps the order it was given, and the class neither numbers nor sorts the questions.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * One group (section) of a paper: its name, description and questions.
 */
public class TestPaperGroupModel implements BaseModel, Serializable {
    private String name;
    private String desc;
    private QuestionItemModel[] topic_list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public QuestionItemModel[] getTopic_list() {
        return topic_list;
    }

    public void setTopic_list(QuestionItemModel[] topic_list) {
        this.topic_list = topic_list;
    }
}
