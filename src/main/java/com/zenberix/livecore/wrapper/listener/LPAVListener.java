package com.zenberix.livecore.wrapper.listener;

import com.zenberix.livecore.context.LPConstants;

/**
 * 其中包含的大部分回调来自底层播放器，包括开关相机、开关麦克风、播放音视频流等失败的回调，及播放视频码率切换和播放卡顿点的回调，实际使用中可根据项目需要选择重试或者提示
 */
public interface LPAVListener {

    /**
     * 视频流连接失败
     */
    void onAVConnectFailed(int stopReason);

    /**
     * 音视频流播放失败
     */
    void onAVPlayFailed(int stopReason);

    /**
     * 音频级别通知
     */
    void onAVSpeechLevelReport(int leveldB);

    /**
     * 打开相机失败
     */
    void onOpenCameraFailed(boolean retry);

    /**
     * 打开麦克风失败
     */
    void onOpenAudioRecordFailed(boolean retry);

    /**
     * 播放切换
     */
    void onPlaySwitch(int playId, LPConstants.LPLinkType linkType, LPConstants.LPMediaType mediaType, int code);

    /**
     * 播放卡顿统计
     */
    void onPlayLag(int count, int duration);

}
