/*
 * Playback room contract layered on LiveRoom: it exposes video and audio URLs, the signal file
 * path and expression resources, and controls playback through play, pause, seekTo and speedUp.
 * Video status is published as an RxJava Observable of Boolean. Player events reach a single
 * OnPlayerListener.
 */
package com.zenberix.player.playback;

import com.zenberix.livecore.context.LiveRoom;
import com.zenberix.livecore.launch.LPLaunchListener;
import com.zenberix.player.BJPlayerView;
import com.zenberix.player.playback.mocklive.OnPlayerListener;

import io.reactivex.Observable;

import java.util.HashMap;

/**
 * Playback Room class
 */

public interface PBRoom extends LiveRoom {

    /**
     * 开始播放
     */
    void play();


    /**
     * 获取视频url
     */
    String getVideoUrl();

    /**
     * 获取音频url
     */
    String getAudioUrl();

    /**
     * 获取表情资源数组
     */
    HashMap<String, String> getExpressionFiles();

    /**
     * 获取信号文件路径
     */
    String getPackageSignalFile();
    /**
     * 设置OnPlayerListener监听，获取播放器中的状态及回放事件
     */
    void setOnPlayerListener(OnPlayerListener listener);



    /**
     * 暂停播放
     */
    void pause();

    /**
     * 跳转到指定位置
     */
    void seekTo(int progress);

    /**
     * 加速播放
     */
    void speedUp(float speed);

    /**
     * 获取是否播放中
     */
    boolean isPlaying();

    /**
     * 获取视频状态的观察者对象
     */
    Observable<Boolean> getObservableOfVideoStatus();


    /**
     * Takes an LPLaunchListener that receives the outcome of entering the room.
     */
    void enterRoom(LPLaunchListener enterRoomListener);

    /**
     * Attaches a BJPlayerView to this room.
     */
    void bindPlayerView(BJPlayerView playerView);
}
