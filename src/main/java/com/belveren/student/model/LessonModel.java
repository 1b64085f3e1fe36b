/*
 * Serializable data holder for one lesson in a course catalog, carrying its chapter placement,
 * identifiers, duration and media details; it has no behavior and is wrapped by
 * PlayCatalogLessonModel as a catalog row.
 */
package com.belveren.student.model;

import java.io.Serializable;

public class LessonModel implements Serializable {
    // 授课章节号
    public String chapterNumber;
    // 授课章节名
    public String chapterTitle;
    public int chapterIndex;

    // 课程名称
    public String label;
    // 课程唯一 id
    public String number;
    // moment 的唯一id
    public String entityNumber;

    public boolean active;
    public boolean showTitle;
    public String token;
    public int audition;
    // 课程时长，单位分钟
    public int length;
    // moment的类型
    public int entityType;
    public int isEncrypted;
    public String title;

    public int index;
    public String sign;
    public String cover;

    public long mediaSize;
    public String partnerId;
}
