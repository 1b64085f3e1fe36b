/*
 * Playback contract for remote audio and video streams addressed by stream name, plus controls for
 * muting, link type and the UDP downlink index. Changes in video size and link type are exposed as
 * reactive streams, and callbacks are registered through listener add and remove methods and a
 * single play-ready listener.
 */
package com.zenberix.livecore.wrapper;

import android.view.View;

import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.models.LPVideoSizeModel;
import com.zenberix.livecore.wrapper.listener.LPOnPlayReadyListener;
import com.zenberix.livecore.wrapper.listener.LPPlayerListener;
import com.zenberix.livecore.wrapper.model.LPAVMediaModel;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.concurrent.ConcurrentHashMap;

public interface LPPlayer {

    /**
     * 播放音频流
     */
    void playAudio(String streamName);

    /**
     * 渲染数据到指定的view上
     */
    void playVideo(String streamName, View view);

    /**
     * 重播
     */
    void replay(String streamName);

    /**
     * 停止播放
     */
    void playAVClose(String streamName);

    /**
     * 播放静音
     */
    void mute();

    /**
     * 取消静音
     */
    void unMute();

    /**
     * 去除当前卡顿
     */
    void rePlaySetBuffer();

    boolean setLinkType(LPConstants.LPLinkType linkType);

    LPConstants.LPLinkType getLinkType();

    int getCurrentUdpDownLinkIndex();

    void setCurrentUdpDownLinkIndex(int index);

    /**
     * Video size changes come as a Flowable while link type uses an Observable, so only size
     * updates carry backpressure handling.
     */
    Flowable<LPVideoSizeModel> getObservableOfVideoSizeChange();

    Observable<LPConstants.LPLinkType> getObservableOfLinkType();

    ConcurrentHashMap<Integer, LPAVMediaModel> getChmUserStream();

    void addPlayerListener(LPPlayerListener playerListener);

    void removePlayerListener(LPPlayerListener playerListener);

    boolean isVideoPlaying(String userId);

    void setOnPlayReadyListener(LPOnPlayReadyListener listener);

}
