package com.zenberix.player.playback.mocklive;

import com.baijiahulian.common.networkv2.HttpException;
import com.zenberix.player.BJPlayerView;
import com.zenberix.player.bean.CloudMarkPointModel;
import com.zenberix.player.bean.SectionItem;
import com.zenberix.player.bean.VideoItem;
import com.zenberix.player.mediaplayer.IMediaPlayer;

/**
 * Callbacks a player view sends to its listener during playback: readiness, completion with the
 * current video and section, position and seek updates, size, definition and speed changes,
 * errors, CDN changes from the playback service, the result of loading section info (with an
 * HttpException on failure), and cloud mark point data. Most methods take the BJPlayerView that
 * raised the event as a parameter.
 */
public interface OnPlayerListener {
    /**
     * 播放器准备好
     */
    public void onVideoPrepared(BJPlayerView mediaPlayer);

    /**
     * 视频播放结束
     */
    public void onPlayCompleted(BJPlayerView mediaPlayer,VideoItem videoItem, SectionItem itemCurrent);

    /**
     * 更新当前位置
     */
    public void onUpdatePosition(BJPlayerView bjPlayerView, int position);

    /**
     * 回放服务返回的CDN更新
     *
     * @param cdn 新的CDN
     */
    public void onPBCDNChanged(String cdn);

    /**
     * 更新视频大小
     */
    public void onVideoSizeChanged(IMediaPlayer mediaPlayer, int width, int height, int sarNum, int sarDen);

    /**
     * 根据sectionId获取详细数据之后回调
     */
    public void onVideoInfoInitialized(BJPlayerView bjPlayerView, long sectionId, HttpException error);

    /**
     * 播放出错
     */
    public void onError(BJPlayerView mediaPlayer, int error);

    /**
     * 清晰度变化
     */
    public void onVideoDefinition(BJPlayerView mediaPlayer, int newDefinition);

    /**
     * 播放速度
     */
    public void onSpeedUp(BJPlayerView bjPlayerView,float speed);

    public void onSeekComplete(BJPlayerView bjPlayerView,int position);

    public void onCloudMarkPointRequestSuccess(CloudMarkPointModel markPointModel);
}
