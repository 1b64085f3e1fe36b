/*
 * Playback-progress record for one lesson, serializable and mapped to snake_case JSON keys for
 * both Gson and fastjson.
 */
package com.belveren.student.ui.activity.download.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlayHistoryInfo implements Serializable{
    @SerializedName("course_number")
    @JSONField(name = "course_number")
    public long courseNumber;//课程编号
    @SerializedName("section_number")
    @JSONField(name = "section_number")
    public long sectionNumber;//课次编号
    @SerializedName("course_type")
    @JSONField(name = "course_type")
    public int courseType;//课程类型
    @SerializedName("play_time")
    @JSONField(name = "play_time")
    public int playTime;//播放进度
    @SerializedName("update_time")
    @JSONField(name = "update_time")
    public long updateTime;//最后更新时间
    /**
     * Carries no key annotation, so both libraries read and write it under the key duration.
     */
    public int duration;//播放时长
}
