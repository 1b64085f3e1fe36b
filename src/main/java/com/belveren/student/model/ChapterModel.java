/*
 * A course chapter whose lessons sit in schedules, with index, titles and display flags;
 * Serializable so a whole chapter can be passed between screens.
 */
package com.belveren.student.model;

import java.io.Serializable;
import java.util.List;

/**
 * @description 课程的章节，下面包含课节
 */
public class ChapterModel implements Serializable{

    /**
     * index : 1
     * number : 072d56630b0c11e8956e0242a9fe001b
     * schedules : [{}]
     */

    public int index;
    public String number;
    public String title;
    public String displayTitle;
    public List<LessonModel> schedules;
    public boolean showTitle;
    public boolean collapsible;//是否可收缩、是不是一级的目录
}
