/*
 * Playback info: a course plus its list of schedule items, with nested flag and play-parameter
 * types used by LiveBackItem.
 */
package com.dralania.liveback.ui.model;

import com.dralania.liveback.ui.constant.PBConstants;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveBackInfoModel extends LiveBackBaseItem {
    public LiveBackCourse course;
    public List<LiveBackItem> schedules;

    /**
     * Returns the inherited entityType field, which stays null unless something assigns it.
     */
    @Override
    PBConstants.EntityType getEntityType() {
        return entityType;
    }

    /**
     * A boolean with a text reason, used for permissions such as playback or download.
     */
    public static class Flag {
        public boolean flag;
        public String reason;
    }

    /**
     * Parameters needed to start playing one item. Gson fills the annotated fields from snake_case
     * JSON keys, and the rest by their own names.
     */
    public static class PlayParam {
        /**
         * Example: -1 keeps the default progress, 0 restarts from the beginning, and 30 starts
         * from progress 30.
         */
        public int defCurrentPlayPos = -1;  // 设置播放进度-1: 为默认进度0:  从头开始播放  其它 从指定进度开始播放
        public boolean isOffline; //是否是离线
        public PBConstants.EntityType entityType; //播放源类型
        public String offlineRoomNo;
        @SerializedName("room_no")
        public String roomNo;
        @SerializedName("user_number")
        public String userNumber;
        public String lessonId;
        @SerializedName("partner_id")
        public String partnerId;//partnerId
        public String videoId;
        @SerializedName("token")
        public String token;
        public String sign;
        public String isEncrypted;
        @SerializedName("expires_in")
        public String expiresIn;
        public String timestamp;
        public String suffix;
        @SerializedName("user_role")
        public String userRole;
    }
}
