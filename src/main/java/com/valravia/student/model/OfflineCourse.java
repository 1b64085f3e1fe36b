/*
 * Describes a downloaded course for one user and maps it to an OfflineCourseTable row. Identity is
 * the user number joined to the course number: equals compares those joined ids, and hashCode uses
 * only the course number, which is part of that id. Only the number, type, user number, cache
 * count and course key reach the table, so the title, status, expiry flags and selection stay in
 * memory.
 */
package com.valravia.student.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.valravia.student.common.store.db.base.DBDataModel;
import com.valravia.student.common.store.db.table.OfflineCourseTable;

public class OfflineCourse implements DBDataModel<OfflineCourseTable> {

    public String title;
    public String number;
    public String courseKey;
    public String photoUrl;
    public String teacherName;

    /**
     * 课程状态
     */
    public int status;
    public long expireTime;

    public int videoTotal;

    /**
     * 课程类型
     */
    public int courseType;

    /**
     * 是否已过期
     */
    @JSONField(name = "is_expired")
    public boolean isExpired;

    /**
     * 是否已退款
     */
    @JSONField(name = "is_refuned")
    public int isRefunded;

    public int cacheCount;
    public String userNumber;
    public boolean selected;

    @Override
    public String getSeqId() {
        // For example, user "7" and course "1001" give "7_1001"; a null user number is written as
        // "null_1001".
        return userNumber + "_" + number;
    }

    @Override
    public Class getDataClass() {
        return OfflineCourse.class;
    }

    @Override
    public OfflineCourseTable convertToDBEntity() {
        OfflineCourseTable table = new OfflineCourseTable();
        table.number = number;
        table.course_type = courseType;
        table.user_number = userNumber;
        table.cache_count = cacheCount;
        table.course_key = courseKey;

        return table;
    }

    @Override
    public Class getDBClass() {
        return OfflineCourseTable.class;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        OfflineCourse course = (OfflineCourse)o;
        return this.getSeqId().equals(course.getSeqId());
    }

    @Override
    public int hashCode() {
        // number must parse as a long, or this throws NumberFormatException; a null number throws
        // it too. The high 32 bits are folded onto the low 32, so "5" hashes to 5.
        return (int) (Long.parseLong(this.number) ^ (Long.parseLong(this.number) >>> 32));
    }
}
