package com.valravia.student.common.store.db.table;

import com.valravia.student.common.store.db.base.DBTableEntity;
import com.common.lib.database.annotation.Table;

@Table(name = "offline_video")
public class OfflineVideoTable extends DBTableEntity
{
    /**
     * Fields map to columns of the offline_video table. course_key uses the same composite form as
     * in OfflineCourseTable.
     */
    public String user_number;  //用户ID

    public long course_number;     // 课程code

    public int chapter_index;      // 章

    public int video_index;     // 第几节

    /**
     * This is an Integer rather than an int, so a row can hold null for an unknown video type.
     */
    public Integer video_type;    // 视频类型   1回放 2试听

    public String course_key;     //level2Id_level1Id

    public String number;  //课节ID

    public long expire_time;


    /**
     * Flag for soft deletion. Rows with 1 are marked deleted rather than removed.
     */
    public int del;     //"0" is ok , "1" is del
}
