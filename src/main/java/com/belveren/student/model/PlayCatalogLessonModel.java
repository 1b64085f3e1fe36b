/*
 * Wraps a LessonModel as a second-level catalog row; type 1 and level 1 pair with the chapter
 * row's type 0 and level 0, and a logger id travels with the row.
 */
package com.belveren.student.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 课程目录的课节item
 */

public class PlayCatalogLessonModel extends AbstractExpandableItem<MultiItemEntity> implements MultiItemEntity {

    private LessonModel lesson;

    private String loggerId;


    public PlayCatalogLessonModel(LessonModel lessonModel){
        this.lesson = lessonModel;
    }


    public LessonModel getLesson() {
        return lesson;
    }

    @Override
    public int getItemType() {
        // Type 1 selects the lesson layout in a multi-type adapter and differs from the chapter
        // row's 0, so the two row kinds stay apart.
        return 1;
    }

    public String getLoggerId() {
        return loggerId;
    }

    public void setLoggerId(String loggerId) {
        this.loggerId = loggerId;
    }

    @Override
    public int getLevel() {
        return 1;
    }

}
