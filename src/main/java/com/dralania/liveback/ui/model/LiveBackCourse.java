/*
 * Course details. Gson maps the JSON key expire_time onto expireTime, and the other fields use
 * their own names.
 */
package com.dralania.liveback.ui.model;

import com.google.gson.annotations.SerializedName;

/**
 * 回放课程信息
 */
public class LiveBackCourse {
    public String number;//课号
    public String name;//课程名称
    public String portrait;//封面图片
    @SerializedName("expire_time")
    public String expireTime;
}
