/*
 * Chapter header for the downloaded-content list, with item type 0 at level 0 so
 * DownloadedLessonModel rows (type 1) can expand beneath it. Constructors set either name or the
 * wrapped ChapterModel; chapterIndex and showTitle are set by callers.
 */
package com.belveren.student.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * @description 已下载内容的章节，下面包含课节
 */
public class DownloadedChapterModel extends AbstractExpandableItem<MultiItemEntity> implements MultiItemEntity ,Serializable {
    public int chapterIndex;
    public String name;

    public ChapterModel schedules;

    public boolean showTitle;
    private String loggerId;

    public DownloadedChapterModel(){

    }

    public DownloadedChapterModel(String name){
        this.name = name;
    }

    /**
     * Keeps the given ChapterModel in schedules and leaves name null.
     */
    public DownloadedChapterModel(ChapterModel chapter){
        this.schedules = chapter;
    }
    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    public String getLoggerId() {
        return loggerId;
    }

    public void setLoggerId(String loggerId) {
        this.loggerId = loggerId;
    }
}
