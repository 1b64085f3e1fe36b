/*
 * Wraps android.media.MediaPlayer behind the IMediaPlayer contract. The constructor routes every
 * engine callback into the base class's notify methods and state. The usual order is
 * setDataSource, prepareAsync, then start. On prepare it seeks to the saved start position and
 * begins a timer that reports the position in whole seconds. release and reset end the timer;
 * after release, the methods guarded by mIsReleased return 0 or do nothing.
 */
package com.zenberix.player.mediaplayer;

import android.media.MediaPlayer;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 系统播放器 android.media.MediaPlayer 的封装。位置和时长以秒为单位。<br/>
 */
public class AndroidMediaPlayer extends AbstractMediaPlayer {

    /**
     * One engine per wrapper. It is never recreated, so after release this wrapper cannot play
     * again.
     */
    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private String mDataSource;
    /**
     * In seconds; 0 means start from the beginning. It is used once on prepare and then cleared.
     */
    private int mStartPosition;
    /**
     * Volatile, so the timer thread sees a release made on another thread.
     */
    private volatile boolean mIsReleased;
    private Timer mUpdatePositionTimer;

    public AndroidMediaPlayer() {
        // Sets the prepared state, notifies, applies the start position, then announces play and
        // starts the timer. Playback itself only begins when the caller calls start.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setPlayerState(PlayerState.STATE_PREPARED);
                notifyOnPrepared();
                if (mStartPosition > 0) {
                    // A saved start of 30 seeks to 30000 ms. It is cleared so a later prepare does
                    // not seek again.
                    seekTo(mStartPosition);
                    mStartPosition = 0;
                }
                notifyOnWillPlay();
                startUpdatePositionTimer();
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setPlayerState(PlayerState.STATE_COMPLETED);
                notifyOnCompletion();
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                notifyOnBufferingUpdate(percent);
            }
        });
        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                notifyOnSeekComplete();
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // The platform engine reports no sample aspect ratio, so 1:1 is passed, matching
                // getVideoSarNum and getVideoSarDen.
                notifyOnVideoSizeChanged(width, height, 1, 1);
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Passes on whether a listener handled the error. False lets the platform player
                // go on to its completion callback.
                return notifyOnError(what, extra);
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return notifyOnInfo(what, extra);
            }
        });
    }

    @Override
    public void setDisplay(SurfaceView sh) {
        if (!mIsReleased && sh != null) {
            mMediaPlayer.setDisplay(sh.getHolder());
        }
    }

    @Override
    public void setDataSource(String path, int position) throws IOException {
        // The engine is called before the fields are set, so a failing path throws and leaves the
        // last source and start position in place.
        mMediaPlayer.setDataSource(path);
        mDataSource = path;
        mStartPosition = position;
    }

    @Override
    public String getDataSource() {
        return mDataSource;
    }

    @Override
    public void prepareAsync() {
        mMediaPlayer.prepareAsync();
        // The state is set after the call, so it stays unchanged if prepareAsync throws.
        setPlayerState(PlayerState.STATE_PREPARING);
    }

    @Override
    public void start() {
        // Start is ignored while stopped or after release. A caller must go through prepareAsync
        // after setDataSource or stop.
        if (!mIsReleased && getPlayState() != PlayerState.STATE_STOPPED) {
            mMediaPlayer.start();
            setPlayerState(PlayerState.STATE_PLAYING);
        }
    }

    @Override
    public void stop() {
        mMediaPlayer.stop();
        setPlayerState(PlayerState.STATE_STOPPED);
    }

    @Override
    public void pause() {
        // Pausing is ignored when stopped, completed or released.
        if (!mIsReleased && getPlayState() != PlayerState.STATE_STOPPED && getPlayState() != PlayerState.STATE_COMPLETED) {
            mMediaPlayer.pause();
            setPlayerState(PlayerState.STATE_PAUSED);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        return mMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mMediaPlayer.getVideoHeight();
    }

    @Override
    public void seekTo(long position) {
        // Positions are whole seconds and the engine takes milliseconds: seekTo(90) asks for 90000
        // ms.
        mMediaPlayer.seekTo((int) (position * 1000));
    }

    @Override
    public synchronized long getCurrentPosition() {
        // The milliseconds are divided as integers, so 1999 ms reads as 1 second. It is
        // synchronized with release so the timer never reads a released engine.
        return mIsReleased ? 0 : mMediaPlayer.getCurrentPosition() / 1000;
    }

    @Override
    public long getDuration() {
        return mIsReleased ? 0 : mMediaPlayer.getDuration() / 1000;
    }

    /**
     * Safe to call more than once: only the first call releases the engine, but the timer is
     * stopped every time.
     */
    @Override
    public synchronized void release() {
        stopUpdatePositionTimer();
        if (!mIsReleased) {
            mIsReleased = true;
            mMediaPlayer.release();
            setPlayerState(PlayerState.STATE_STOPPED);
        }
    }

    @Override
    public void reset() {
        // Returns the engine to idle, so a new setDataSource may follow; a pending start position
        // is dropped too.
        mMediaPlayer.reset();
        setPlayerState(PlayerState.STATE_STOPPED);
        stopUpdatePositionTimer();
        mStartPosition = 0;
    }

    @Override
    public void setSpeedUp(float speed) {
        mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(speed));
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public int getAudioSessionId() {
        return mMediaPlayer.getAudioSessionId();
    }

    @Override
    public void onDestroy() {
        // Teardown is the same as release.
        release();
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        mMediaPlayer.setAudioStreamType(streamtype);
    }

    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public void setLooping(boolean isLooping) {
        mMediaPlayer.setLooping(isLooping);
    }

    @Override
    public boolean isLooping() {
        return mMediaPlayer.isLooping();
    }

    @Override
    public void close() {
        release();
    }

    @Override
    public void setDecodeListener(OnDecodeListener listener) {
    }

    private void startUpdatePositionTimer() {
        // Any earlier timer is cancelled first, so a second prepare never leaves two timers
        // running.
        stopUpdatePositionTimer();
        mUpdatePositionTimer = new Timer();
        mUpdatePositionTimer.schedule(new TimerTask() {
            // Starts at -1 so the first tick always reports, even at position 0.
            private long lastPos = -1;

            @Override
            public void run() {
                long pos = getCurrentPosition();
                // Only changes are reported. With ticks every 255 ms and whole-second positions,
                // normal playback reports about once per second. The callback runs on the timer's
                // own thread, not the main thread.
                if (pos != lastPos) {
                    notifyOnUpdatePlayPosition((int) pos);
                    lastPos = pos;
                }
            }
        }, 200, 255);
    }

    private void stopUpdatePositionTimer() {
        if (mUpdatePositionTimer != null) {
            mUpdatePositionTimer.cancel();
            mUpdatePositionTimer = null;
        }
    }
}
