/*
 * A Gson model of one section; it maps the snake_case keys video_id, partner_id and serial_number
 * to long fields.
 */
package com.zenberix.player.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 课节视频信息
 */
public class SectionItem {
    @SerializedName("video_id")
    public long videoId;
    @SerializedName("partner_id")
    public long partnerId;
    public String title;
    @SerializedName("serial_number")
    public long serialNumber;

}
