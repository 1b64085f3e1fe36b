/*
 * Declares the player contract: integer info and error codes, a PlayerState set of state values,
 * control and query methods, and one callback interface per event, each with its own setter.
 * Implementations own the playback work; callers pick a source with setDataSource, prepare it
 * asynchronously with prepareAsync, and then drive it with start, pause, seekTo and stop.
 * MediaPlayerProxy in this package forwards every method to a wrapped implementation and runs its
 * setup steps in that order.
 */
package com.zenberix.player.mediaplayer;

import android.view.SurfaceView;

import java.io.IOException;

/**
 * 类描述：播放器接口类
 */
public interface IMediaPlayer {

    /** 未设置状态 */
    public final static int MEDIA_INFO_UNKNOWN = 1;

    /**
     * Info and error codes are separate number spaces: MEDIA_INFO_UNKNOWN and MEDIA_ERROR_UNKNOWN
     * are both 1, so a bare code can only be read together with the callback that delivered it.
     */
    public final static int MEDIA_INFO_STARTED_AS_NEXT = 2;

    /** 开始渲染 */
    public final static int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    /**
     * The 7xx codes cover track lag, buffering and bandwidth; 701 and 702 mark the start and end
     * of one buffering stall.
     */
    public final static int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;

    /** 缓冲开始 */
    public final static int MEDIA_INFO_BUFFERING_START = 701;
    /** 缓冲结束 */
    public final static int MEDIA_INFO_BUFFERING_END = 702;
    /** 网速 */
    public final static int MEDIA_INFO_NETWORK_BANDWIDTH = 703;

    /**
     * The 8xx codes concern stream layout, seekability and metadata, and the 9xx codes concern
     * timed text and subtitles.
     */
    public final static int MEDIA_INFO_BAD_INTERLEAVING = 800;
    public final static int MEDIA_INFO_NOT_SEEKABLE = 801;
    public final static int MEDIA_INFO_METADATA_UPDATE = 802;
    public final static int MEDIA_INFO_TIMED_TEXT_ERROR = 900;
    public final static int MEDIA_INFO_UNSUPPORTED_SUBTITLE = 901;
    public final static int MEDIA_INFO_SUBTITLE_TIMED_OUT = 902;

    /**
     * 渲染音频
     */
    public final static int MEDIA_INFO_AUDIO_RENDERING_START = 10002;

    /** 视频旋转角度改变 */
    public static final int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;

    /** 未知错误 */
    public final static int MEDIA_ERROR_UNKNOWN = 1;
    /** 流媒体服务挂掉 */
    public final static int MEDIA_ERROR_SERVER_DIED = 100;
    /** 媒体格式错误 */
    public final static int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;

    /** 文件/网络错误 */
    public final static int MEDIA_ERROR_IO = -1004;

    /** 格式错误 */
    public final static int MEDIA_ERROR_MALFORMED = -1007;
    /** 不支持的，一般为编码问题 */
    public final static int MEDIA_ERROR_UNSUPPORTED = -1010;

    /** 超时 */
    public final static int MEDIA_ERROR_TIMED_OUT = -110;

    // Ijk 特有
    public final static int MEDIA_ERROR_IJK_DEFAULT = -10000;




    public void setDisplay(SurfaceView sh);


    /**
     * The second argument is a position; MediaPlayerProxy.startPlay passes its own position here
     * unchanged. IOException is checked, so every direct caller must catch or declare it.
     */
    public void setDataSource(String path, int position) throws IOException, IllegalArgumentException,
            IllegalStateException;

    /**
     * getDataSource:(获取设置的网络数据源)
     *
     * @return
     */
    public String getDataSource();

    /**
     * 异步播放
     */
    public void prepareAsync() throws IllegalStateException;

    /**
     * 方法描述：播放
     */
    public void start() throws IllegalStateException;

    /**
     * 方法描述：停止播放
     */
    public void stop() throws IllegalStateException;

    /**
     * 方法描述：暂停播放
     */
    public void pause() throws IllegalStateException;


    /**
     * MediaPlayerProxy.startPlay always passes true here during setup.
     */
    public void setScreenOnWhilePlaying(boolean screenOn);

    /**
     * getVideoWidth:(获取当前宽度)
     *
     * @return
     */
    public int getVideoWidth();

    /**
     * getVideoHeight:(获取当前高度)
     *
     * @return
     */
    public int getVideoHeight();


    public int getPlayState();

    /**
     * Separate from getPlayState; the interface does not tie the two results together.
     */
    public boolean isPlaying();

    /**
     * setOnUpdatePlayPositionListener:(设置定时获取播放时间监听器)
     *
     * @param listener
     */
    public void setOnUpdatePlayPositionListener(OnUpdatePlayPositionListener listener);

    /**
     * seekTo:(跳转到指定位置播放)
     *
     * @param position
     * @throws IllegalStateException
     */
    public void seekTo(long position) throws IllegalStateException;

    /**
     * getCurrentPosition:(获取当前位置)
     *
     * @return
     */
    public long getCurrentPosition();

    /**
     * getDuration:(获取数据源时长)
     *
     * @return
     */
    public long getDuration();

    /**
     * release:(释放)
     */
    public void release();

    /**
     * reset:(重置)
     */
    public void reset();

    /**
     * setSpeedUp:(视频加速/加倍)
     *
     * @param speed
     */
    public void setSpeedUp(float speed);

    /**
     * setVolume:(设置音量)
     *
     * @param leftVolume
     * @param rightVolume
     */
    public void setVolume(float leftVolume, float rightVolume);

