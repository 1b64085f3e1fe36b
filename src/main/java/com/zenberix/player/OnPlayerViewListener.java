/*
 * The contract through which a BJPlayerView reports playback to its host: video info loading,
 * preparation, play and pause, seeks, position updates, definition and speed changes, completion,
 * errors, video size changes and CDN changes. Most callbacks pass the reporting view, so one
 * listener can serve several players.
 */
package com.zenberix.player;

import com.baijiahulian.common.networkv2.HttpException;
import com.zenberix.player.bean.CloudMarkPointModel;
import com.zenberix.player.bean.SectionItem;
import com.zenberix.player.bean.VideoItem;
import com.zenberix.player.mediaplayer.IMediaPlayer;

public interface OnPlayerViewListener {
    // 成功初始化视频信息
    void onVideoInfoInitialized(BJPlayerView view, HttpException exception);

    /**
     * Delivers cloud mark point data once its request succeeds; this interface declares no failure
     * callback for that request.
     */
    void onCloudMarkPointRequestSuccess(CloudMarkPointModel model);

    // 视频解码准备完成
    void onVideoPrepared(BJPlayerView view);

    // 开始播放
    void onPlay(BJPlayerView view);

    // 暂停播放
    void onPause(BJPlayerView view);

    // seek 完成
    void onSeekComplete(BJPlayerView view, int position);

    // 更新视频进度
    void onUpdatePosition(BJPlayerView view, int position);

    /**
     * 播放流切换
     */
    void onVideoDefinition(BJPlayerView view, int definition);

    // 播放完成
    void onPlayCompleted(BJPlayerView view, VideoItem item, SectionItem currentSection);

    // 播放器错误 播放结束
    void onError(BJPlayerView view, int errorCode);

    /**
     * 播放速度改变
     */
    void onSpeedUp(BJPlayerView view, float currentSpeed);

    /**
     * IMediaPlayer.OnVideoSizeChangedListener
     */
    void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den);

    /**
     * cdn 改变
     */
    void onCDNChanged(String cdn);

}
