/*
 * Holds one page of courses as parsed by fastjson, a pager plus Course items, with snake_case JSON
 * keys mapped onto camelCase fields through @JSONField. Course and AllCourseHeaderModel both
 * implement MultiItemEntity, returning view types 4 and 3, so a header row and course rows can
 * share one multi-type list adapter.
 */
package com.belveren.student.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.common.lib.model.BaseItem;

import java.io.Serializable;
import java.util.List;

public class AllCourseModel implements Serializable {

    public PagerModel pager;
    public List<Course> items;

    public static class Course extends BaseItem implements MultiItemEntity, Serializable {
        public List<TeacherModel> assistantTeacher;
        @JSONField(name = "cell_chapter_number")
        public String cellChapterNumber;
        public String clazzNumber;
        public String courseName;
        public String courseNumber;
        @JSONField(name = "expire_time")
        public String expireTime;
        @JSONField(name = "is_expired")
        public boolean isExpired;
        /**
         * Unlike isExpired and isTop, isRefunded is an int, so the JSON supplies a number here.
         */
        @JSONField(name = "is_refunded")
        public int isRefunded;
        @JSONField(name = "is_top")
        public boolean isTop;
        @JSONField(name = "jinyou_new_order_id")
        public int jinyouNewOrderId;
        @JSONField(name = "last_learn")
        public String lastLearn;
        @JSONField(name = "last_learn_lesson_number")
        public String lastLearnLessonNumber;
        public List<TeacherModel> masterTeachers;
        @JSONField(name = "subject_tag")
        public String subjectTag;
        public Tip tip;

        @Override
        public int getItemType() {
            return 4;
        }

        /**
         * Each TipModel pairs a display text with a color.
         */
        public static class Tip implements Serializable {
            public TipModel count;
            public TipModel expire;

            public static class TipModel implements Serializable {
                public String color;
                public String text;
            }
        }
    }

    public static class AllCourseHeaderModel implements MultiItemEntity {


        @Override
        public int getItemType() {
            return 3;
        }
    }
}