    /**
     * getAudioSessionId:(获取AudioSessionId,类似于audioTrackId)
     *
     * @return
     */
    public int getAudioSessionId();

    /**
     * onDestroy, release, reset and close are four distinct teardown calls; the proxy forwards
     * each one on its own and never chains them.
     */
    public void onDestroy();

    /**
     * Takes an android.media.AudioManager stream constant; startPlay passes STREAM_MUSIC.
     */
    public void setAudioStreamType(int streamtype);

    /**
     * Numerator and denominator of the sample aspect ratio, the same pair that
     * OnVideoSizeChangedListener receives. Display width is width * num / den; for example, 720 *
     * 32 / 27 gives 853.
     */
    public int getVideoSarNum();
    public int getVideoSarDen();

    /**
     * Looping is a stored flag that isLooping reads back.
     */
    public void setLooping(boolean isLooping);

    public boolean isLooping();

    public void close();

    /**
     * setDecodeListener:(设置获取分离的音频数据的监听)
     *
     * @param listener
     */
    public void setDecodeListener(OnDecodeListener listener);

    /**
     * setOnPreparedListener:(准备播放监听)
     *
     * @param listener
     */
    public void setOnPreparedListener(OnPreparedListener listener);

    /**
     * setOnCompletionListener:(播放结束监听)
     *
     * @param listener
     */
    public void setOnCompletionListener(OnCompletionListener listener);

    /**
     * setOnBufferingUpdateListener:(播放缓冲/进度 监听)
     *
     * @param listener
     */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    /**
     * Kept apart from OnBufferingUpdateListener, which reports a percent; this listener gets only
     * the player, with no amount.
     */
    public void setOnBufferingBlockListener(OnBufferingBlockListener listener);

    /**
     * setOnSeekCompleteListener:(跳转完成监听器)
     *
     * @param listener
     */
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    /**
     * setOnVideoSizeChangedListener:(视频宽高改变监听器)
     *
     * @param listener
     */
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    /**
     * setOnErrorListener:(出错监听回调)
     *
     * @param listener
     */
    public void setOnErrorListener(OnErrorListener listener);

    /**
     * setOnInfoListener:(信息回调, 如缓冲, 播放进度等状态)
     *
     * @param listener
     */
    public void setOnInfoListener(OnInfoListener listener);

    /**
     * 播放状态回调
     */
    public void setOnCatonListener(OnCatonListener listener);

    /**
     * 设置播放开始前的回调监听
     */
    public void setOnWillPlayListener(OnWillPlayListener listener);

    /**
     * The non-zero states are distinct powers of two (1, 2, 4, 8, 16), so a mask such as
     * STATE_PAUSED | STATE_PLAYING (12) can test several states at once. STATE_STOPPED is 0 and
     * can only be matched by equality.
     */
    public static class PlayerState {

        // 停止
        public final static int STATE_STOPPED = 0;
        // 正在准备
        public final static int STATE_PREPARING = 1;
        // 准备完成
        public final static int STATE_PREPARED = 2;
        // 暂停
        public final static int STATE_PAUSED = 4;
        // 正在播放
        public final static int STATE_PLAYING = 8;
        // 结束播放
        public final static int STATE_COMPLETED = 16;
    }

    public interface OnWillPlayListener {
        /**
         * onWillPlay:(该方法用来在播放器开始加载和播放之前调用)
         *
         * @param player
         */
        void onWillPlay(IMediaPlayer player);
    }

    /**
     * The position here is an int, while getCurrentPosition returns a long, so large values are
     * narrower in this callback.
     */
    public interface OnUpdatePlayPositionListener {
        /**
         * onUpdatePlayPosition:(定时获取当前播放进度)
         *
         * @param player
         * @param position
         */
        void onUpdatePlayPosition(IMediaPlayer player, int position);
    }


    /**
     * Receives raw bytes with no length, offset or format argument; the whole array is the
     * payload.
     */
    public interface OnDecodeListener {
        /**
         * 方法描述：onDecodeBuffer
         *
         * @param data
         */
        void onDecodeBuffer(byte[] data);
    }

    public interface OnPreparedListener {
        /**
         * 方法描述：onPrepared
         *
         * @param mp
         */
        void onPrepared(IMediaPlayer mp);
    }


    public interface OnCompletionListener {
        /**
         * 方法描述：onCompletion
         *
         * @param mp
         */
        void onCompletion(IMediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        /**
         * 方法描述：onBufferingUpdate
         *
         * @param mp
         * @param percent
         */
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    public interface OnBufferingBlockListener {
        /**
         * 用来通知缓冲时间过长
         *
         * @param mp
         */
        void onBufferingBlock(IMediaPlayer mp);
    }

    public interface OnSeekCompleteListener {
        /**
         * 方法描述：onSeekComplete
         *
         * @param mp
         */
        void onSeekComplete(IMediaPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        /**
         * Carries the new size together with the same sample-aspect pair as getVideoSarNum and
         * getVideoSarDen, so a listener can compute the display size without querying the player.
         */
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den);
    }

    public interface OnErrorListener {

        /**
         * what and extra are plain ints; the MEDIA_ERROR constants above, including negative ones
         * such as MEDIA_ERROR_IO (-1004), are the error codes this interface declares.
         */
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {

        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    /**
     * 用来通知播放过程中是否卡屏
     */
    public interface OnCatonListener {

        /**
         * Unlike the info and error callbacks, this one receives a String instead of numeric
         * codes.
         */
        public boolean onCaton(IMediaPlayer mp, String s);
    }

}
