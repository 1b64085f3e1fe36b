/*
 * Wraps the ijkplayer IjkMediaPlayer behind the AbstractMediaPlayer interface, converting between
 * this API's whole seconds and the library's milliseconds. The constructor creates the native
 * player, applies a fixed option set and routes the library's callbacks through a weakly held
 * listener holder into the inherited notify methods. A caller sets a display and a data source,
 * then calls prepareAsync. onPrepared seeks to the saved start position and starts a timer that
 * reports position changes. start() either plays at once or waits for the SurfaceView's surface,
 * and integer states (0, 1, 2, 4, 8, 16) are recorded through setPlayerState as calls and
 * callbacks run, with start and pause checking them before acting.
 */
package com.zenberix.player.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.zenberix.BJVideoPlayerSDK;
import com.zenberix.player.BJFileLog;
import com.zenberix.player.playback.dataloader.DispatchAsync;
import com.zenberix.player.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

public class IJKMediaPlayer extends AbstractMediaPlayer {

    private static final String TAG = IJKMediaPlayer.class.getSimpleName();

    //标记播放器是否进入后台
    public static boolean isPlayBackground = false;


    private IjkMediaPlayer mMediaPlayer;
    private IjkMediaPlayerListenerHolder ijkMediaPlayerListenerHolder;

    /**
     * Guards construction and setDisplay, so a display cannot be attached while the native player
     * and its listeners are still being set up.
     */
    private final Object mInitLock = new Object();
    //播放时，等待SurfaceView一起使用
    private SurfaceView _surfaceView;
    private String mDataSource;
    //开始播放的位置
    private int mStartPosition;

    /**
     * Set once in release() and never cleared; setDisplay, start and pause check it so they do
     * nothing once the native player is released.
     */
    private volatile boolean mIsReleased = false;

    private volatile Long lastPosOnPause = null;

    /**
     * Created through startUpdatePositionTimer from onPrepared and cancelled by release and reset;
     * volatile so a replacement or null written on one thread is seen by others.
     */
    private volatile Timer updatePositionTimer = null;

    /**
     * 转化视频的口令
     */
    private static final String BASE_MASK_WZ1 = "YOUR_WZ1_BASE_MASK";

    private long fileSize;
    private String videoPath;
    private Context context;
    private IMediaPlayer.OnDecodeListener decodeListener;

