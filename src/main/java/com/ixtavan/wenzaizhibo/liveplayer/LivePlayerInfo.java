/*
 * Holds one snapshot of a live player's connection and stream statistics as plain fields, with the
 * connect IP as the only non-int value. The static factory is the only place in the class that
 * assigns the fields, and nothing changes them afterwards. toString prints a short subset for
 * logging. getPlayInfoObject exports every field into a two-level map, turning the three buffer
 * durations from milliseconds into seconds.
 */
package com.ixtavan.wenzaizhibo.liveplayer;

import java.util.HashMap;
import java.util.Map;

public class LivePlayerInfo {
    private int connectStatus;//连接状态
    private String connectIp;//播放连接的ip地址
    private int totalBytes;//总接收的数据量字节数
    private int dropBytes;//总丢失的数据量字节数
    private int upKbits;//上行带宽
    private int audioTotalBytes;//接收的音频总数据量
    private int audioDropBytes;//丢失的音频数据量
    private int audioUpKbits;//音频上行带宽
    private int videoTotalBytes;//接收的视频总数据量
    private int videoDropBytes;//丢失的视频数据量
    private int videoUpKbits;//视频上行带宽
    private int currentBytesPerSecond;//当前每秒需要的流媒体数据大小
    private int maxBytesPerSecond;
    private int droppedFrames;//当前 droppedFrames
    private int bufferTimeMax;//预设的最大缓冲时长(毫秒)
    private int liveDelay;//直播延时
    private int videoBufferLength;//视频缓冲的时长(毫秒)
    private int videoBufferByteLength;//视频缓冲的大小(字节)
    private int videoBytesPerSecond;//视频接收的每秒数据大小
    private int videoLossRate;//视频丢包率
    private int videoCodec;//视频编码
    private int audioBufferLength;//音频缓冲的时长(毫秒)
    private int audioBufferByteLength;//音频缓冲的大小(字节)
    private int audioBytesPerSecond;//音频接收的每秒数据大小
    private int audioLossRate;//音频丢包率
    private int audioCodec;//音频编码

    /**
     * Copies each of the 26 arguments into a new instance with no validation, so a null connectIp
     * is stored as is. The positional order differs from the field order: droppedFrames comes
     * before maxBytesPerSecond here, so callers must follow this signature, not the field list.
     * The result is typed as Object, so callers must cast it to LivePlayerInfo to use its methods.
     */
    public static Object getPlayInfoInstance(int connectStatus, String connectIp, int totalBytes, int dropBytes, int upKbits, int audioTotalBytes, int audioDropBytes, int audioUpKbits,
                                      int videoTotalBytes, int videoDropBytes, int videoUpKbits, int currentBytesPerSecond, int droppedFrames, int maxBytesPerSecond
                                     , int bufferTimeMax, int liveDelay, int videoBufferLength, int videoBufferByteLength, int videoBytesPerSecond, int videoLossRate, int videoCodec
                                     , int audioBufferLength, int audioBufferByteLength, int audioBytesPerSecond, int audioLossRate, int audioCodec) {
        LivePlayerInfo info = new LivePlayerInfo();
        info.connectStatus = connectStatus;
        info.connectIp = connectIp;
        info.totalBytes = totalBytes;
        info.dropBytes = dropBytes;
        info.upKbits = upKbits;

        info.audioTotalBytes = audioTotalBytes;
        info.audioDropBytes = audioDropBytes;
        info.audioUpKbits = audioUpKbits;

        info.videoTotalBytes = videoTotalBytes;
        info.videoDropBytes = videoDropBytes;
        info.videoUpKbits = videoUpKbits;

        info.currentBytesPerSecond = currentBytesPerSecond;
        info.droppedFrames = droppedFrames;
        info.maxBytesPerSecond = maxBytesPerSecond;
        info.bufferTimeMax = bufferTimeMax;
        info.liveDelay = liveDelay;
        info.videoBufferLength = videoBufferLength;
        info.videoBufferByteLength = videoBufferByteLength;
        info.videoBytesPerSecond = videoBytesPerSecond;
        info.videoLossRate = videoLossRate;
        info.videoCodec = videoCodec;

        info.audioBufferLength = audioBufferLength;
        info.audioBufferByteLength = audioBufferByteLength;
        info.audioBytesPerSecond = audioBytesPerSecond;
        info.audioLossRate = audioLossRate;
        info.audioCodec = audioCodec;
        return info;
    }

    @Override
    public String toString() {
        // Covers only six fields, and the buffer lengths appear in raw milliseconds, unlike the
        // seconds used in getPlayInfoObject.
        return "connectStatus:" + connectStatus + "\n"
                + "connectIp:" + connectIp + "\n"
                + "videoBufferLength:" + videoBufferLength + "\n"
                + "audioBufferLength:" + audioBufferLength + "\n"
                + "audioBytesPerSecond:" + audioBytesPerSecond + "\n"
                + "videoBytesPerSecond:" + videoBytesPerSecond + "\n";
    }

    /**
     * Builds a fresh map on each call, so later changes to the returned map do not touch this
     * object. Connection and byte counters sit at the top level, and the per-stream figures sit
     * under the "stream" key. Most values are boxed Integers, but the three buffer durations are
     * Doubles.
     */
    public Map<Object, Object> getPlayInfoObject() {
        Map<Object, Object> playObj = new HashMap<>();
        playObj.put("connectStatus", connectStatus);
        playObj.put("connectIp", connectIp);
        playObj.put("totalBytes", totalBytes);
        playObj.put("dropBytes", dropBytes);
        playObj.put("upKbits", upKbits);

        playObj.put("audioTotalBytes", audioTotalBytes);
        playObj.put("audioDropBytes", audioDropBytes);
        playObj.put("audioUpKbits", audioUpKbits);

        playObj.put("videoTotalBytes", videoTotalBytes);
        playObj.put("videoDropBytes", videoDropBytes);
        playObj.put("videoUpKbits", videoUpKbits);

        // Declared as a raw Map, so it accepts any key and value types without generic checks.
        Map streamObj = new HashMap<>();
        streamObj.put("currentBytesPerSecond", currentBytesPerSecond);
        streamObj.put("droppedFrames", droppedFrames);
        streamObj.put("maxBytesPerSecond", maxBytesPerSecond);
        // Dividing by 1000.0 rather than 1000 gives a double and keeps the fraction: 1500 ms
        // becomes 1.5, where integer division would give 1.
        streamObj.put("bufferTimeMax", bufferTimeMax / 1000.0);
        streamObj.put("liveDelay", liveDelay);
        streamObj.put("videoBufferLength", videoBufferLength / 1000.0);
        streamObj.put("videoBufferByteLength", videoBufferByteLength);
        streamObj.put("videoBytesPerSecond", videoBytesPerSecond);
        streamObj.put("videoLossRate", videoLossRate);
        streamObj.put("videoCodec", videoCodec);

        streamObj.put("audioBufferLength", audioBufferLength / 1000.0);
        streamObj.put("audioBufferByteLength", audioBufferByteLength);
        streamObj.put("audioBytesPerSecond", audioBytesPerSecond);
        streamObj.put("audioLossRate", audioLossRate);
        streamObj.put("audioCodec", audioCodec);
        // Stores the nested map itself, not a copy, as the value of "stream".
        playObj.put("stream", streamObj);
        return playObj;
    }
}
