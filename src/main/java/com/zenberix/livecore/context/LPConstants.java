/*
 * Shared constants for the live SDK: server host tables, the animated-slide page URL, and
 * numeric-coded enums for users, rooms, media, gifts, devices and states. The host arrays and the
 * two slide-page URL fields are static and non-final, so setBaseUrl rewrites them in place for
 * every later reader. getDotBaseUrl picks its host from LiveSDK's current deploy type. Most enums
 * keep an int code in a public type field, and those with from(int) map a code back to a constant,
 * returning a fixed fallback for unknown codes instead of throwing.
 */
package com.zenberix.livecore.context;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenberix.livecore.LiveSDK;

public class LPConstants {

    /**
     * Static but not final, so any code can reassign these two click codes.
     */
    public static int EMOTICON_CLICK_TEXT = 0x0;
    public static int EMOTICON_CLICK_BIGIMAGE = 0x1;


    /**
     * Three entries; setBaseUrl replaces only index 2, leaving the first two entries and the
     * BAIJIAYUN array untouched.
     */
    public static String[] HOSTS_WEB = new String[]{
            "https://test-api." + "classlive" + ".example/",
            "https://beta2-api." + "classlive" + ".example/",
            "https://api." + "classlive" + ".example/",
    };

    public static String[] BAIJIAYUN_HOSTS_WEB = new String[]{
            "https://test-api." + "cloudclass" + ".example/",
            "https://beta-api." + "cloudclass" + ".example/",
            "https://api." + "cloudclass" + ".example/",
    };
    /**
     * Both suffixes end in class_id= so a class id can be appended directly; they differ in one
     * path segment.
     */
    public static final String BASE_ANIM_PPT_URL_SUFFIX = "/js-sdk/0.0.1/whiteboard/webview.html?class_id=";
    public static final String BASE_BAIJIAYUN_ANIM_PPT_URL_SUFFIX = "/js-sdk/latest/whiteboard/webview.html?class_id=";

    /**
     * Recomputed by setBaseUrl from the custom host plus the first suffix; the BAIJIAYUN URL below
     * is never changed by it.
     */
    public static String BASE_ANIM_PPT_URL = "https://live-cdn." + "classlive" + ".example" + BASE_ANIM_PPT_URL_SUFFIX;

    public static String BASE_BAIJIAYUN_ANIM_PPT_URL = "https://live-cdn." + "cloudclass" + ".example" + BASE_BAIJIAYUN_ANIM_PPT_URL_SUFFIX;

    public static String getDotBaseUrl() {
        String dotBaseUrl;
        // LiveSDK.getDeployType never returns null because it stores Product on first use, so this
        // switch cannot hit a null enum.
        switch (LiveSDK.getDeployType()) {
            case Test:
                dotBaseUrl = "https://test-dot.classlive.example";
                break;
            case Beta:
                dotBaseUrl = "https://beta2-dot.classlive.example";
                break;
            // Product and the default branch share one host, so an unset deploy type resolves to
            // the same host as Product.
            case Product:
            default:
                dotBaseUrl = "https://dot.classlive.example";
                break;
        }
        return dotBaseUrl;
    }

    public static final String SET_LIVE_DOT_INFO = "/dot/setLiveDotInfo";

    /**
     * Joins the chosen host with the fixed path, so the result follows whatever deploy type is
     * current at call time.
     */
    public static String getSetLiveDotInfoUrl() {
        return getDotBaseUrl() + SET_LIVE_DOT_INFO;
    }

    /**
     * Example: setBaseUrl("H", "") makes HOSTS_WEB[2] "H/appapi/" and the slide URL "H" plus the
     * suffix; with pptBaseUrl "P" the slide URL becomes "P" plus the suffix instead.
     */
    public static void setBaseUrl(String baseUrl, String pptBaseUrl) {
        HOSTS_WEB[2] = baseUrl + "/appapi/";
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to baseUrl for the
        // slide page.
        if (!TextUtils.isEmpty(pptBaseUrl)) {
            BASE_ANIM_PPT_URL = pptBaseUrl + BASE_ANIM_PPT_URL_SUFFIX;
        } else {
            BASE_ANIM_PPT_URL = baseUrl + BASE_ANIM_PPT_URL_SUFFIX;
        }
    }

