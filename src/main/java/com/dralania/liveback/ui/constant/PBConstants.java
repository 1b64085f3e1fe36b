/*
 * Shared constants for playback: a check for encrypted media URLs, plus enums that map entity,
 * course, client, cloud point and iframe operation kinds to their numeric or string codes. Other
 * enums describe the state of the small container.
 */
package com.dralania.liveback.ui.constant;

/**
 * 直播回播的一些数据定义
 */
public class PBConstants {

    private static final String[] encryptedTypes = {".wz1"};

    /**
     * Matches by substring anywhere in the URL, not only at its end. A null url throws
     * NullPointerException.
     */
    public static boolean isEncryptedType(String url) {
        for (String type : encryptedTypes) {
            if (url.contains(type)) return true;
        }
        return false;
    }

    public enum EntityType {

        VIDEO(2), PLAY_BACK(1), PURE_PLAY_BACK(3), NOTHING(10);

        int type;

        EntityType(int i) {
            this.type = i;
        }

        /**
         * Maps stored codes back to constants. Any unknown code falls to VIDEO, and so does 10, so
         * NOTHING is never returned here.
         */
        public static EntityType getInstance(int type) {
            switch (type) {
                case 1:
                    return PLAY_BACK;
                case 2:
                    return VIDEO;
                case 3:
                    return PURE_PLAY_BACK;
                default:
                    return VIDEO;
            }
        }

        public int getType() {
            return type;
        }
    }

    public enum CourseType {
        COMMON_COURSE(0), BLEND_COURSE(1);
        int type;

        CourseType(int i) {
            this.type = i;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Records which content sits in the small container. The flag is true only when the video is
     * there.
     */
    public enum SmallContainerState {

        WHITEBOARD_IN_HERE(false), VIDEO_IN_HERE(true);

        boolean isVideoHere;

        SmallContainerState(boolean b) {
            this.isVideoHere = b;
        }

        public boolean isVideoHere() {
            return isVideoHere;
        }
    }

    public enum SmallContainerOptionState {

        CLOSE(false), OPEN(true);

        boolean isOpen;

        SmallContainerOptionState(boolean b) {
            this.isOpen = b;
        }

        public boolean isSmallContainerOpen() {
            return isOpen;
        }
    }

    public enum PlayBackType {
        PLAYBACK(0), VIDEO(1);

        PlayBackType(int i) {

        }
    }

    public enum ClientType {
        GaoTu(2), Gsx(1), WeiShi(3), JinYou(4);
        int type;

        private ClientType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Numeric codes are stored as strings, so BJMPointTypeSurvey's 5 becomes "5". Field
     * initializers run before the constructor body, so the "" default is always overwritten.
     */
    public enum CloudPointType {
        BJMPointTypeNormal(1), BJMPointTypeBegin(2), BJMPointTypeRedEnvelope(3), BJMPointTypeSurvey(5), BJMPointTypeCheckIn(6);

        CloudPointType(int type) {
            this.type = String.valueOf(type);
        }

        String type = "";

        public String getType() {
            return type;
        }
    }

    /**
     * 101:互动提问  102:幸运抽奖  104:问卷调查  107:课前测验
     */
    public enum IFrameOperation {
        /**
         * String codes that match the numbers in the javadoc above.
         */
        INTERACTION_QUESTION("101"), SURVEY("104"), PRE_CLASS_QUIZ("107"), LOTTERY_DRAW("102");
        String type = "";

        IFrameOperation(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Dot type values that line up with the type argument of the router's savePoint: 0 custom, 1
     * important, 2 not understood.
     */
    public @interface DotType {
        int customDot = 0;

        int importantDot = 1;

        int unUnderstandDot = 2;
    }
}
