/*
 * Feeds a recent-courses list through ListData with no pager, so the data arrives as one unpaged
 * batch. The list mixes three row types: a header (0), course rows (1) and an empty placeholder
 * (2); only course rows extend BaseItem and appear in getList.
 */
package com.belveren.student.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.common.lib.model.BaseItem;
import com.common.lib.model.IPager;
import com.common.lib.model.ListData;

import java.io.Serializable;
import java.util.List;

public class RecentCourseModel implements Serializable, ListData {
    public int count;
    public List<CourseV2Model> courseList;

    @Override
    public List<? extends BaseItem> getList() {
        return courseList;
    }

    @Override
    public IPager getPager() {
        // Null here means there is no paging, so callers of getPager receive null for this model.
        return null;
    }

    public static class CourseV2Model extends BaseItem implements MultiItemEntity, Serializable {
        public int type;
        public String orderNumber;
        public String entityNumber;
        public String cellClazzNumber;
        public String courseNumber;
        public String courseName;
        public int subjectId;
        public String subjectName;
        public String lessonNumber;
        public String lessonTime;
        public int lessonStatus;
        public String lessonStatusStr;
        public int courseType;
        public List<TeacherModel> masterTeachers;
        public List<TeacherModel> assistantTeacher;

        @Override
        public int getItemType() {
            // Course rows use type 1, between the header's 0 and the empty row's 2.
            return 1;
        }
    }

    /**
     * The empty placeholder is not a BaseItem, so it cannot be part of getList, whose elements
     * must be BaseItem.
     */
    public static class RecentCourseEmptyModel implements MultiItemEntity {
        @Override
        public int getItemType() {
            return 2;
        }
    }

    public static class RecentCourseHeaderModel implements MultiItemEntity {
        @Override
        public int getItemType() {
            return 0;
        }
    }
}
