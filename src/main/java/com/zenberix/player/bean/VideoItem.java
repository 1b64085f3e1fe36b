/*
 * A Gson model of the video being played: identifiers, duration, available definitions and default
 * definitions, per-definition CDN lists, cover, opening and closing media, watermark, report
 * interval, sections, and start and end ads. Annotated fields read snake_case JSON keys.
 * Unannotated fields such as guid, duration, definition and ad read keys equal to their own names
 * by default. Nested classes describe the per-definition play info, the watermark, the definition
 * names and the ad items.
 */
package com.zenberix.player.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 当前播放的视频信息
 */
public class VideoItem {

    @SerializedName("video_id")
    public long videoId;
    public String guid;

    /**
     * 以下为数据信息
     */
    public long duration;
    public List<DefinitionItem> definition;
    @SerializedName("playback_default_definition")
    public String playbackDefDefinition;

    /**
     * 以下为视频链接信息
     */
    @SerializedName("play_info")
    public PlayInfo playInfo;
    @SerializedName("init_pic")
    public String initPicture;
    @SerializedName("end_video")
    public String endVideo;
    @SerializedName("start_video")
    public String startVideo;
    @SerializedName("logo_url")
    public String logoUrl;
    @SerializedName("video_watermark")
    public WaterMark waterMark;
    @SerializedName("report_interval")
    public  int reportInterval;
    @SerializedName("section_list")
    public SectionItem[] sectionList;
    @SerializedName("video_info")
    public SectionItem videoInfo;
    public AdInfo ad;

    /**
     * 以下为其他字段
     */
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("vod_default_definition")
    public String vodDefaultDefinition;

    /**
     * cdn 列表信息
     */
    public static class PlayInfo {
        public PlayItem low;
        public PlayItem high;
        public PlayItem superHD;
        /**
         * The JSON keys 720p and 1080p start with a digit, so they cannot be Java identifiers and
         * map instead onto fields prefixed with an underscore.
         */
        @SerializedName("720p")
        public PlayItem _720p;
        @SerializedName("1080p")
        public PlayItem _1080p;

    }

    public static class WaterMark {
        public String pos;
        public String url;
    }

    public static class DefinitionItem {
        public String name;
        public String type;
    }

    /**
     * Ads shown before and after the video, held as arrays of AdItemInfo.
     */
    public static class AdInfo {
        public AdItemInfo[] start;
        public AdItemInfo[] end;
    }

    public static class AdItemInfo {
        @SerializedName("ad_id")
        public long adId;
        @SerializedName("ad_type")
        public int adType;
        public int duration;
        public int width;
        public int height;
        public String description;
        @SerializedName("click_jump_url")
        public String jumpUrl;
        @SerializedName("img_url")
        public String imageUrl;
        @SerializedName("skip_ad")
        public int skipAd;
        @SerializedName("skip_ad_seconds")
        public int skipAdSeconds;
        @SerializedName("show_timer")
        public int showTimer;
    }
}