    /**
     * Options are applied before any data source can be set, and the same holder object is
     * registered for all eight library callbacks.
     */
    public IJKMediaPlayer(Context context) {
        this.context = context;

        synchronized (mInitLock) {
            Log.d(TAG, "use IjkMediaPlayer of :" + IjkMediaPlayer.class.getCanonicalName());

            String canonicalName = IjkMediaPlayer.class.getCanonicalName();
            BJFileLog.d(IJKMediaPlayer.class, TAG, "use IjkMediaPlayer of :" + canonicalName);

            mMediaPlayer = new IjkMediaPlayer();

            // The log level is set through a static call on the native library, not on this one
            // instance.
            IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_WARN);

            setIJKOption();

            ijkMediaPlayerListenerHolder = new IjkMediaPlayerListenerHolder(this);
            mMediaPlayer.setOnPreparedListener(ijkMediaPlayerListenerHolder);
            mMediaPlayer.setOnVideoSizeChangedListener(ijkMediaPlayerListenerHolder);
            mMediaPlayer.setOnCompletionListener(ijkMediaPlayerListenerHolder);
            mMediaPlayer.setOnErrorListener(ijkMediaPlayerListenerHolder);
            mMediaPlayer.setOnInfoListener(ijkMediaPlayerListenerHolder);
            mMediaPlayer.setOnBufferingUpdateListener(ijkMediaPlayerListenerHolder);
            mMediaPlayer.setOnSeekCompleteListener(ijkMediaPlayerListenerHolder);
            mMediaPlayer.setOnTimedTextListener(ijkMediaPlayerListenerHolder);
        }
    }

    /**
     * Ignored when released or given null; the view is remembered so start() can check its surface
     * and re-attach it once the surface exists.
     */
    @Override
    public void setDisplay(SurfaceView sh) {
        synchronized (mInitLock) {
            if (!mIsReleased && sh != null) {
                mMediaPlayer.setDisplay(sh.getHolder());
                _surfaceView = sh;
            }
        }
    }

    /**
     * Picks one of three paths from the string: a file URI read through FileMediaDataSource, an
     * absolute path passed straight to the player or read through a masked FileMediaDataSource, or
     * anything else treated as a URL that gets a uuid query parameter. The start position is only
     * stored here and applied in onPrepared.
     */
    @Override
    public void setDataSource(String path, int positionSeconds) throws IOException, IllegalArgumentException, IllegalStateException {
        this.videoPath = path;
        BJFileLog.d(IJKMediaPlayer.class, "setDataSource", "position:" + positionSeconds);
        if (null != mMediaPlayer) {
            Uri uri = Uri.parse(path);
            String scheme = uri.getScheme();
            // A bare absolute path has no scheme, so it falls to the else branch.
            if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase("file")) {
                FileMediaDataSource dataSource = new FileMediaDataSource(new File(uri.toString().substring("file://".length())));
                mMediaPlayer.setDataSource(dataSource);
            } else {
                if (path.startsWith("/")) {
                    File file = new File(path);
                    if (file.exists() && file.isFile()) {
                        String fileSuffix = FileUtils.getFileSuffix(file);
                        String baseMask = getBaseMask(fileSuffix);
                        // Direct playback by path happens only when the suffix has no mask and no
                        // decode listener is set; for example a .mp4 file with no listener goes
                        // straight to the player.
                        if (TextUtils.isEmpty(baseMask) && decodeListener == null) {
                            mMediaPlayer.setDataSource(videoPath);
                        } else {
                            // With a decode listener but no mask, getNewMask receives an empty
                            // string and returns an empty array.
                            char[] newMask = getNewMask(baseMask, file.length());
                            FileMediaDataSource dataSource = new FileMediaDataSource(new File(path));
                            dataSource.setMask(newMask);
                            dataSource.setOnDecodeListener(decodeListener);
                            mMediaPlayer.setDataSource(dataSource);
                        }
                    } else {
                        if (context != null) {
                            Toast.makeText(context, "视频文件不存在，请重新下载", Toast.LENGTH_LONG).show();
                        }
                        // Returning here leaves mDataSource and mStartPosition as they were before
                        // this call.
                        return;
                    }
                } else {
                    try {
                        String uuid = BJVideoPlayerSDK.getInstance().getUUID();
                        try {
                            URI videoUrl = new URI(videoPath);
                            String apiPath;
                            // The uuid is joined with ? when the URL has no query and with &
                            // otherwise, so a URL ending in ?a=1 ends in ?a=1&uuid= followed by
                            // the value.
                            if (videoUrl.getQuery() == null) {
                                apiPath = videoPath + "?uuid=" + uuid;
                            } else {
                                apiPath = videoPath + "&uuid=" + uuid;
                            }
                            videoPath = apiPath;
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        mMediaPlayer.setDataSource(videoPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            Log.d(TAG, "setDataSource " + path + " " + positionSeconds);

            BJFileLog.d(IJKMediaPlayer.class, TAG, "setDataSource " + path + " " + positionSeconds);
        }
        // Stores the caller's original path, so getDataSource never shows the appended uuid.
        mDataSource = path;
        mStartPosition = positionSeconds;
    }

    /**
     * Returns a mask only for the wz1 suffix; null, empty, mp4 and any other suffix give an empty
     * string.
     */
    private String getBaseMask(String suffix) {
        if (!TextUtils.isEmpty(suffix) && !suffix.equals("mp4")) {
            switch (suffix) {
                case "wz1":
                    return BASE_MASK_WZ1;
                default:
                    return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Shifts each mask character by the file size modulo 256, so the same mask gives a different
     * key per file length; for example a character 65 with a size of 1000 gives (65 + 1000) % 256
     * = 41.
     */
    private char[] getNewMask(String mask, long fileSize) {
        char[] result = mask.toCharArray();
        for (int i = 0; i < result.length; i++) {
            result[i] = (char) ((result[i] + fileSize) % 256);
        }
        return result;
    }

    @Override
    public void setDecodeListener(IMediaPlayer.OnDecodeListener decodeListener) {
        this.decodeListener = decodeListener;
    }

    @Override
    public String getDataSource() {
        return mDataSource;
    }

    /**
     * State 1 is recorded right after the asynchronous prepare begins; onPrepared later moves it
     * to 2.
     */
    @Override
    public void prepareAsync() throws IllegalStateException {
        if (null != mMediaPlayer) {
            mMediaPlayer.prepareAsync();
            setPlayerState(1);
        }
    }

    /**
     * Plays at once when there is no SurfaceView or its surface is valid; otherwise registers a
     * one-shot surface callback and, if the background flag is set, also starts immediately
     * without a surface. Every start path is skipped while the state is 0, as after stop, reset or
     * release.
     */
    @Override
    public void start() throws IllegalStateException {
        if (null != mMediaPlayer) {
            if (null == _surfaceView || _surfaceView.getHolder().getSurface().isValid()) {
                Log.i(TAG, "start straight");
                BJFileLog.i(IJKMediaPlayer.class, TAG, "start straight");
                if (mMediaPlayer != null && !mIsReleased && getPlayState() != 0) {
                    mMediaPlayer.start();
                    setPlayerState(8);
                }
            } else {
                Log.i(TAG, "start wait surface");
                BJFileLog.i(IJKMediaPlayer.class, TAG, "start wait surface");
                // Captured now because the block below clears the flag before the surface can be
                // created; with it true, the callback re-attaches the display without starting
                // again, since playback already began.
                final boolean startsInBackground = isPlayBackground;
                _surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder surfaceHolder) {
                        synchronized (this) {
                            Log.i(TAG, "surfaceCreated at start() callback");
                            BJFileLog.i(IJKMediaPlayer.class, TAG, "surfaceCreated at start() callback");
                            if (_surfaceView != null && _surfaceView.getHolder() != null) {
                                // The callback removes itself first so a later surface recreation
                                // does not start playback again.
                                _surfaceView.getHolder().removeCallback(this);
                            }
                            if (mMediaPlayer != null && !mIsReleased && getPlayState() != 0) {
                                setDisplay(_surfaceView);
                                if (!startsInBackground) {
                                    mMediaPlayer.start();
                                    setPlayerState(8);
                                }
                            }
                        }
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                    }
                });

                // Clearing the static flag here means the next start() on any instance waits for
                // its surface again.
                if (isPlayBackground) {
                    isPlayBackground = false;
                    if (mMediaPlayer != null && !mIsReleased && getPlayState() != 0) {
                        mMediaPlayer.start();
                        setPlayerState(8);
                    }
                }
            }
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (null != mMediaPlayer) {
            mMediaPlayer.stop();
            setPlayerState(0);
        }
    }

    /**
     * Skipped in states 0 and 16, so pausing after completion keeps the completion state.
     */
    @Override
    public void pause() throws IllegalStateException {
        if (mMediaPlayer != null && !mIsReleased && getPlayState() != 0 && getPlayState() != 16) {
            mMediaPlayer.pause();
            setPlayerState(4);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (null != mMediaPlayer) {
            mMediaPlayer.setScreenOnWhilePlaying(screenOn);
        }
    }

    @Override
    public int getVideoWidth() {
        return mMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mMediaPlayer.getVideoHeight();
    }

    /**
     * Takes whole seconds and passes milliseconds, so seekTo(90) asks the library for 90000.
     */
    @Override
    public void seekTo(long timeSeconds) throws IllegalStateException {
        if (null != mMediaPlayer) {
            mMediaPlayer.seekTo(timeSeconds * 1000);
        }
    }

    /**
     * Integer division truncates, so 12999 ms reports as 12; any exception from the library reads
     * as 0.
     */
    @Override
    public long getCurrentPosition() {
        if (null != mMediaPlayer) {
            try {
                return mMediaPlayer.getCurrentPosition() / 1000;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        if (null != mMediaPlayer) {
            try {
                return mMediaPlayer.getDuration() / 1000;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * The flag is set before the native release so later setDisplay, start and pause checks see
     * it; the timer is stopped and the start position cleared even on a repeated call.
     */
    @Override
    public void release() {
        if (mMediaPlayer != null && !mIsReleased) {
            mIsReleased = true;
            mMediaPlayer.release();
            setPlayerState(0);
        }
        mStartPosition = 0;

        stopUpdatePositionTimer();
    }

    /**
     * Options are reapplied after reset so the next data source plays with the constructor's
     * configuration; mIsReleased is left as it is.
     */
    @Override
    public void reset() {
        if (null != mMediaPlayer) {
            mMediaPlayer.reset();
            setIJKOption();
            setPlayerState(0);
        }
        stopUpdatePositionTimer();
        mStartPosition = 0;
    }

    /**
     * These take effect for the next prepare; start-on-prepared 0 means playback waits for an
     * explicit start(), and mediacodec 0 keeps decoding in software. An IllegalStateException ends
     * the sequence, so options after the failing one are not set.
     */
    private void setIJKOption() {
        try {
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 1);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSpeedUp(float speed) {
        if (null != mMediaPlayer) {
            mMediaPlayer.setSpeed(speed);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (null != mMediaPlayer) {
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public int getAudioSessionId() {
        if (null != mMediaPlayer) {
            return mMediaPlayer.getAudioSessionId();
        } else {
            return 0;
        }
    }

    @Override
    public void onDestroy() {
        release();
    }

    @Override
    public void setAudioStreamType(int streamType) {
        if (null != mMediaPlayer) {
            mMediaPlayer.setAudioStreamType(streamType);
        }
    }

    @Override
    public int getVideoSarNum() {
        // Without a player both SAR parts are 1, which gives a 1:1 sample aspect ratio.
        if (null != mMediaPlayer) {
            return mMediaPlayer.getVideoSarNum();
        } else {
            return 1;
        }
    }

    @Override
    public int getVideoSarDen() {
        if (null != mMediaPlayer) {
            return mMediaPlayer.getVideoSarDen();
        } else {
            return 1;
        }
    }

    @Override
    public void setLooping(boolean isLooping) {
        if (null != mMediaPlayer) {
            mMediaPlayer.setLooping(isLooping);
        }
    }

    @Override
    public boolean isLooping() {
        return mMediaPlayer.isLooping();
    }

    @Override
    public void close() {
        release();
    }

    private IjkMediaPlayer getInternalPlayer() {
        return mMediaPlayer;
    }

    /**
     * Cancels any previous timer so a second prepare does not leave two running. The task first
     * runs after 200 ms and then every 255 ms but notifies only when the whole-second position
     * changes, so listeners get about one update per second, delivered on the Timer's own thread
     * rather than the main thread.
     */
    private void startUpdatePositionTimer() {
        if (updatePositionTimer != null) {
            updatePositionTimer.cancel();
        }
        updatePositionTimer = new Timer();
        TimerTask task = new TimerTask() {
            // Starting at 0 means no update is sent until the position first reaches 1 second.
            private long lastUpdatePos = 0;
            private long curPos = 0;

            @Override
            public void run() {
                curPos = getCurrentPosition();
                if (lastUpdatePos != curPos) {
                    notifyOnUpdatePlayPosition((int) curPos);
                    lastUpdatePos = curPos;
                }
            }
        };
        updatePositionTimer.schedule(task, 200, 255);
    }

    private void stopUpdatePositionTimer() {
        if (updatePositionTimer != null) {
            updatePositionTimer.cancel();
            updatePositionTimer = null;
        }
    }

    /**
     * Holds the player weakly so the library's listener references do not keep the wrapper
     * reachable; each callback returns early, with false where a value is required, once the
     * wrapper has been collected.
     */
    private static class IjkMediaPlayerListenerHolder implements tv.danmaku.ijk.media.player.IMediaPlayer.OnBufferingUpdateListener,
            tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener, tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener,
            tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener, tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener,
            tv.danmaku.ijk.media.player.IMediaPlayer.OnSeekCompleteListener, tv.danmaku.ijk.media.player.IMediaPlayer.OnTimedTextListener,
            tv.danmaku.ijk.media.player.IMediaPlayer.OnVideoSizeChangedListener {
        public final WeakReference<IJKMediaPlayer> mPlayer;

        public IjkMediaPlayerListenerHolder(IJKMediaPlayer player) {
            mPlayer = new WeakReference<IJKMediaPlayer>(player);
        }

        @Override
        public void onBufferingUpdate(tv.danmaku.ijk.media.player.IMediaPlayer mp, int percent) {
            IJKMediaPlayer player = mPlayer.get();
            if (player == null) {
                return;
            }
            player.notifyOnBufferingUpdate(percent);
        }

        @Override
        public void onCompletion(tv.danmaku.ijk.media.player.IMediaPlayer mp) {
            IJKMediaPlayer player = mPlayer.get();
            if (player == null) {
                return;
            }
            // State 16 is set before listeners are told, so a pause() made from them is skipped.
            player.setPlayerState(16);
            player.notifyOnCompletion();
        }

        @Override
        public boolean onError(tv.danmaku.ijk.media.player.IMediaPlayer mp, int what, int extra) {
            IJKMediaPlayer player = mPlayer.get();
            if (player == null) {
                return false;
            }
            return player.notifyOnError(what, extra);
        }

        @Override
        public boolean onInfo(tv.danmaku.ijk.media.player.IMediaPlayer mp, int what, int extra) {
            IJKMediaPlayer player = mPlayer.get();
            if (player == null) {
                return false;
            }
            return player.notifyOnInfo(what, extra);
        }

        @Override
        public void onPrepared(tv.danmaku.ijk.media.player.IMediaPlayer mp) {
            IJKMediaPlayer player = mPlayer.get();
            if (player == null) {
                return;
            }

            // State 2 is set before listeners hear of the prepare; the stored start position is
            // then sought once and cleared so a later prepare starts from the beginning.
            player.setPlayerState(2);
            player.notifyOnPrepared();
            if (player.mStartPosition > 0) {
                Log.d(TAG, "prepared and will seek to " + player.mStartPosition);
                int seekTime = player.mStartPosition;
                BJFileLog.d(IJKMediaPlayer.class, TAG, "prepared and will seek to " + seekTime);
                player.seekTo(player.mStartPosition);
                player.mStartPosition = 0;
            }
            // notifyOnWillPlay is handed to DispatchAsync's runInMain, while the position timer
            // and screen-on setting are applied directly on the callback's thread.
            DispatchAsync.dispatchAsync(new DispatchAsync.SimpleDispatchRunnable() {
                @Override
                public void runInMain() {
                    player.notifyOnWillPlay();
                }
            });
            /* 开启更新播放位置定时器 */
            player.startUpdatePositionTimer();
            player.setScreenOnWhilePlaying(true);
        }

        @Override
        public void onSeekComplete(tv.danmaku.ijk.media.player.IMediaPlayer mp) {
            IJKMediaPlayer player = mPlayer.get();
            if (player == null) {
                return;
            }
            player.notifyOnSeekComplete();
        }

        @Override
        public void onVideoSizeChanged(tv.danmaku.ijk.media.player.IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            IJKMediaPlayer player = mPlayer.get();
            if (player == null) {
                return;
            }
            player.notifyOnVideoSizeChanged(width, height, sarNum, sarDen);
        }

        /**
         * Timed-text events are received but not passed on.
         */
        @Override
        public void onTimedText(tv.danmaku.ijk.media.player.IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {

        }
    }
}
