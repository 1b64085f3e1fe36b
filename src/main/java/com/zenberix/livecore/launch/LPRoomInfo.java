/*
 * Describes one room as parsed from JSON by Gson and lets Android pass it between components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, since a parcel carries no field names. Enums travel as ordinals, with -1 standing for
 * null.
 */
package com.zenberix.livecore.launch;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.models.LPDataModel;

public class LPRoomInfo extends LPDataModel implements Parcelable {
    @SerializedName(value = "room_id")
    public long roomId;//房间ID
    @SerializedName(value = "title")
    public String title;//房间直播间名称
    @SerializedName(value = "start_time")
    public String startTime;//房间开始时间
    @SerializedName(value = "end_time")
    public String endTime;//房间结束时间
    @SerializedName(value = "type")
    public LPConstants.LPRoomType roomType;//房间类型
    @SerializedName(value = "cover")
    public String cover;//房间封面
    @SerializedName(value = "admin_code")
    public String adminCode;//管理员暗号
    @SerializedName(value = "teacher_code")
    public String teacherCode;//教师暗号
    @SerializedName(value = "user_code")
    public String userCode;//用户暗号
    @SerializedName(value = "live_audio_codec")
    public int audioCodec;//音频解码
    @SerializedName(value = "auto_playback_record")
    public int autoStartCloudRecord;//是否自动开始云端录制
    @SerializedName(value = "speak_camera_turnon")
    public int speakCameraTurnOn;//初始化发言是否打开摄像头
    @SerializedName(value = "link_capability")
    public int linkCapability;//上麦能力
    @SerializedName(value = "media_type")
    public LPConstants.LPMediaType mediaType;

    /**
     * An explicit no-arg constructor is required here because declaring the Parcel constructor
     * removes the implicit one.
     */
    public LPRoomInfo() {
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * All fields are written in declaration order, so every field survives a parcel round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.roomId);
        dest.writeString(this.title);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        // Example: a roomType whose constant is third in LPRoomType is written as 2, and a null
        // roomType is written as -1.
        dest.writeInt(this.roomType == null ? -1 : this.roomType.ordinal());
        dest.writeString(this.cover);
        dest.writeString(this.adminCode);
        dest.writeString(this.teacherCode);
        dest.writeString(this.userCode);
        dest.writeInt(this.audioCodec);
        dest.writeInt(this.autoStartCloudRecord);
        dest.writeInt(this.speakCameraTurnOn);
        dest.writeInt(this.linkCapability);
        dest.writeInt(this.mediaType == null ? -1 : this.mediaType.ordinal());
    }

    public LPRoomInfo(Parcel in) {
        this.roomId = in.readLong();
        this.title = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        // Reads follow exactly the write order; reading one value out of place would shift every
        // later field onto the wrong data.
        int tmpRoomType = in.readInt();
        // The ordinal indexes values(), so the enum's constant order must match between writer and
        // reader; 2 maps back to the third constant.
        this.roomType = tmpRoomType == -1 ? null : LPConstants.LPRoomType.values()[tmpRoomType];
        this.cover = in.readString();
        this.adminCode = in.readString();
        this.teacherCode = in.readString();
        this.userCode = in.readString();
        this.audioCodec = in.readInt();
        this.autoStartCloudRecord = in.readInt();
        this.speakCameraTurnOn = in.readInt();
        this.linkCapability = in.readInt();
        int tmpMediaType = in.readInt();
        this.mediaType = tmpMediaType == -1 ? null : LPConstants.LPMediaType.values()[tmpMediaType];
    }

    /**
     * Android finds this static field by name to rebuild instances; createFromParcel delegates to
     * the Parcel constructor.
     */
    public static final Creator<LPRoomInfo> CREATOR = new Creator<LPRoomInfo>() {
        @Override
        public LPRoomInfo createFromParcel(Parcel source) {
            return new LPRoomInfo(source);
        }

        @Override
        public LPRoomInfo[] newArray(int size) {
            // Only allocates an array of nulls of the requested size.
            return new LPRoomInfo[size];
        }
    };
}
