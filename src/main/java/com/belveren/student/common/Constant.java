/*
 * Shared constants of the courses module: download video definitions, event type codes, sharing
 * keys, playback partner ids per environment and the download log path.
 */
package com.belveren.student.common;

import android.os.Environment;

/**
 * Constants of the courses module.
 */
public class Constant {

    /**
     * Definitions of a downloaded lesson video, in order of preference.
     */
    public static final String[] VIDEO_DEFINITION = {"superHD", "high", "low"};

    /**
     * Hubble event types, sent as strings like Const.HUBBLE_EVENT_TYPE_*.
     */
    public static class HubbleEventType {
        /**
         * Values are strings, so compare them with equals.
         */
        public static final String CLICK = "2";
        public static final String SHOW = "3";
    }

    public static class ShareConstant {
        public static final String APP_KEY = "YOUR_SHARESDK_APP_KEY";
        public static final String APP_SECRET = "YOUR_SHARESDK_APP_SECRET";
    }

    /**
     * Partner ids of the playback service per environment (the ids the player uses per deploy
     * type).
     */
    public static class GoodCoursePartnerId {
        /**
         * Beta and release use the same id here; only test differs.
         */
        public static final long PARTNER_ID_TEST = 37151240L;
        public static final long PARTNER_ID_BETA = 53864840L;
        public static final long PARTNER_ID_RELEASE = 53864840L;
    }

    public static class Download {
        /**
         * Built once, when Download is first loaded, from the external storage directory at that
         * time.
         */
        public static final String DOWNLOAD_LOG_PATH = Environment.getExternalStorageDirectory().getPath() + "/zhikaotong/log";
    }
}
