/*
 * Describes one filter by its name and its choices as an Option array. Only the outer class is a
 * BaseModel; Option is just Serializable.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * One filter of the old wrong book (subjects, years) with its options.
 */
public class WrongOptionModel implements BaseModel, Serializable {
    private String name;
    private Option[] list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Option[] getList() {
        return list;
    }

    public void setList(Option[] list) {
        this.list = list;
    }

    /**
     * One choice of a filter: the value sent and the text shown.
     */
    public static class Option implements Serializable {
        /**
         * value and text are kept apart, so the text shown can change without changing the value
         * sent for that choice.
         */
        private String value;
        private String text;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
