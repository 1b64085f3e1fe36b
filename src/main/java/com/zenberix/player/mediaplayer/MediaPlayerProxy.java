/*
 * Wraps another IMediaPlayer and forwards every call to it unchanged. Two behaviours are its own:
 * setDataSource swallows IOException, and startPlay runs the setup sequence in one call. That
 * sequence is data source, audio stream type, screen-on flag, then asynchronous prepare. The
 * wrapped player holds all state; the proxy keeps only the reference.
 */
package com.zenberix.player.mediaplayer;

import android.media.AudioManager;
import android.util.Log;
import android.view.SurfaceView;

import com.zenberix.player.BJFileLog;

import java.io.IOException;

public class MediaPlayerProxy extends AbstractMediaPlayer{
    /**
     * The single delegate behind every method. It is stored without a null check, so every call
     * needs a non-null player from the constructor.
     */
    private IMediaPlayer mInternalMediaPlayer;

    public MediaPlayerProxy (IMediaPlayer mp)
    {
        mInternalMediaPlayer = mp;
    }

    @Override
    public void setDisplay(SurfaceView sh) {
        mInternalMediaPlayer.setDisplay(sh);
    }

    @Override
    public void setDataSource(String path, int type) {
        try {
            // An IOException is printed and dropped, so callers get no exception. Unchecked
            // IllegalArgument and IllegalState exceptions still propagate.
            mInternalMediaPlayer.setDataSource(path, type);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getDataSource() {
        return mInternalMediaPlayer.getDataSource();
    }

    @Override
    public void prepareAsync(){
        mInternalMediaPlayer.prepareAsync();
    }

    /**
     * Each step depends on the one before it, so the data source is set first and prepareAsync
     * last. Any exception is caught and printed, and the remaining steps are skipped. For example,
     * if setAudioStreamType throws IllegalStateException, prepareAsync never runs and no listener
     * hears of it. An IOException inside setDataSource is already swallowed there, so the sequence
     * continues to prepareAsync.
     */
    public void startPlay(String path, int position) {
        try {
            BJFileLog.d(MediaPlayerProxy.class,"startPlay","position:"+position);
            setDataSource(path, position);
            // Each log line marks that the step before it returned, which shows how far setup got.
            Log.i("MediaPlayerProxy","setDataSource over");
            setAudioStreamType(AudioManager.STREAM_MUSIC);
            Log.i("MediaPlayerProxy","setAudioStreamType over");
            setScreenOnWhilePlaying(true);
            Log.i("MediaPlayerProxy","setScreenOnWhilePlaying over");
            // Only begins preparation; startPlay never calls start itself.
            prepareAsync();
            Log.i("MediaPlayerProxy","prepareAsync over");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        // No try block here: any exception the wrapped player throws reaches the caller, unlike in
        // setDataSource.
        mInternalMediaPlayer.start();
    }

    @Override
    public void stop() {
        mInternalMediaPlayer.stop();
    }

    @Override
    public void pause() {
        mInternalMediaPlayer.pause();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mInternalMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        return mInternalMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mInternalMediaPlayer.getVideoHeight();
    }

    @Override
    public int getPlayState() {
        return mInternalMediaPlayer.getPlayState();
    }

    @Override
    public boolean isPlaying() {
        return mInternalMediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long msec) {
        mInternalMediaPlayer.seekTo(msec);
    }

    @Override
    public long getCurrentPosition() {
        return mInternalMediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mInternalMediaPlayer.getDuration();
    }

    @Override
    public void release() {
        mInternalMediaPlayer.release();
    }

    @Override
    public void reset() {
        mInternalMediaPlayer.reset();
    }

    @Override
    public void setSpeedUp(float speed) {
        mInternalMediaPlayer.setSpeedUp(speed);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mInternalMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public int getAudioSessionId() {
        return mInternalMediaPlayer.getAudioSessionId();
    }

    @Override
    public void onDestroy() {
        mInternalMediaPlayer.onDestroy();
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        mInternalMediaPlayer.setAudioStreamType(streamtype);
    }

    @Override
    public int getVideoSarNum() {
        return mInternalMediaPlayer.getVideoSarNum();
    }

    @Override
    public int getVideoSarDen() {
        return mInternalMediaPlayer.getVideoSarDen();
    }

    @Override
    public void setLooping(boolean isLooping) {
        mInternalMediaPlayer.setLooping(isLooping);
    }

    @Override
    public boolean isLooping() {
        return mInternalMediaPlayer.isLooping();
    }

    @Override
    public void close() {
        mInternalMediaPlayer.close();
    }

    @Override
    public void setDecodeListener(OnDecodeListener listener) {
        mInternalMediaPlayer.setDecodeListener(listener);
    }

    /**
     * Listener setters pass the listener straight to the wrapped player, and the proxy keeps no
     * copy of it.
     */
    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mInternalMediaPlayer.setOnPreparedListener(listener);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mInternalMediaPlayer.setOnCompletionListener(listener);
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mInternalMediaPlayer.setOnBufferingUpdateListener(listener);
    }

    @Override
    public void setOnBufferingBlockListener(OnBufferingBlockListener listener) {
        mInternalMediaPlayer.setOnBufferingBlockListener(listener);
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mInternalMediaPlayer.setOnSeekCompleteListener(listener);
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mInternalMediaPlayer.setOnVideoSizeChangedListener(listener);
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mInternalMediaPlayer.setOnErrorListener(listener);
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mInternalMediaPlayer.setOnInfoListener(listener);
    }

    @Override
    public void setOnCatonListener(OnCatonListener listener) {
        mInternalMediaPlayer.setOnCatonListener(listener);
    }

    @Override
    public void setOnUpdatePlayPositionListener(OnUpdatePlayPositionListener listener) {
        mInternalMediaPlayer.setOnUpdatePlayPositionListener(listener);
    }

    @Override
    public void setOnWillPlayListener(OnWillPlayListener listener) {
        mInternalMediaPlayer.setOnWillPlayListener(listener);
    }
}
