package com.zenberix.player.mediaplayer;

/**
 * 播放器基类：保存播放状态和各个回调，子类通过 notify* 方法分发事件。<br/>
 */
public abstract class AbstractMediaPlayer implements IMediaPlayer {

    private volatile int mPlayState = PlayerState.STATE_STOPPED;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnBufferingBlockListener mOnBufferingBlockListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnCatonListener mOnCatonListener;
    private OnUpdatePlayPositionListener mOnUpdatePlayPositionListener;
    private OnWillPlayListener mOnWillPlayListener;

    protected void setPlayerState(int state) {
        mPlayState = state;
    }

    @Override
    public int getPlayState() {
        return mPlayState;
    }

    @Override
    public boolean isPlaying() {
        return mPlayState == PlayerState.STATE_PLAYING;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setOnBufferingBlockListener(OnBufferingBlockListener listener) {
        mOnBufferingBlockListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public void setOnCatonListener(OnCatonListener listener) {
        mOnCatonListener = listener;
    }

    @Override
    public void setOnUpdatePlayPositionListener(OnUpdatePlayPositionListener listener) {
        mOnUpdatePlayPositionListener = listener;
    }

    @Override
    public void setOnWillPlayListener(OnWillPlayListener listener) {
        mOnWillPlayListener = listener;
    }

    protected final void notifyOnPrepared() {
        if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(this);
    }

    protected final void notifyOnCompletion() {
        if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(this);
    }

    protected final void notifyOnBufferingUpdate(int percent) {
        if (mOnBufferingUpdateListener != null) mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
    }

    protected final void notifyOnBufferingBlock() {
        if (mOnBufferingBlockListener != null) mOnBufferingBlockListener.onBufferingBlock(this);
    }

    protected final boolean notifyOnCaton(String s) {
        return mOnCatonListener != null && mOnCatonListener.onCaton(this, s);
    }

    protected final void notifyOnSeekComplete() {
        if (mOnSeekCompleteListener != null) mOnSeekCompleteListener.onSeekComplete(this);
    }

    protected final void notifyOnVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        if (mOnVideoSizeChangedListener != null) mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height, sarNum, sarDen);
    }

    protected final boolean notifyOnError(int what, int extra) {
        return mOnErrorListener != null && mOnErrorListener.onError(this, what, extra);
    }

    protected final boolean notifyOnInfo(int what, int extra) {
        return mOnInfoListener != null && mOnInfoListener.onInfo(this, what, extra);
    }

    protected final void notifyOnUpdatePlayPosition(int position) {
        if (mOnUpdatePlayPositionListener != null) mOnUpdatePlayPositionListener.onUpdatePlayPosition(this, position);
    }

    protected final void notifyOnWillPlay() {
        if (mOnWillPlayListener != null) mOnWillPlayListener.onWillPlay(this);
    }
}
