/*
 * Playback room data that Gson fills from the server and the loaders then add local state to. The
 * server part holds the signal file URLs, the audio URL and a packaged signal archive with its MD5
 * and size. The loader tasks set FileUrl.localFile once a file is on disk. FakeUnzipSignalTask
 * builds one of these from a local directory, filling the two image maps.
 */
package com.zenberix.player.playback.bean;

import com.google.gson.annotations.SerializedName;
import com.zenberix.player.bean.VideoItem;

import java.io.File;
import java.util.HashMap;

/**
 * data from server
 */

public class PBRoomData extends VideoItem {
    @SerializedName("signal")
    public Signal signal;

    @SerializedName("audio_url")
    public String audioUrl;

    @SerializedName("package_signal")
    public PackageSignal packageSignal;

    public String offlineVideoPath;

    /**
     * In FakeUnzipSignalTask the key is the bracketed base name, such as "[smile]" for smile.png,
     * and the value is the absolute path.
     */
    public HashMap<String, String> expressionFiles;
    public HashMap<String, String> pptFiles;

    public static class PackageSignal {
        @SerializedName("package_url")
        public String packageUrl;

        @SerializedName("package_md5")
        public String packageMD5;

        @SerializedName("package_size")
        public long packageSize;
    }

    public static class Signal {
        public FileUrl all;
        public FileUrl command;
        public FileUrl[] chat;
        public FileUrl expressionDir;
        public FileUrl expression;
        public FileUrl chatFileInfo;
    }

    public static class FileUrl {
        public String name;
        public String url;
        /**
         * Set by the loader tasks once the file is downloaded or found locally.
         */
        public File localFile;
    }
}
