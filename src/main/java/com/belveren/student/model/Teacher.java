/*
 * Teacher row for course lists that extends BaseItem so it carries a logger id. Level takes the
 * constants below, and OrderListModel.Course.getTeacherAll sets it before returning teachers.
 */
package com.belveren.student.model;

import com.common.lib.model.BaseItem;

/**
 * 课程老师模型
 */

public class Teacher extends BaseItem {
    public String number;
    public String displayName;
    public String avatarUrl;
    /** 微信二维码名片 */
    public String weixinQrcodeUrl;
    public String weixinNumber;
    /** {@link #TEACHER_LEVEL_MASTER} 主授老师，{@link #TEACHER_LEVEL_COACH} 辅导老师 */
    public int level;

    /** 主授老师 */
    public static final int TEACHER_LEVEL_MASTER = 0;
    /** 辅导老师 */
    public static final int TEACHER_LEVEL_COACH = 1;
}
