/*
 * Hosts a video surface inside a FrameLayout and drives playback through a MediaPlayerProxy that
 * wraps a system, IJK or null inner player, chosen by mPlayerType. A private looper thread,
 * started when the view is attached, receives init, seek and quit messages. Player creation,
 * listener wiring and the start call are handed to DispatchAsync. Every internal listener forwards
 * its event through DispatchAsync to the outer listener registered with the fluent on* setters.
 * The call order is attach (or initPlayerThread), then setVideoPath, then play; onDestroy tears
 * down the proxy, the thread and every inner player that was created.
 */
package com.zenberix.player.videoview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.zenberix.player.BJFileLog;
import com.zenberix.player.R;
import com.zenberix.player.mediaplayer.AbstractMediaPlayer;
import com.zenberix.player.mediaplayer.AndroidMediaPlayer;
import com.zenberix.player.mediaplayer.IJKMediaPlayer;
import com.zenberix.player.mediaplayer.IMediaPlayer;
import com.zenberix.player.mediaplayer.MediaPlayerProxy;
import com.zenberix.player.playback.dataloader.DispatchAsync;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public class BJVideoView extends FrameLayout implements MediaController.MediaPlayerControl {
    private String TAG = "BJVideoView";

    public BJVideoView(Context context) {
        this(context, null);
    }

    public BJVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Context context;

    /**
     * Reads the aspect_ratio, player_type and auto_play attributes, each only when the layout sets
     * it, so unset ones keep the field defaults (0, PLAYER_TYPE_BJ_CLOUD, false). The TypedArray
     * is recycled before MeasureHelper is built, and MeasureHelper is given the ratio that was
     * just read.
     */
    public BJVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray array = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.BJVideoView, 0, 0);
        if (array.hasValue(R.styleable.BJVideoView_aspect_ratio)) {
            mAspectRatio = array.getInt(R.styleable.BJVideoView_aspect_ratio, 4);
        }
        if (array.hasValue(R.styleable.BJVideoView_player_type)) {
            mPlayerType = array.getInt(R.styleable.BJVideoView_player_type, PLAYER_TYPE_BJ_CLOUD);
        }
        if (array.hasValue(R.styleable.BJVideoView_auto_play)) {
            mAutoPlay.set(array.getBoolean(R.styleable.BJVideoView_auto_play, false));
        }
        array.recycle();
        mMeasureHelper = new MeasureHelper(this);
        mMeasureHelper.setAspectRatio(mAspectRatio);
        // Created without a Looper argument, so it binds to the looper of the thread that ran the
        // constructor; postResizeVideoRequest posts its resize work here.
        handler = new Handler();
    }

    /**
     * Only stored. The type takes effect on the next play(), because setRenderView, createPlayer
     * and the init switch all read mPlayerType at that time.
     */
    public void setPlayerType(int playerType) {
        if (playerType == mPlayerType) return;
        mPlayerType = playerType;
    }

    public int getPlayerType() {
        return mPlayerType;
    }

    public IMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public MeasureHelper getMeasureHelper() {
        return mMeasureHelper;
    }

    /**
     * Only stored; it is read when startPlay runs during the next play() sequence.
     */
    public void setVideoPath(String mVideoPath) {
        this.mVideoPath = mVideoPath;
    }

    /**
     * Updates MeasureHelper right away, but a render view that already exists keeps its ratio.
     * setRenderView passes mAspectRatio only to the next SurfaceRenderView it builds.
     */
    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
        mMeasureHelper.setAspectRatio(aspectRatio);
        requestLayout();
    }

    public int getAspectRatio() {
        return mAspectRatio;
    }

    public void setVideoRotation(int degree){
        mMeasureHelper.setVideoRotation(degree);
        requestLayout();
    }
    /**
     * Applied only to a player that already exists. With no player the rate is dropped and not
     * remembered for later.
     */
    public void setVideoRate(float rate){
        if(mMediaPlayer != null){
            mMediaPlayer.setSpeedUp(rate);
        }
    }
    public void setVideoSize(int width, int height) {
        mMeasureHelper.setVideoSize(width, height);
        requestLayout();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.mAutoPlay.set(autoPlay);
    }

    public boolean getAutoPlay() {
        return this.mAutoPlay.get();
    }

    public void play() {
        play(0);
    }

    /**
     * Restarts playback from scratch at historyMills. It releases the current proxy, swallowing
     * any error, then builds a fresh render view, then asks the player thread to create and start
     * a new proxy. If the thread is null, or not yet looping, nothing is started.
     */
    public void play(int historyMills) {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.release();
            } catch (Exception e) {
            }
        }
        // The view must be rebuilt before the init message is sent, because the init runnable
        // hands mVideoView to setDisplay.
        setRenderView();
        Log.d(TAG, "play " + historyMills);
        BJFileLog.d(BJVideoView.class, TAG, "play " + historyMills);
        if (mPlayerThread != null) mPlayerThread.sendMessageInitPlayer(historyMills);
    }

    /**
     * Drains createdMediaPlayers with poll until it returns null, so each inner player is released
     * at most once through this path. A failing release is printed, and the loop goes on to the
     * next player.
     */
    public void releaseCreatedMediaPlayers() {
        Log.d(TAG, "will release " + createdMediaPlayers.size() + " created IJKMediaPlayer or AndroidMediaPlayer");
        BJFileLog.d(BJVideoView.class, TAG, "will release " + createdMediaPlayers.size() + " created IJKMediaPlayer or AndroidMediaPlayer");
        do {
            IMediaPlayer player = createdMediaPlayers.poll();
            if (player != null) {
                try {
                    player.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        } while (true);
    }

    @Override
    public void start() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getDuration() {
        return mMediaPlayer != null ? (int) mMediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mMediaPlayer != null ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int i) {
        // Needs both a proxy and a player thread. The seek itself runs on the player thread, and
        // any exception there is swallowed.
        if (mMediaPlayer == null || mPlayerThread == null) return;
        mPlayerThread.sendMessageSeekTo(i);
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
    }

    @Override
    public int getBufferPercentage() {
        return mMediaPlayer != null ? 0 : 0;
    }

    /**
     * These three flags are only reported to MediaControl callers; nothing in this class checks
     * them before pausing or seeking.
     */
    private boolean mCanPause = true;

    public void setCanPause(boolean canPause) {
        mCanPause = canPause;
    }

    @Override
    public boolean canPause() {
        return mCanPause;
    }

    private boolean mCanSeekBackward = true;

    public void setCanSeekBackward(boolean canSeekBackward) {
        mCanSeekBackward = canSeekBackward;
    }

    @Override
    public boolean canSeekBackward() {
        return mCanSeekBackward;
    }

    private boolean mCanSeekForward = true;

    public void setCanSeekForward(boolean canSeekForward) {
        mCanSeekForward = canSeekForward;
    }

    @Override
    public boolean canSeekForward() {
        return mCanSeekForward;
    }

    @Override
    public int getAudioSessionId() {
        return mMediaPlayer != null ? mMediaPlayer.getAudioSessionId() : 0;
    }

    /**
     * Order matters: the proxy's onDestroy runs first, then the quit message is queued, then every
     * inner player is released, then file logging stops. mPlayerThread is left set here, while
     * releasePlayerThread clears it.
     */
    public void onDestroy() {
        if (mMediaPlayer != null) {
            mMediaPlayer.onDestroy();
        }
        if (mPlayerThread != null) {
            mPlayerThread.sendMessageQuit();
        }
        releaseCreatedMediaPlayers();
        BJFileLog.stop();
    }

    /**
     * Clearing the field lets a later initPlayerThread, for example from the next
     * onAttachedToWindow, start a fresh thread.
     */
    public void releasePlayerThread() {
        Log.i(TAG, "releasePlayerThread");
        if (mPlayerThread != null) {
            mPlayerThread.sendMessageQuit();
        }
        mPlayerThread = null;
    }

    /**
     * Holds the start position for the IJK path, which videoStartPlay reads with
     * historyLocal.get() instead of taking msg.arg1. A new ThreadLocal replaces this one on every
     * init request.
     */
    private ThreadLocal<Integer> historyLocal;

    /**
     * A looper thread whose handler is created inside run(). Until run() has executed, mHandler is
     * null and the send methods drop their messages silently.
     */
    private class PlayerThread extends Thread {
        private final int WHAT_INIT_PLAYER = 1;
        private final int WHAT_QUIT = 2;//退出thread
        private final int WHAT_SEEK_TO = 3;
        // 这里用后加个volatile关键字，是想保证多线程模式下，mHandler对所有线程的可见性
        // 当一个线程对该变量进行修改后，其他线程会立刻知道该变量的改变
        private volatile Handler mHandler;

        /**
         * historyLocal is replaced and set on the caller's thread before the liveness check, so it
         * is updated even when the message is dropped.
         */
        private void sendMessageInitPlayer(int historyMills) {
            historyLocal = new ThreadLocal<>();
            BJFileLog.d(BJVideoView.class, "PlayerThread", "initPlayer:" + historyMills);
            historyLocal.set(historyMills);
            if (isAlive() && mHandler != null) {
                // Pending init requests are removed first, so quick repeated play calls collapse
                // into one. For example, play(1000) followed by play(5000) before the looper runs
                // leaves only the 5000 request.
                mHandler.removeMessages(WHAT_INIT_PLAYER);
                Message message = mHandler.obtainMessage();
                message.what = WHAT_INIT_PLAYER;
                message.arg1 = historyMills;
                mHandler.sendMessage(message);
            }
        }

        /**
         * Queued behind any earlier messages. Once the looper quits, later send calls still pass
         * the isAlive check until the thread has finished, but Looper.quit makes such sends fail.
         */
        public void sendMessageQuit() {
            if (isAlive() && mHandler != null) {
                mHandler.sendEmptyMessage(WHAT_QUIT);
            }
        }

        public void sendMessageSeekTo(int pos) {
            if (isAlive() && mHandler != null) {
                Message message = mHandler.obtainMessage();
                message.what = WHAT_SEEK_TO;
                message.arg1 = pos;
                mHandler.sendMessage(message);
            }
        }

        @Override
        public void run() {
            // Looper.prepare must run before the no-argument Handler is built so that the handler
            // binds to this thread's queue. Looper.loop() then blocks until WHAT_QUIT arrives.
            Looper.prepare();
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == WHAT_INIT_PLAYER) {
                        Log.i(TAG, "createPlayer");
                        final int historyMills = msg.arg1;
                        // Building the proxy, attaching every internal listener and starting it
                        // are posted to the main thread through DispatchAsync, so the start always
                        // uses the new proxy.
                        DispatchAsync.dispatchAsync(new DispatchAsync.SimpleDispatchRunnable() {
                            @Override
                            public void runInMain() {
                                mMediaPlayer = createPlayer();
                                mMediaPlayer.setOnPreparedListener(mPreparedListener);
                                mMediaPlayer.setOnCompletionListener(mCompletionListener);
                                mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
                                mMediaPlayer.setOnBufferingBlockListener(mBufferingBlockListener);
                                mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
                                mMediaPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
                                mMediaPlayer.setOnErrorListener(mErrorListener);
                                mMediaPlayer.setOnInfoListener(mInfoListener);
                                mMediaPlayer.setOnCatonListener(mCatonListener);
                                mMediaPlayer.setOnUpdatePlayPositionListener(mUpdatePlayPositionListener);
                                mMediaPlayer.setOnWillPlayListener(mWillPlayListener);
                                // Unknown type values take the BJ_CLOUD branch here, although
                                // createPlayer builds an AndroidMediaPlayer for them.
                                switch (mPlayerType) {
                                    case PLAYER_TYPE_BJ_CLOUD:
                                    default:
                                        mMediaPlayer.reset();
                                        mMediaPlayer.setDisplay(mVideoView);
                                        mMediaPlayer.startPlay(mVideoPath, historyMills);
                                        break;
                                    case PLAYER_TYPE_ANDROID:
                                        // When the system player's surface is not ready yet,
                                        // starting is deferred to surfaceCreated. The callback
                                        // stays registered on that holder and is not removed.
                                        if (!mVideoView.getHolder().getSurface().isValid()) {
                                            mVideoView.getHolder().addCallback(new SurfaceHolder.Callback() {
                                                @Override
                                                public void surfaceCreated(SurfaceHolder holder) {
                                                    mMediaPlayer.reset();
                                                    mMediaPlayer.setDisplay(mVideoView);
                                                    mMediaPlayer.startPlay(mVideoPath, historyMills);
                                                }

                                                @Override
                                                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                                                }

                                                @Override
                                                public void surfaceDestroyed(SurfaceHolder holder) {

                                                }
                                            });
                                        } else {
                                            mMediaPlayer.reset();
                                            mMediaPlayer.setDisplay(mVideoView);
                                            mMediaPlayer.startPlay(mVideoPath, historyMills);
                                        }
                                        break;
                                    // The IJK start is handed to DispatchAsync once more by
                                    // videoStartPlay, and its start position comes from
                                    // historyLocal.
                                    case PLAYER_TYPE_IJK:
                                        videoStartPlay();
                                        break;
                                }
                            }
                        });
                    } else if (msg.what == WHAT_QUIT) {
                        // getLooper() here is the handler's own looper, the one belonging to this
                        // thread. Quitting it makes loop() return so the thread ends, and messages
                        // still queued are dropped.
                        getLooper().quit();
                    } else if (msg.what == WHAT_SEEK_TO) {
                        // Runs only if the proxy was set by an earlier init. A null proxy or a
                        // player error is swallowed.
                        try {
                            mMediaPlayer.seekTo(msg.arg1);
                        } catch (Exception e) {

                        }
                    }
                }
            };
            Looper.loop();
        }

    }

    private SurfaceView mVideoView;
    private PlayerThread mPlayerThread;

    /**
     * Swaps the child surface for a new one sized WRAP_CONTENT and centered. For
     * PLAYER_TYPE_BJ_CLOUD no new view is built: an existing one is removed and then added back,
     * and with none the method returns without adding anything.
     */
    private void setRenderView() {
        if (mVideoView != null) {
            removeView(mVideoView);
        }
        switch (mPlayerType) {
            case PLAYER_TYPE_BJ_CLOUD:
                break;
            case PLAYER_TYPE_IJK:
                mVideoView = new SurfaceRenderView(getContext());
                ((IRenderView) mVideoView).setAspectRatio(mAspectRatio);
                break;
            default:
                mVideoView = new SurfaceRenderView(getContext());
                ((IRenderView) mVideoView).setAspectRatio(mAspectRatio);
                break;
        }
        if (mVideoView == null) return;
        // Puts this surface in the media-overlay layer, so it is drawn above a plain SurfaceView
        // in the same window.
        mVideoView.setZOrderMediaOverlay(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(mVideoView, params);
    }

    /**
     * Idempotent while mPlayerThread is set: a second call does not start another thread.
     */
    public void initPlayerThread() {
        if (mPlayerThread == null) {
            mPlayerThread = new PlayerThread();
            mPlayerThread.start();
        }
    }

    /**
     * These values are matched against both the player_type attribute and setPlayerType; any other
     * value is handled as a default case in each switch.
     */
    public static final int PLAYER_TYPE_BJ_CLOUD = 0;
    public static final int PLAYER_TYPE_ANDROID = 1;
    public static final int PLAYER_TYPE_IJK = 2;

    private int mPlayerType = PLAYER_TYPE_BJ_CLOUD;
    /**
     * Replaced on each init, inside the dispatched runnable, and read from the caller's thread and
     * from the player thread without synchronization.
     */
    private MediaPlayerProxy mMediaPlayer;

    private static final int[] s_allAspectRatio = {0, 1, 2, 3, 4, 5};

    private int mAspectRatio = 0;
    private MeasureHelper mMeasureHelper;
    /**
     * Every AndroidMediaPlayer and IJKMediaPlayer ever built is queued here, so onDestroy can
     * release them even after their proxy has been replaced.
     */
    private LinkedBlockingDeque<IMediaPlayer> createdMediaPlayers = new LinkedBlockingDeque<>();

    /**
     * Attaching is what starts the player thread, so play() called before the view is attached
     * sends no init message.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initPlayerThread();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private String mVideoPath;
    private AtomicBoolean mAutoPlay = new AtomicBoolean(false);

    /**
     * Stops the current proxy and keeps it. A later start() acts on this same proxy, while play()
     * creates a new one.
     */
    public void close() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Outer listeners set through the fluent on* methods. Internal listeners read them when the
     * dispatched runnable runs, not when the event fires.
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IMediaPlayer.OnBufferingBlockListener mOnBufferingBlockListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnCatonListener mOnCatonListener;
    private IMediaPlayer.OnUpdatePlayPositionListener mOnUpdatePlayPositionListener;
    private IMediaPlayer.OnWillPlayListener mOnWillPlayListener;

    private IMediaPlayer.OnDecodeListener onDecodeListener;

    /**
     * Each on* setter replaces the previous listener and returns this so calls can be chained;
     * passing null silences that event.
     */
    public final BJVideoView onPrepared(IMediaPlayer.OnPreparedListener onPreparedListener) {
        mOnPreparedListener = onPreparedListener;
        return this;
    }

    public final BJVideoView onCompletion(IMediaPlayer.OnCompletionListener onCompletion) {
        this.mOnCompletionListener = onCompletion;
        return this;
    }

    public final BJVideoView onBufferingUpdate(IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        this.mOnBufferingUpdateListener = onBufferingUpdateListener;
        return this;
    }

    public final BJVideoView onBufferingBlock(IMediaPlayer.OnBufferingBlockListener onBufferingBlockListener) {
        this.mOnBufferingBlockListener = onBufferingBlockListener;
        return this;
    }

    public final BJVideoView onSeekComplete(IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        this.mOnSeekCompleteListener = onSeekCompleteListener;
        return this;
    }

    public final BJVideoView onVideoSizeChanged(IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        this.mOnVideoSizeChangedListener = onVideoSizeChangedListener;
        return this;
    }

    public final BJVideoView onError(IMediaPlayer.OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
        return this;
    }

    public final BJVideoView onInfo(IMediaPlayer.OnInfoListener onInfoListener) {
        mOnInfoListener = onInfoListener;
        return this;
    }

    public final BJVideoView onCaton(IMediaPlayer.OnCatonListener onCatonListener) {
        mOnCatonListener = onCatonListener;
        return this;
    }

    public final BJVideoView onUpdatePlayPosition(IMediaPlayer.OnUpdatePlayPositionListener onUpdatePlayPositionListener) {
        mOnUpdatePlayPositionListener = onUpdatePlayPositionListener;
        return this;
    }

    public final BJVideoView onWillPlay(IMediaPlayer.OnWillPlayListener onWillPlayListener) {
        mOnWillPlayListener = onWillPlayListener;
        return this;
    }


    /**
     * Wraps the chosen inner player in a new MediaPlayerProxy. BJ_CLOUD wraps null and queues
     * nothing; the system and IJK players are also queued in createdMediaPlayers.
     */
    private MediaPlayerProxy createPlayer() {
        AbstractMediaPlayer player = null;
        switch (mPlayerType) {
            case PLAYER_TYPE_BJ_CLOUD:
                player = null;
                break;
            case PLAYER_TYPE_ANDROID:
            default:
                player = new AndroidMediaPlayer();
                createdMediaPlayers.offer(player);
                break;
            case PLAYER_TYPE_IJK:
                player = new IJKMediaPlayer(context);
                createdMediaPlayers.offer(player);
                break;
        }
        return new MediaPlayerProxy(player);
    }

    /**
     * Each internal listener follows the same pattern: it is attached to every new proxy and
     * forwards the event and its arguments through DispatchAsync, checking for a null outer
     * listener at run time. Prepared and size-changed events also request a resize first.
     */
    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(final IMediaPlayer mp) {
            postResizeVideoRequest(mp);
            DispatchAsync.dispatchAsync(new DispatchAsync.SimpleDispatchRunnable() {
                @Override
                public void runInMain() {
                    if (BJVideoView.this.mOnPreparedListener != null) {
                        BJVideoView.this.mOnPreparedListener.onPrepared(mp);
                    }
                }
            });
        }
    };
    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(final IMediaPlayer mp) {
            DispatchAsync.dispatchAsync(new DispatchAsync.SimpleDispatchRunnable() {
                @Override
                public void runInMain() {
                    if (BJVideoView.this.mOnCompletionListener != null) {
                        BJVideoView.this.mOnCompletionListener.onCompletion(mp);
                    }
                }
            });
        }
    };
    private final IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(final IMediaPlayer mp, final int percent) {
            DispatchAsync.dispatchAsync(new DispatchAsync.SimpleDispatchRunnable() {
                @Override
                public void runInMain() {
                    if (BJVideoView.this.mOnBufferingUpdateListener != null) {
                        BJVideoView.this.mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
                    }
                }
            });
        }
    };
    private final IMediaPlayer.OnBufferingBlockListener mBufferingBlockListener = new IMediaPlayer.OnBufferingBlockListener() {
        @Override
        public void onBufferingBlock(final IMediaPlayer mp) {
            DispatchAsync.dispatchAsync(new DispatchAsync.SimpleDispatchRunnable() {
                @Override
                public void runInMain() {
                    if (BJVideoView.this.mOnBufferingBlockListener != null) {
                        BJVideoView.this.mOnBufferingBlockListener.onBufferingBlock(mp);
                    }
                }
            });

        }
    };
    private final IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(final IMediaPlayer mp) {
            DispatchAsync.dispatchAsync(new DispatchAsync.SimpleDispatchRunnable() {
                @Override
                public void runInMain() {
                    if (BJVideoView.this.mOnSeekCompleteListener != null) {
                        BJVideoView.this.mOnSeekCompleteListener.onSeekComplete(mp);
                    }
                }
            });
        }
    };
    private final IMediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(final IMediaPlayer mp, final int width, final int height, final int sar_num, final int sar_den) {
            postResizeVideoRequest(mp);
            DispatchAsync.dispatchAsync(new DispatchAsync.SimpleDispatchRunnable() {
                @Override
                public void runInMain() {
                    if (BJVideoView.this.mOnVideoSizeChangedListener != null) {
                        BJVideoView.this.mOnVideoSizeChangedListener.onVideoSizeChanged(mp, width, height, sar_num, sar_den);
                    }
                }
            });
        }
    };
    /**
     * Error, info and caton handlers return false to the player straight away, whether or not an
     * outer listener is set, since the outer result comes later and is ignored.
     */
    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(final IMediaPlayer mp, final int what, final int extra) {
            DispatchAsync.dispatchAsync(new DispatchAsync.SimpleDispatchRunnable() {
                @Override
                public void runInMain() {
                    if (BJVideoView.this.mOnErrorListener != null) {
                        BJVideoView.this.mOnErrorListener.onError(mp, what, extra);
                    }
                }
            });
            return false;
        }
    };
    private final IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(final IMediaPlayer mp, final int what, final int extra) {
            DispatchAsync.dispatchAsync(new DispatchAsync.SimpleDispatchRunnable() {
                @Override
                public void runInMain() {
                    if (BJVideoView.this.mOnInfoListener != null) {
                        BJVideoView.this.mOnInfoListener.onInfo(mp, what, extra);
                    }
                }
            });
            return false;
        }
    };

    private IMediaPlayer.OnCatonListener mCatonListener = new IMediaPlayer.OnCatonListener() {
        @Override
        public boolean onCaton(final IMediaPlayer mp, final String info) {
            DispatchAsync.dispatchAsync(new DispatchAsync.SimpleDispatchRunnable() {
                @Override
                public void runInMain() {
                    if (BJVideoView.this.mOnCatonListener != null) {
                        BJVideoView.this.mOnCatonListener.onCaton(mp, info);
                    }
                }
            });
            return false;
        }
    };

    private IMediaPlayer.OnUpdatePlayPositionListener mUpdatePlayPositionListener = new IMediaPlayer.OnUpdatePlayPositionListener() {
        @Override
        public void onUpdatePlayPosition(final IMediaPlayer mp, final int pos) {
            DispatchAsync.dispatchAsync(new DispatchAsync.SimpleDispatchRunnable() {
                @Override
                public void runInMain() {
                    if (BJVideoView.this.mOnUpdatePlayPositionListener != null) {
                        BJVideoView.this.mOnUpdatePlayPositionListener.onUpdatePlayPosition(mp, pos);
                    }
                }
            });
        }
    };
    private Handler handler;

    /**
     * With auto-play on, start() and then the outer onWillPlay are dispatched as two separate
     * runnables, in that order.
     */
    private IMediaPlayer.OnWillPlayListener mWillPlayListener = new IMediaPlayer.OnWillPlayListener() {
        @Override
        public void onWillPlay(final IMediaPlayer mp) {
            Log.d(TAG, "on will play");
            BJFileLog.d(BJVideoView.class, TAG, "on will play");
            if (mAutoPlay.get()) {
                DispatchAsync.dispatchAsync(new DispatchAsync.SimpleDispatchRunnable() {
                    @Override
                    public void runInMain() {
                        start();
                    }
                });
                DispatchAsync.dispatchAsync(new DispatchAsync.SimpleDispatchRunnable() {
                    @Override
                    public void runInMain() {
                        if (BJVideoView.this.mOnWillPlayListener != null) {
                            BJVideoView.this.mOnWillPlayListener.onWillPlay(mp);
                        }
                    }
                });
            } else {
                // With auto-play off, pause() runs on the thread that raised the event, and the
                // outer onWillPlay listener is not called.
                Log.d(TAG, "on will play then pause");
                BJFileLog.d(BJVideoView.class, TAG, "on will play then pause");
                pause();
            }
        }
    };

    /**
     * Only the IJK type resizes the render view; every other type returns at once. The work is
     * posted to the constructor's handler, so the size is read from the player when that runnable
     * runs, not when the event fired.
     */
    private void postResizeVideoRequest(final IMediaPlayer mp) {
        switch (mPlayerType) {
            case PLAYER_TYPE_IJK:
                break;
            default:
                return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                if (mVideoView != null) {
                    // A zero width or height, as reported before the size is known, skips the
                    // update. The cast holds because in IJK mode setRenderView always builds a
                    // SurfaceRenderView.
                    if (videoWidth != 0 && videoHeight != 0) {
                        ((SurfaceRenderView) mVideoView).setVideoSize(videoWidth, videoHeight);
                        ((SurfaceRenderView) mVideoView).setVideoSampleAspectRatio(mp.getVideoSarNum(), mp.getVideoSarDen());
                    }
                }
            }
        });
    }

    /**
     * Resets the proxy and attaches the display before startPlay. The decode listener in use at
     * that moment is applied to the proxy here.
     */
    private void videoStartPlay() {
        DispatchAsync.dispatchAsync(new DispatchAsync.SimpleDispatchRunnable() {
            @Override
            public void runInMain() {
                mMediaPlayer.reset();
                mMediaPlayer.setDisplay(mVideoView);
                // Re-attaches the display each time the surface is created, so a surface made
                // after startPlay, or made again later, still reaches the IJK player.
                mVideoView.getHolder().addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        Log.d(TAG, "ijk surfaceCreated");
                        BJFileLog.d(BJVideoView.class, TAG, "ijk surfaceCreated");
                        mMediaPlayer.setDisplay(mVideoView);
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {

                    }
                });
                mMediaPlayer.setDecodeListener(onDecodeListener);
                // The start position comes from historyLocal, not from the init message's arg1.
                mMediaPlayer.startPlay(mVideoPath, historyLocal.get());
            }
        });

    }

    /**
     * Only stored; it reaches a player only through the IJK start path, on the next play().
     */
    public void setOnDecodeListener(IMediaPlayer.OnDecodeListener onDecodeListener) {
        this.onDecodeListener = onDecodeListener;
    }
}
