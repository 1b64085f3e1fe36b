/*
 * Maps the JSON returned when entering a live room onto plain public fields, with Gson filling
 * each field from the key in its SerializedName annotation, or from the field name itself where
 * there is no annotation. The top-level object combines room data, the entering user, a session
 * token, a list of boolean app switches, and parent-room and feature settings, each held in a
 * nested type. Nothing here validates or links these parts. Callers read the fields directly after
 * deserialization, so a reference field is null whenever its key is absent from the payload.
 */
package com.zenberix.livecore.launch;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.models.LPExpressionModel;
import com.zenberix.livecore.models.LPIpAddress;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 初始化配置信息
 */
public class LPEnterRoomNative {
    @SerializedName(value = "class_data")
    public LPRoomInfo roomInfo;

    @SerializedName(value = "user_data")
    public LPEnterRoomUser userData;

    @SerializedName(value = "token")
    public String token;

    @SerializedName(value = "enter_room_type")
    public String enterRoomType;

    @SerializedName(value = "app_configs")
    public ArrayList<LPAPPConfigs> appConfigs;

    @SerializedName(value = "partner_id")
    public String partnerId;

    /**
     * Kept as an untyped JsonObject rather than the LPPartnerConfig type declared below, so Gson
     * does not map its keys onto LPPartnerConfig fields while filling this object.
     */
    @SerializedName(value = "partner_config")
    public JsonObject partnerConfig;

    @SerializedName(value = "parent_room_enter_info")
    public LPParentRoomInfo parentRoomInfo;

    @SerializedName(value = "feature_config")
    public LPFeatureConfig featureConfig;

    /**
     * Has no SerializedName, so Gson looks for a key spelled exactly like the field. When that key
     * is missing, the initializer keeps true, because Gson builds this class through its implicit
     * no-arg constructor.
     */
    public boolean isParentRoom = true;

    /**
     * One entry of the app_configs array; key and value come from identically named JSON keys, so
     * a missing value reads as false.
     */
    public static class LPAPPConfigs {
        public String key;
        public boolean value;
    }

    public static class LPEnterRoomUser {
        @SerializedName(value = "user_number")
        public String number;

        @SerializedName(value = "user_name")
        public String name;

        @SerializedName(value = "user_avatar")
        public String avatar;

        @SerializedName(value = "user_role")
        public LPConstants.LPUserType type;
    }

    /**
     * Extends the base user with a group, a room id and a token of its own; this token is separate
     * from the top-level token field.
     */
    public static class LPEnterRoomParentUser extends LPEnterRoomUser {
        @SerializedName(value = "group_id")
        public int groupId;
        @SerializedName(value = "room_id")
        public String roomId;
        @SerializedName(value = "token")
        public String token;
    }

    public static class LPParentRoomInfo {
        @SerializedName(value = "class_data")
        public LPRoomInfo parentRoomInfo;

        @SerializedName(value = "user_data")
        public LPEnterRoomParentUser enterRoomParentUser;
    }

    public static class LPPartnerConfig {
        @SerializedName(value = "customer_support_message")
        public String customerDefaultExceptionMessage;

        @SerializedName(value = "disable_app_live_ppt_animation")
        public int PPTAnimationDisable;

        @SerializedName(value = "app_kefu_qq")
        public String AppCustomerServiceQQ;

        @SerializedName(value = "av")
        public LPAVConfig avConfig;

        /**
         * Unannotated, so it is read from a key named ms.
         */
        public LPServerMS ms;

        @SerializedName(value = "live_watermark")
        public LPWaterMark waterMark;

        @SerializedName(value = "live_hide_user_list")
        public int liveHideUserList;

        @SerializedName(value = "live_hourse_lamp")
        public LPHorseLamp liveHorseLamp;

        @SerializedName(value = "live_student_preferred_link_type")
        public LPConstants.LPLinkType liveStudentPreferredLinkType;

        @SerializedName(value = "live_teacher_preferred_link_type")
        public LPConstants.LPLinkType liveTeacherPreferredLinkType;

        @SerializedName(value = "live_link_type_consistency")
        public int liveLinkTypeConsistency;
        @SerializedName(value = "live_raise_hand_timeout")
        public int raiseHandTimeout;

        /**
         * Returns the raw field, which stays 0 when live_raise_hand_timeout is absent.
         */
        public int getRaiseHandTimeout() {
            return raiseHandTimeout;
        }

        @SerializedName(value = "custom_expression")
        public List<LPExpressionModel> expressions;

        @SerializedName(value = "live_tcp_foreign_proxy")
        public int liveTCPForeignProxy;

        @SerializedName(value = "live_udp_foreign_proxy")
        public int liveUDPForeignProxy;
    }

    public static class LPAVConfig {
        @SerializedName(value = "live_stream_index_unchanged")
        public int indexChange;

        @SerializedName(value = "buffer_speaking")
        public float bufferSpeaking;

        @SerializedName(value = "buffer_tcp_max")
        public float bufferTcpMax;

        @SerializedName(value = "buffer_tcp_default")
        public float bufferTcpDefault;

        @SerializedName(value = "buffer_tcp_step")
        public float bufferTcpStep;

        @SerializedName(value = "buffer_udp_max")
        public float bufferUdpMax;

        @SerializedName(value = "buffer_udp_default")
        public float bufferUdpDefault;

        @SerializedName(value = "buffer_udp_step")
        public float bufferUdpStep;
    }

    /**
     * url, ip, port and proxy are unannotated and so match keys of the same names, while the two
     * wss fields use underscored keys.
     */
    public static class LPServerMS {
        public String url;
        public String ip;
        public int port;
        @SerializedName(value = "wss_ip")
        public String wssIp;
        @SerializedName(value = "wss_port")
        public int wssPort;
        public List<LPIpAddress> proxy;
    }

    public static class LPWaterMark {
        public int pos;
        public String url;
    }

    public static class LPHorseLamp {
        @SerializedName(value = "value")
        public String value;
    }
}
