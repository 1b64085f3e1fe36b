/*
 * Serializable playback description for a recorded session: timing, title, file and room
 * identifiers, cover and definition, play history, download and playback permission flags with
 * reasons, and alternative video URLs.
 */
package com.belveren.student.model;

import com.google.gson.annotations.SerializedName;
import com.belveren.student.ui.activity.download.model.PlayHistoryInfo;

import java.io.Serializable;

public class PlayBackInfoModel implements Serializable{
    public String course_name;
    public String course_time;
    public String token;
     public String begin_time;
    public String end_time;
    public String title;
    public String fid;
    public String path;
    public String expire_time;
    public String room_no;
    public String cover;
    public int definition;
    public String course_cover_url;
    public int type;
    /**
     * 服务器状态
     */
    @SerializedName("is_baijiayun")
    public int serverStateCode;
    public PlayHistoryInfo video_play_history;
    /**
     * The type nests inside itself, so a response can carry a second set of playback parameters
     * here; Gson leaves it null when the key is absent.
     */
    public PlayBackInfoModel bj_cloud_params;
    public boolean isVideo;
    public int index;
    public CanDownload can_download;
    public CanPlayBack can_playback;

    public PlayBackInfoUrlsModel[] urls;

    /**
     * Download and playback permissions each pair a flag with a reason string, keeping the
     * explanation next to the decision.
     */
    public static class CanDownload implements Serializable {
        public boolean flag;
        public String reason;
    }
    public static class CanPlayBack implements Serializable {
        public boolean flag;
        public String reason;
    }

}
