/*
 * Maps a replay lookup response: a status code and message wrap a result holding a downloadable
 * package (URL, checksum, size) and video info with play URLs at three quality levels. The
 * snake_case field names match the response keys by name.
 */
package com.belveren.student.model;

import java.io.Serializable;

public class LiveReplayInfo implements Serializable{

    public int code;
    public String message;
    public Result result;

    public static class Result implements Serializable{
        public PackageInfo package_info;
        public VideoInfo video_info;
    }

    public static class VideoInfo implements Serializable{
        public String video_id;
        public PlayInfo play_info;
        public int duration;
    }

    public static class PackageInfo implements Serializable{
        public String package_url;
        public String package_md5;
        public long package_size;
    }

    public static class PlayInfo implements Serializable{
        public UrlBean high;
        public UrlBean low;
        public UrlBean superHD;
    }

    public static class UrlBean implements Serializable {
        public String url;
        public long size;
        public String definition;
    }
}
