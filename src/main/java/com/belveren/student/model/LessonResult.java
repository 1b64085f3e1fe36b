/*
 * Holds one page of a lesson list response: the lesson items, the class and chapter identifiers
 * they belong to, and a cursor pager for loading more. Each item is a single-type adapter entity
 * and can carry an action button exposed through the ButtonOptions interface.
 */
package com.belveren.student.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.common.lib.model.ButtonOptions;

import java.io.Serializable;
import java.util.List;

/**
 * 课节列表返回结果模型
 */

public class LessonResult implements Serializable{
    public String cellClazzNumber;
    public String cellChapterNumber;
    public List<Item> items;
    public Pager pager;

    public static class Item implements MultiItemEntity, Serializable {
        public String name;
        public String time;
        public String cellClazzLessonNumber;
        public String cellChapterNumber;
        public String beginTime;
        public String endTime;
        public int idx;
        public int lengthMinute;
        public boolean needShowForeground;
        public String loggerId;
        public String strStatus;
        public int entityType;
        public CourseCenterModel.HomeWork homework;
        public Button button;
        public int regular;

        @Override
        public int getItemType() {
            // Every lesson item reports type 1, so a multi-type adapter binds all of them with the
            // same layout.
            return 1;
        }
    }

    public static class Button implements ButtonOptions, Serializable {
        /**
         * 按钮类型
         */
        public int type;
        /**
         * 按钮文案
         */
        public String text;

        @Override
        public int getButtonType() {
            // The button getters read the public fields directly, so changing type or text after
            // binding changes what they return.
            return type;
        }

        @Override
        public String getButtonText() {
            return text;
        }
    }

    public static class Pager implements Serializable {
        public int cursor;
        /**
         * Page size is 20 unless the deserialized data supplies another value, because the field
         * initializer runs when the object is built.
         */
        public int size = 20;
        public boolean hasMore;
    }
}
