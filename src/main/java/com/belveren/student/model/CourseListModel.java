/*
 * A page of course listings, a pager plus Course entries parsed by fastjson, with snake_case keys
 * mapped through @JSONField and pricing nested as CoursePrice. CoursePrice holds two CourseValue
 * entries, other and now, each an int value with a label in type.
 */
package com.belveren.student.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.common.lib.model.BaseItem;

import java.io.Serializable;
import java.util.List;

/**
 * @description 课程列表model
 */
public class CourseListModel implements Serializable{

    public PagerModel pager;
    public List<Course> courses;

    public static class Course extends BaseItem implements Serializable {
        /**
         * is_buy : false
         * price : 0
         * number : 103485
         * student_count_str : 6
         * schedule_count : 30
         * time_summary : 夏天您
         * course_type_str : 夏天您
         * name : 这里写课程名
         * teacher_name : **老师
         * course_price : {"other":{"value":0,"type":"原价"},"now":{"value":0,"type":"秒杀价"}}
         */

        public boolean isBuy;
        public int price;
        public String cover;
        /**
         * number is a long here, unlike the String numbers used by the other course models.
         */
        public long number;
        @JSONField(name = "student_count_str")
        public String studentCountStr;
        /**
         * scheduleCount and studentCountStr are Strings, so these counts arrive as text.
         */
        @JSONField(name = "schedule_count")
        public String scheduleCount;
        @JSONField(name = "time_summary")
        public String timeSummary;
        @JSONField(name = "course_type_str")
        public String courseTypeStr;
        @JSONField(name = "detail_url")
        public String detailUrl;
        public String name;
        @JSONField(name = "teacher_name")
        public String teacherName;
        /**
         * The course_price object maps onto CoursePrice; when the key is absent, coursePrice stays
         * null.
         */
        @JSONField(name = "course_price")
        public CoursePrice coursePrice;
        public List<TeacherModel> masterTeachers;
        public List<TeacherModel> assistantTeacher;

    }

    public static class CoursePrice implements Serializable {
        /**
         * other : {"value":0,"type":"原价"}
         * now : {"value":0,"type":"秒杀价"}
         */
        public CourseValue other;
        public CourseValue now;

    }

    /**
     * Shared shape for both price entries, e.g. value 0 with its label in type.
     */
    public static class CourseValue implements Serializable {
        /**
         * value : 0
         * type : 原价
         */

        public int value;
        public String type;

    }
}
