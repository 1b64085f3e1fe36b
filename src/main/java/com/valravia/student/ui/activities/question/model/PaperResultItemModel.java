/*
 * Describes one paper in a list by id, name, numeric level and whether it has opened. open_time is
 * kept as a plain string and never parsed into a date here. has_opened is stored apart from it, so
 * the class derives neither value from the other.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * One paper of the paper list.
 */
public class PaperResultItemModel implements BaseModel, Serializable {
    private int id;
    private String name;
    private int level;
    private boolean has_opened;
    private String open_time;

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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isHas_opened() {
        return has_opened;
    }

    public void setHas_opened(boolean has_opened) {
        this.has_opened = has_opened;
    }

    public String getOpen_time() {
        return open_time;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }
}
