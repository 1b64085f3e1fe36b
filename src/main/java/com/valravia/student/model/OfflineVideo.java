/*
 * Describes one downloadable video lesson for a user, covering where it sits in its course and
 * chapter, its source ids, playback details and local file. Part of it is mapped to an
 * OfflineVideoTable row. Identity is the user number plus the section id: getSeqId joins them,
 * equals compares those ids, and hashCode hashes the section id parsed as a long. Setting the
 * course number through its setter also fills the text number.
 */
package com.valravia.student.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.valravia.student.common.store.db.base.DBDataModel;
import com.valravia.student.common.store.db.table.OfflineVideoTable;

import java.io.Serializable;

public class OfflineVideo implements DBDataModel<OfflineVideoTable>, Serializable {

    public long expireTime;
    /**
     * A non-zero value also overwrites number with its decimal text, so 3021 sets number to
     * "3021". A zero value leaves number as it was.
     */
    @JSONField(name = "courseNumber")
    public void setCourseNumber(long courseNumber) {
        this.courseNumber = courseNumber;
        if (courseNumber != 0) {
            this.number = String.valueOf(courseNumber);
        }
    }
    public long courseNumber;
    public String chapterId;      // 章节id
    public String chapterTitle;   // 章节名称

    public String sectionId;      // 小节 section_id
    public String vid;            // 视频源ID
    public String partnerId;      // 机构id

    public String title;          // 视频名称
    public String cover;          // 封面图
    /**
     * These are boxed and start at 0 rather than null; convertToDBEntity copies type and
     * chapterIndex into the table.
     */
    public Integer type = 0;      // 视频类型
    public int definition;    // 视频清晰度
    public int index;

    public String room_no;        // 直播房间id
    public String sign;
    public int payState;

    public int isEncrypted;
    public String display_time;              // 直播开始时间
    public byte[] confusion = null;

    public String savePath;     // 下载好的文件资源路径
    public String suffix;         // 下载好的视频类型
    public int del;
    public String userNumber;


    public String token;
    public String total_length;

    public long fileSize;
    public String courseKey;
    public String number;
    public String fid;

    public Integer chapterIndex = 0;
    public Boolean showTitle;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        OfflineVideo video = (OfflineVideo)o;
        return this.getSeqId().equals(video.getSeqId());
    }

    @Override
    public int hashCode() {
        // sectionId must parse as a long, or this throws NumberFormatException. For example, "12"
        // hashes to 12.
        return (int) (Long.parseLong(this.sectionId) ^ (Long.parseLong(this.sectionId) >>> 32));
    }



    @Override
    public String getSeqId() {
        // For example, user "7" and section "12" give "7_12"; a null user number becomes
        // "null_12".
        return userNumber + "_" + sectionId;
    }

    @Override
    public Class getDataClass() {
        return OfflineVideo.class;
    }

    /**
     * Only the delete flag, the numbers, the course key, type, expiry and the two indexes are
     * copied. The section id, titles, paths, sizes and tokens do not reach the row.
     */
    @Override
    public OfflineVideoTable convertToDBEntity() {
        OfflineVideoTable table = new OfflineVideoTable();
        table.del = this.del;
        table.number = this.number;
        table.user_number = this.userNumber;
        table.course_number = this.courseNumber;
        table.course_key = this.courseKey;
        table.video_type = this.type;
        table.expire_time = this.expireTime;
        table.chapter_index = this.chapterIndex;
        table.video_index = this.index;
        return table;
    }

    @Override
    public Class getDBClass() {
        return OfflineVideoTable.class;
    }
}
