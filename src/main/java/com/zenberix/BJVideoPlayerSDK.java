/*
 * Holds one process-wide uuid string in an eagerly created singleton for readers across the
 * player.
 */
package com.zenberix;

/**
 * 播放器 SDK 全局信息：设备 uuid 附加在在线视频地址上（uuid=）。<br/>
 * uuid 由 BJPlayerView.initPartner / VideoDownloadManager.initDownloadPartner 生成并存入
 * SharedPreferences "wenzaizhibo_video_player"。
 */
public class BJVideoPlayerSDK {

    private static final BJVideoPlayerSDK INSTANCE = new BJVideoPlayerSDK();

    /**
     * Starts as an empty string, so getUUID never returns null unless null is set.
     */
    private String uuid = "";

    public static BJVideoPlayerSDK getInstance() {
        return INSTANCE;
    }

    public String getUUID() {
        return uuid;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }
}
