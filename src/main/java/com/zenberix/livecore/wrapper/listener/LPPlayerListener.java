/*
 * Callbacks that report one playback's lifecycle, keyed by playIndex: ready to play, audio
 * started, video started, and closed.
 */
package com.zenberix.livecore.wrapper.listener;

public interface LPPlayerListener {
    /**
     * 准备播放音视频
     */
    void onReadyToPlay(int playIndex);

    /**
     * 开始播放音频
     */
    void onPlayAudioSuccess(int playIndex);

    /**
     * 开始播放视频
     */
    void onPlayVideoSuccess(int playIndex);

    /**
     * 音视频关闭
     */
    void onPlayClose(int playIndex);


}
