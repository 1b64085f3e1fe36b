/*
 * Groups playback video variants with a downloadable package described by URL, checksum and size.
 * Unlike PlayBackInfoUrlsModel, size here is a long and can be compared numerically, while the
 * other dimensions stay strings.
 */
package com.belveren.student.model;

import java.io.Serializable;
import java.util.List;

public class PlayBackVideoModel implements Serializable{

    public List<PlayBackVideo> playBackVideos;
    public PlayBackPackage playBackPackage;

    public static class PlayBackVideo implements Serializable{
        public String cdn;
        public String definition;
        public String duration;
        public String height;
        public long size;
        public String url;
        public String width;
    }

    public static class PlayBackPackage implements Serializable {
        public String url;
        public String md5;
        public long size;
    }
}
