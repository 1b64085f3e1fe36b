/*
 * Wraps a ChapterModel as a top-level expandable row of a course catalog list: item type 0 and
 * level 0 place it above lesson rows, which use type 1 and level 1. Child rows are held through
 * AbstractExpandableItem, and a logger id travels with the row.
 */
package com.belveren.student.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 课程目录的章节item
 */

public class PlayCatalogChapterModel extends AbstractExpandableItem<MultiItemEntity> implements MultiItemEntity {

    private ChapterModel schedules;
    private String loggerId;

    public PlayCatalogChapterModel(ChapterModel schedules){
        this.schedules = schedules;
    }

    public ChapterModel getSchedule() {
        return schedules;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    public String getLoggerId() {
        return loggerId;
    }

    public void setLoggerId(String loggerId) {
        this.loggerId = loggerId;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
