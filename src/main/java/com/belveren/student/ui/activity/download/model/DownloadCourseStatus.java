/*
 * Data holder for a list of course status items, filled by fastjson, with JSONField annotations
 * mapping the snake_case keys onto the fields.
 */
package com.belveren.student.ui.activity.download.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class DownloadCourseStatus implements Serializable {

    public List<CourseStatus> items;

    public class CourseStatus {
        @JSONField(name = "course_number")
        public String courseNumber;
        @JSONField(name = "is_expired")
        public boolean isExpired;
        public int status;
        /**
         * The annotation binds the key exactly as spelled, so the JSON must carry is_refuned for
         * this int to be filled.
         */
        @JSONField(name = "is_refuned")
        public int isRefunded;

    }

}
