/*
 * Holds a button's url payload: pc, m and app link strings, live-room parameters in LiveInfo,
 * consult and share data in ExtraData, a token and a pure-video-room flag.
 */
package com.belveren.student.model;

import java.io.Serializable;

public class ButtonUrlModel {

    public Url url;

    /**
     * Url itself is not Serializable, whereas LiveInfo and ExtraData are, so only those two nested
     * parts can be put into an Intent or Bundle as Serializable.
     */
    public static class Url {
        public LiveInfo liveInfo;
        public String pc;
        public String m;
        public String app;
        public ExtraData extraData;
        public boolean isPureVideoRoom;
        public String token;
    }

    public static class LiveInfo implements Serializable {
        public String partnerId;
        public String roomNumber;
        public String fid;
        public String sign;
        public String courseNumber;
        public String userAvatar;
        public String userName;
        public String userNumber;
        public int userRole;
        public int expiresIn;
        public int timestamp;
        public String coverUrl;
        public int isEncrypted;
        public String lessonId;
    }

    public static class ExtraData implements Serializable {
        public ConsultModel advisoryInfo;
        public ShareData shareInfo;
    }


}
