/*
 * Holds the chapter tree of a minor category as an array of ChapterModel, where a chapter's
 * children are sections of the same type. Each node keeps two counts, answered_amount and
 * topic_amount, stored exactly as given.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * The chapters of a minor category, each with its sections as children.
 */
public class ChapterListModel implements BaseModel, Serializable {
    private ChapterModel[] list;

    public ChapterModel[] getList() {
        return list;
    }

    public void setList(ChapterModel[] list) {
        this.list = list;
    }

    /**
     * A chapter or section with its answering counts.
     */
    public static class ChapterModel implements Serializable {
        private int id;
        private String name;
        /**
         * Stored as received: the class neither derives it from the children nor checks that it
         * stays at or below topic_amount, so a node set to 3 answered of 10 keeps exactly those
         * values.
         */
        private int answered_amount;
        private int topic_amount;
        /**
         * Sections reuse ChapterModel, so the type itself allows any depth below a chapter.
         */
        private ChapterModel[] children;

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

        public int getAnswered_amount() {
            return answered_amount;
        }

        public void setAnswered_amount(int answered_amount) {
            this.answered_amount = answered_amount;
        }

        public int getTopic_amount() {
            return topic_amount;
        }

        public void setTopic_amount(int topic_amount) {
            this.topic_amount = topic_amount;
        }

        public ChapterModel[] getChildren() {
            return children;
        }

        public void setChildren(ChapterModel[] children) {
            this.children = children;
        }
    }
}