    /**
     * Gson maps each constant to the numeric string of its code, so a JSON value "2" reads as
     * Assistant and Assistant writes as "2".
     */
    public enum LPUserType {
        @Expose(serialize = true, deserialize = true)
        @SerializedName("0") Student(0),
        @Expose(serialize = true, deserialize = true)
        @SerializedName("1") Teacher(1),
        @Expose(serialize = true, deserialize = true)
        @SerializedName("2") Assistant(2),
        @Expose(serialize = true, deserialize = true)
        @SerializedName("3") Visitor(3);

        public int type;

        LPUserType(int type) {
            this.type = type;
        }

        /**
         * Unknown codes, negatives included, fall back to Student rather than throwing; e.g.
         * from(7) returns Student.
         */
        public static LPUserType from(int type) {
            switch (type) {
                case 0:
                    return Student;
                case 1:
                    return Teacher;
                case 2:
                    return Assistant;
                case 3:
                    return Visitor;
            }
            return Student;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Annotation type used as a namespace: its int members are implicitly public static final,
     * giving dot codes 0 to 2.
     */
    public @interface DotType {
        int customDot = 0;
        int importantDot = 1;
        int unUnderstandDot = 2;
    }

    public enum LPMediaType {
        Video(0),
        Audio(1);

        public int type;

        LPMediaType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Codes run 0 to 8 in declaration order; with no from(int), turning a code back into a
     * constant means scanning values().
     */
    public enum LPNotificationType {
        UPLOAD_IMAGE(0), REQUEST_SPEAK(1), TEACHER_INOROUR(2), CLASS_INOROUR(3), FORBID_ALL(4),
        TEACHER_NO_EXIST(5), TEACHER_NO_EXIST_SPEAK(6), TEACHER_OPENORCLOSE_VIDEO(7),
        TEACHER_OPENORCLOSE_AUDIO(8);

        public int type;

        LPNotificationType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Has no getType, so callers read the public type field; from maps anything other than 1 to
     * LOW.
     */
    public enum LPResolutionType {
        LOW(0),
        HIGH(1);

        public int type;

        LPResolutionType(int type) {
            this.type = type;
        }

        public static LPResolutionType from(int type) {
            switch (type) {
                case 0:
                    return LOW;
                case 1:
                    return HIGH;
            }
            return LOW;
        }
    }

    public enum LPNotificationStatusType {
        Start(0),
        Finish(1);

        public int type;

        LPNotificationStatusType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Codes start at 1, so 0 does not match any constant.
     */
    public enum LPRoomType {
        Signal(1),
        Multi(2),
        SmallGroup(3);

        public int type;

        LPRoomType(int type) {
            this.type = type;
        }

        public static LPRoomType from(int type) {
            switch (type) {
                case 1:
                    return Signal;
                case 2:
                    return Multi;
                case 3:
                    return SmallGroup;
            }
            // The fallback is Multi, not the first constant; e.g. from(0) or from(4) returns
            // Multi.
            return Multi;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPPPTShowWay {
        SHOW_FULL_SCREEN(0),
        SHOW_COVERED(1);

        public int type;

        LPPPTShowWay(int type) {
            this.type = type;
        }

        public static LPPPTShowWay from(int type) {
            switch (type) {
                case 0:
                    return SHOW_FULL_SCREEN;
                case 1:
                    return SHOW_COVERED;
            }
            return SHOW_FULL_SCREEN;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Codes start at 1; from(0) falls through to Cola, the same result as from(1).
     */
    public enum LPGiftType {
        Cola(0x1),
        Coffee(0x2),
        OrangeJuice(0x3),
        IceTea(0x4),
        BarleyTea(0x5);

        public int type;

        LPGiftType(int type) {
            this.type = type;
        }

        public static LPGiftType from(int type) {
            switch (type) {
                case 0x1:
                    return Cola;
                case 0x2:
                    return Coffee;
                case 0x3:
                    return OrangeJuice;
                case 0x4:
                    return IceTea;
                case 0x5:
                    return BarleyTea;
            }
            return Cola;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * MessageType, ShapeType and WaitType carry no explicit codes, so anything relying on their
     * ordinal() depends on declaration order.
     */
    public enum MessageType {
        Text,
        Image,
        Emoji,
        EmojiWithName
    }

    public enum ShapeType {
        Doodle,
        Rect,
        Point,
        Arrow,
        Text,
        Oval,
        Eraser
    }

    /**
     * LiveSDK.getDeploySource stores and returns WENZAIZHIBO when none was set.
     */
    public enum LPDeploySource {
        WENZAIZHIBO(0),
        BAIJIAYUN(1);

        public int type;

        LPDeploySource(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * LiveSDK.getDeployType stores and returns Product when none was set, and that value drives
     * getDotBaseUrl.
     */
    public enum LPDeployType {
        Test(0),
        Beta(1),
        Product(2);

        public int type;

        LPDeployType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPType {
        Pure_Video(0),
        Common_Video(1);

        public int type;

        LPType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Declaration order fixes each ordinal, so inserting a constant shifts the ordinals of all
     * that follow it.
     */
    public enum WaitType {
        TimeCountDown,
        Wait_Teacher_Come,
        Live_Over,
        Teacher_AV_NO,

        Wait_Teacher_Attend_Class,
        Teacher_Not_In_Class,
        Teacher_OpenVideo,

        Wait_Teacher_Open_AV,
        Wait_Teacher_Open_Video,
        Wait_Teacher_Start_Class,
        Teacher_Close_Audio,
        Teacher_Close_Video,
        Teacher_Leave_Class,
        Teacher_Enter_Class,
        Connect_Video,
        Teacher_Open_AV,
    Teacher_Close_Av,
    Switch_Class,
    Enter_class,
    }

    public enum LPLinkType {
        TCP(0),
        UDP(1);

        public int type;

        LPLinkType(int type) {
            this.type = type;
        }

        public static LPLinkType from(int type) {
            switch (type) {
                case 0:
                    return TCP;
                case 1:
                    return UDP;
            }
            return TCP;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Gson maps the JSON strings "0" and "1" to these constants.
     */
    public enum LPSpeakState {
        @SerializedName("0") Free(0),
        @SerializedName("1") Limit(1);

        public int type;

        LPSpeakState(int type) {
            this.type = type;
        }

        public static LPSpeakState from(int type) {
            switch (type) {
                case 0:
                    return Free;
                case 1:
                    return Limit;
            }
            // Unknown codes map to Limit, unlike most from methods here, which fall back to their
            // code-0 constant; e.g. from(5) returns Limit.
            return Limit;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Online is also the initial value of LiveSDK.lpUserState.
     */
    public enum LPUserState {
        @SerializedName("0") Online(0),
        @SerializedName("1") Invisible(1);

        public int type;

        LPUserState(int type) {
            this.type = type;
        }

        public static LPUserState from(int type) {
            switch (type) {
                case 0:
                    return Online;
                case 1:
                    return Invisible;
            }
            // Unknown codes map to Online.
            return Online;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPEndType {
        @SerializedName("0") PC_HTML(0),
        @SerializedName("1") PC_Client(1),
        @SerializedName("2") PC_H5(2),
        @SerializedName("3") iOS(3),
        @SerializedName("4") Android(4),
        @SerializedName("5") PC_MAC_Client(5);

        public int type;

        LPEndType(int type) {
            this.type = type;
        }

        /**
         * Unknown codes map to PC_HTML; e.g. from(6) returns PC_HTML, so a new device code needs a
         * case here as well as a constant.
         */
        public static LPEndType from(int type) {
            switch (type) {
                case 0:
                    return PC_HTML;
                case 1:
                    return PC_Client;
                case 2:
                    return PC_H5;
                case 3:
                    return iOS;
                case 4:
                    return Android;
                case 5:
                    return PC_MAC_Client;
            }
            return PC_HTML;
        }

        public int getType() {
            return type;
        }
    }
}
