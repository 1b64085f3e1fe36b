package com.zenberix.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.baijiahulian.common.networkv2.HttpException;
import com.zenberix.BJVideoPlayerSDK;
import com.squareup.picasso.Picasso;
import com.zenberix.player.bean.CloudMarkPointModel;
import com.zenberix.player.bean.ReportInfo;
import com.zenberix.player.bean.SectionItem;
import com.zenberix.player.bean.VideoItem;
import com.zenberix.player.imagead.AdImagePresenter;
import com.zenberix.player.imagead.AdMaskViewLayout;
import com.zenberix.player.mediaplayer.IMediaPlayer;
import com.zenberix.player.playerview.ADPlayerPresenter;
import com.zenberix.player.playerview.IPlayerBottomContact;
import com.zenberix.player.playerview.IPlayerCenterContact;
import com.zenberix.player.playerview.IPlayerTopContact;
import com.zenberix.player.playerview.IPlayerViewContact;
import com.zenberix.player.playerview.PlayerInfoLoader;
import com.zenberix.player.playerview.PlayerPresenter;
import com.zenberix.player.playerview.stat.ActionStatistics;
import com.zenberix.player.rx.PlayerErrorSubscriber;
import com.zenberix.player.playback.dataloader.DispatchAsync;
import com.zenberix.player.utils.NetUtils;
import com.zenberix.player.utils.Utils;
import com.zenberix.player.videoview.BJVideoView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself for the main player's callbacks in initViews. The ad surface's events arrive
 * separately through mAdPlayListener, and the controller presenters call back into it through the
 * contact interfaces.
 */
public class BJPlayerView extends FrameLayout
        implements IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnUpdatePlayPositionListener,
        IMediaPlayer.OnBufferingBlockListener,
        IMediaPlayer.OnWillPlayListener,
        IMediaPlayer.OnCatonListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnInfoListener,
        // 进度条部分交互
        IPlayerBottomContact.IPlayer,
        // 视频加载和播放部分交互
        IPlayerViewContact.PlayerView,
        // 顶部状态栏交互
        IPlayerTopContact.IPlayer,
        // 中间状态交互
        IPlayerCenterContact.IPlayer {

    /**
     * User-origin values that setUserOrigin hands straight to the presenter.
     */
    public final static int ORIGIN_VIDEO_PLAYER = 0;
    public final static int ORIGIN_PLAY_BACK = 1;

    /**
     * 播放器环境 - 调试
     */
    public final static int PLAYER_DEPLOY_DEBUG = 0;
    /**
     * 播放器环境 - 测试
     */
    public final static int PLAYER_DEPLOY_BETA = 1;
    /**
     * 播放器环境 - 正式
     */
    public final static int PLAYER_DEPLOY_ONLINE = 2;

    /**
     * 点播普清
     */
    public final static int VIDEO_DEFINITION_STD = 0;
    /**
     * 点播高清
     */
    public final static int VIDEO_DEFINITION_HIGH = 1;
    /**
     * 点播超清
     */
    public final static int VIDEO_DEFINITION_SUPER = 2;

    /**
     * The 720p and 1080p codes continue the definition numbering after the three named qualities.
     * VIDEO_DEFINITION_NULL (-1) is what the three-argument setVideoId passes when no definition
     * is chosen.
     */
    public final static int VIDEO_DEFINITION_720p = 3;
    public final static int VIDEO_DEFINITION_1080p = 4;
    public static final int VIDEO_DEFINITION_NULL = -1;

    /**
     * Speed codes are arbitrary keys, not multipliers. resetVideoRate and setVideoRate map them:
     * 18 gives 1.8x, 15 gives 1.5x, 12 gives 1.2x, 11 gives 1.1x, 2 gives 2x, 21 gives 0.8x and 0
     * gives normal speed.
     */
    public final static int VIDEO_RATE_1_8_X = 18;
    public final static int VIDEO_RATE_1_5_X = 15;
    public final static int VIDEO_RATE_1_X = 0;
    public final static int VIDEO_RATE_1_2_X = 12;
    public final static int VIDEO_RATE_1_1_X = 11;
    public final static int VIDEO_RATE_2_X = 2;
    public final static int VIDEO_RATE_REDUCE_1X = 21;

    /**
     * Values of mVideoOrientation, which only onConfigurationChanged updates, once the system
     * reports the new orientation.
     */
    public final static int VIDEO_ORIENTATION_PORTRAIT = 0;
    public final static int VIDEO_ORIENTATION_LANDSCAPE = 1;

    /**
     * Command codes passed to controlAdStateIfNeed, so start() and pause() can be redirected to
     * the ad surface.
     */
    private final static int START_COMMAND = 1;
    private final static int PAUSE_COMMAND = 0;

    /**
     * videoType chooses the cloud mark point id in onPrepared: TYPE_VIDEO sends the video id, and
     * anything else sends the room id set by setRoomId.
     */
    public static final String TYPE_VIDEO = "2";
    public static final String TYPE_PLAYBACK = "1";

    // 无头尾
    public final static int HEAD_TAIL_PLAY_NONE = 0;
    // 第一次播放时播放头或尾每次课程结束播放尾
    public final static int HEAD_TAIL_PLAY_ONCE = 1;
    // 每次播放播放头尾
    public final static int HEAD_TAIL_PLAY_EVERY = 2;

    // 正片
    public final static int VIDEO_CONTENT_TYPE_FORMAL = 0;
    // 头片
    public final static int VIDEO_CONTENT_TYPE_HEAD = 1;
    // 尾片
    public final static int VIDEO_CONTENT_TYPE_TAIL = 2;

    /**
     * With AD_TYPE_VIDEO, head and tail ads play on mAdVideoView under an AdMaskViewLayout. With
     * AD_TYPE_IMAGE, only the mask layout is shown, tail preloading is skipped and the
     * network-change warning is suppressed.
     */
    public final static int AD_TYPE_VIDEO = 1;
    public final static int AD_TYPE_IMAGE = 2;

    // 顶部views
    private View mTopView;
    /**
     * Set through setTopPresenter. It stays null until the host binds one, which is why most call
     * sites null-check it.
     */
    private IPlayerTopContact.TopView mITopView;

    // 底部 views
    private View mBottomView;
    /**
     * Set through setBottomPresenter. Some completion and callback paths call it without a null
     * check, so a bottom presenter is expected before playback starts.
     */
    private IPlayerBottomContact.BottomView mIBottomView;

    // 中间views
    private View mCenterView;
    /**
     * Set through setCenterPresenter. It shows loading, errors, warnings and the gesture feedback,
     * and its dialog and back-touch state can veto touch handling and hiding.
     */
    private IPlayerCenterContact.CenterView mICenterView;


    /**
     * Feeds PlayerGestureListener from onTouchEvent, and only once a media player exists with a
     * play state of at least 1.
     */
    private GestureDetector mGestureDetector;
    /**
     * Holds the view only weakly, so a queued delayed message does not keep a detached view
     * reachable. handleMessage drops every message once the view is gone.
     */
    private static class InnerHandler extends Handler {

        private static final int WHAT_PROGRESS_SLIDE_POSITION = 0;
        private static final int WHAT_AUTO_HIDE_CONTROLLERS = 1;

        private WeakReference<BJPlayerView> playerView;

        private InnerHandler(BJPlayerView player) {
            playerView = new WeakReference<>(player);
        }

        /**
         * Carries the target position in arg1 as an int. Values come from onProgressSlide, which
         * clamps them to the range 0 to duration + 1.
         */
        protected void sendMsgProgressSlide(long newPosition) {
            Message msg = obtainMessage();
            msg.what = WHAT_PROGRESS_SLIDE_POSITION;
            msg.arg1 = (int) newPosition;
            sendMessage(msg);
        }

        /**
         * Removing any pending hide first means each call restarts the 5-second countdown instead
         * of stacking several hide messages.
         */
        protected void sendMsgHideControllers() {
            removeMessages(WHAT_AUTO_HIDE_CONTROLLERS);
            sendEmptyMessageDelayed(WHAT_AUTO_HIDE_CONTROLLERS, 5000); // 5秒后自动隐藏控件
        }

        @Override
        public void handleMessage(Message msg) {
            if (playerView.get() == null) return;
            switch (msg.what) {
                // A negative arg1 is not sought. In either case the pending slide is reset to -1,
                // the sentinel onTouchEvent reads as "no slide in progress".
                case WHAT_PROGRESS_SLIDE_POSITION:
                    if (msg.arg1 >= 0) {
                        playerView.get().seekVideo(msg.arg1);
                    }
                    playerView.get().mProgressSlideNewPosition = -1;
                    break;
                case WHAT_AUTO_HIDE_CONTROLLERS:
                    // Uses a forced hide, so the center view's onBackTouch veto in hideControllers
                    // cannot keep the controls on screen after the timeout.
                    playerView.get().mControllIsShowing = false;
                    playerView.get().hideControllers(true);
                    break;
                default:
                    break;
            }
        }
    }

    private InnerHandler mHandler;
    /**
     * Set by onProgressSlide during a horizontal drag and committed on ACTION_UP. -1 means no
     * slide is pending.
     */
    private long mProgressSlideNewPosition = -1; //记录手势滑动时新的播放进度
    /**
     * Toggled by showControllers and hideControllers. onSingleTapUp reads it to decide whether a
     * tap shows or hides.
     */
    private boolean mControllIsShowing = false; //控件是否正在显示

    // 音量相关
    private AudioManager mAudioManager;
    /**
     * -1 means the baseline volume for the current gesture has not been read yet. onTouchEvent
     * resets it on ACTION_UP, so every vertical drag starts from the live system volume.
     */
    private int mVolume = -1;//当前音量
    /**
     * Read once from STREAM_MUSIC in initViews. It scales the drag fraction into a volume index in
     * onVolumeSlide.
     */
    private int mMaxVolume = 0;//最大音量
    /**
     * Same sentinel scheme as mVolume, but for the window brightness: below 0 means it is re-read
     * at the start of the next gesture.
     */
    private float brightness = -1f; //当前屏幕亮度

    private int mVideoOrientation = VIDEO_ORIENTATION_PORTRAIT;
    /**
     * Created once in initViews with this view as its view side. Several methods cast it to
     * PlayerPresenter, so it must stay that concrete type.
     */
    private IPlayerViewContact.IPlayer mPlayerPresenter;//播放器交互类

    /**
     * Resume point in milliseconds, handed to mVideoView.play in prepareAsync. Position updates
     * refresh it, and onPause also saves it. It is reset to 0 on a new video id, on completion, on
     * destroy and when pausing during an ad.
     */
    private volatile int mCurrentPlayPosition = 0;//记录当前播放时间

    private BJVideoView mVideoView; //播放器
    /**
     * Not added to the layout here. switchToAdView inserts it when a head or tail video ad takes
     * over, and switchToVideoView or resetAdImageStatus remove it.
     */
    private BJVideoView mAdVideoView; // 用于播放视频广告

    /**
     * Non-null only while registered. prepareAsync registers or unregisters it according to
     * isEnableNetWatcher.
     */
    private NetChangeReceiver netChangeReceiver;

    /**
     * Stall timer re-armed on each formal position update. If it fires, three seconds passed
     * without an update.
     */
    private Disposable observableOfTimer;
    /**
     * Three-second window started in prepareAsync. onPrepared checks whether it has already
     * disposed itself to decide which first-play time to report.
     */
    private Disposable observableOfFirstPlayTimer;
    /**
     * One-shot 20-second timer that switches CDN if preparation has not finished. onPrepared
     * cancels it.
     */
    private Disposable observableOfSwitchCDNTimer;
    /**
     * Repeating watch-data report, started in onWillPlay when canReport is set.
     */
    private Disposable observableOfWatchDataReportTimer;

    private OnPlayerViewListener mOnPlayerViewListener;
    /**
     * Read by resetVideoContentTypeStatus to seed mPlayedVideoContentTypes, and by the
     * four-argument setVideoId.
     */
    private int mHeadTailPlayMethod = HEAD_TAIL_PLAY_NONE; //头尾播放模式
    /**
     * A content type in this set counts as already played (or not wanted), so prepareAsync and
     * prepareTailVideo skip it. FORMAL is added on completion, and HEAD and TAIL are added when
     * their ads finish or fail.
     */
    private Set<Integer> mPlayedVideoContentTypes = new HashSet<>(); //已播放的内容类型集合
    /**
     * Says which of the formal video, head ad or tail ad currently owns playback. Position
     * updates, pause/start redirection and ad finish handling all branch on it.
     */
    private volatile int mCurrentVideoContentType = VIDEO_CONTENT_TYPE_FORMAL; //当前播放视频内容类型

    private ADPlayerPresenter mAdPlayerPresenter;
    private String _roomId;
    /**
     * Captured from the main view in initViews before any override. resetVideoContentTypeStatus
     * restores it, and the head-ad paths compare against it.
     */
    private boolean mOriginAutoPlayConfig = true;
    /**
     * Tri-state: null means no ad is loading or loaded, and true is set by onAdPrepared for a head
     * ad. stopAllVideoView and each ad finish reset it to null.
     */
    private volatile Boolean isAdPrepared = null;  //广告是否已加载
    /**
     * While true, showControllers, showTopAndBottom and single taps do nothing, so the controls
     * stay hidden over an ad.
     */
    private volatile boolean isPlayingAd = false;
    /**
     * True between switchToAdView and switchToVideoView. It gates seeking, scroll-seeking, ad
     * start/pause redirection and watermark visibility.
     */
    private volatile boolean isAdViewShowing = false;  //广告视图是否正在显示
    /**
     * Tri-state for the tail ad: null means no tail is loading, false means prepareTailVideo
     * started a load, and true means it can be shown. onCompletion plays the tail whenever this is
     * non-null.
     */
    private volatile Boolean isTailPrepared = null;  //尾片是否已加载
    private volatile boolean isFormalVideoPrepared = false; // 正片是否已加载
    /**
     * Makes prepareTailVideo run at most once per formal playback. It is cleared on pause, on each
     * new video and after a tail finishes or fails.
     */
    private volatile boolean checkedTailLoad = false;

    private final int HEAD_PLAYER_TYPE = 2;
    private final int TAIL_PLAYER_TYPE = 2;

    // 竖屏时使用的播放器高度，未设置时取 onAttachedToWindow 时的布局高度
    private volatile Integer fixedHeight = null;
    /**
     * Full-size black child added first, so it stays behind the video and fills any letterbox
     * area. setVideoEdgePaddingColor recolours it.
     */
    private View mvideoBgColorView = null;

    /**
     * Read by PlayerGestureListener.onScroll. When only one of brightness or volume is enabled,
     * every vertical drag goes to that one, whichever half of the view it starts on.
     */
    private volatile Boolean enableBrightnessCtrl = true;

    private volatile Boolean enableVolumeCtrl = true;
    private volatile Boolean enableSeekCtrl = true;


    /**
     * Set by onPause and cleared by onResume. Each of those returns early when the flag already
     * matches, so repeated lifecycle calls are harmless. Callbacks also use it to pause media that
     * starts while backgrounded.
     */
    private volatile boolean isInBackground = false; // 程序是否运行在后台
    /**
     * Position of the ad playback saved in onPause, so a tail ad reloaded in prepareAsync or
     * prepareTailVideo resumes there. It is reset to 0 when an ad finishes.
     */
    private volatile int adPlayPosition = 0; // 广告播放位置
    /**
     * Re-sent to the presenter at the end of each setVideoId, so a chosen speed carries over to
     * the next video.
     */
    private volatile int lastSetVideoRate = VIDEO_RATE_1_X; // 记录上次设置的倍速
    /**
     * Video id captured in onPause. onResume compares it with the presenter's current id to decide
     * whether to re-read the position from the player.
     */
    private volatile long mLastPlayVideoId = 0; //最近一次播放的videoId
    /**
     * Records that the formal video was already paused when the app went to the background.
     * onResume then only shows the controls instead of replaying, and seekVideo refuses to seek.
     */
    private volatile boolean isPausedFormalVideoOnPause = false;

    /**
     * Cleared by onError for player type 2 and set again in onPrepared, so a completion callback
     * that follows an error on that player is not treated as the video finishing.
     */
    private volatile boolean shouldCallIJKOnComplete = true;
    private volatile boolean isWaterMarkInited = false; // 水印是否已加载

    private boolean isEnableNetWatcher = true; // 是否开启网络变化监听
    /**
     * Holds the start time from prepareAsync in milliseconds. onPrepared overwrites it with the
     * elapsed loading time.
     */
    private long firstLoadingTime = 0;  //用来计算首次加载播放的时间
    /**
     * Set by onSeekComplete so the next position update does not arm the stall timer. The jump
     * after a seek would otherwise look like a gap.
     */
    private boolean isSeek = false;
    private boolean forbidConfiguration = false;

    /**
     * Remembers the argument of the last playVideo(boolean), so onVideoLoaded replays with the
     * same network check.
     */
    private boolean netTypeCheck = true;
    private String playType = BJPlayerView.TYPE_VIDEO;
    private String videoType = BJPlayerView.TYPE_VIDEO;
    /**
     * Gates creation of the CDN, first-play and watch-data timers. The matching unSubscribe
     * helpers also only dispose when it is true.
     */
    private boolean canReport = false;

    private int adType = AD_TYPE_VIDEO;

    /**
     * Traffic byte count and timestamp taken in playVideo. onPrepared uses them to log how much
     * data preparation downloaded and how fast.
     */
    private long beforePlayRXBytes = 0;
    private long beforePlayTs = 0;


    public BJPlayerView(Context context) {
        this(context, null);
    }

    public BJPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BJPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context, attrs);
    }

    /**
     * Child order after this method: background, main video, center, top, bottom. Later code
     * inserts at fixed indexes (ad surface at 1, watermark at 2, mask at 3) against this order.
     */
    private void initViews(Context context, AttributeSet attrs) {
        mHandler = new InnerHandler(this);
        mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        LayoutInflater inflater = LayoutInflater.from(context);

        mvideoBgColorView = new FrameLayout(context, attrs);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.FILL);
        mvideoBgColorView.setLayoutParams(layoutParams);
        mvideoBgColorView.setBackgroundColor(Color.argb(0xFF, 0x00, 0x00, 0x00));
        addView(mvideoBgColorView);

        //初始化 播放器
        mVideoView = (BJVideoView) inflater.inflate(R.layout.bjplayer_videoview, this, false);
        // Applied before the ad surface is created, so mAdVideoView.setAspectRatio copies any
        // aspect ratio given in XML.
        setCustomPlayerAttrs(attrs);
        mVideoView.onBufferingUpdate(this)
                .onCaton(this)
                .onCompletion(this)
                .onError(this)
                .onVideoSizeChanged(this)
                .onInfo(this)
                .onPrepared(this)
                .onSeekComplete(this)
                .onUpdatePlayPosition(this)
                .onWillPlay(this)
                .onBufferingBlock(this);
        addView(mVideoView);
        // Read only after the layout has been inflated, so it reflects the XML autoplay setting
        // before any later override.
        mOriginAutoPlayConfig = mVideoView.getAutoPlay();
        // The player type must be set before initPlayerThread. The ad surface follows the same
        // order below.
        mVideoView.setPlayerType(2);
        mVideoView.initPlayerThread();

        mAdVideoView = new BJVideoView(context);
        FrameLayout.LayoutParams videoLP = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoLP.gravity = Gravity.CENTER;
        mAdVideoView.setPadding(0, 0, 0, 0);
        mAdVideoView.setLayoutParams(videoLP);
        // Autoplay is off, so a preloaded tail ad waits until tryToPlayTail explicitly starts it.
        mAdVideoView.setAutoPlay(false);
        mAdVideoView.setPlayerType(2);
        mAdVideoView.setAspectRatio(mVideoView.getAspectRatio());

        // mAdPlayListener is a field initializer, and those run before the constructor body calls
        // initViews, so it is already non-null here.
        mAdPlayerPresenter = new ADPlayerPresenter(mAdPlayListener, mAdVideoView);
        mAdVideoView.initPlayerThread();


        //顶部 底部 中间 view的初始
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BJPlayerView, 0, 0);

        mCenterView = inflater.inflate(typedArray.getResourceId(R.styleable.BJPlayerView_center_controller, R.layout.bjplayer_layout_center_controller), this, false);
        addView(mCenterView);

        mTopView = inflater.inflate(typedArray.getResourceId(R.styleable.BJPlayerView_top_controller, R.layout.bjplayer_layout_top_controller), this, false);
        addView(mTopView);

        mBottomView = inflater.inflate(typedArray.getResourceId(R.styleable.BJPlayerView_bottom_controller, R.layout.bjplayer_layout_bottom_controller), this, false);
        addView(mBottomView);
        typedArray.recycle();

        // Created after all views exist, because the presenter gets this view as its view side and
        // starts in formal content mode.
        mPlayerPresenter = new PlayerPresenter(this, new ActionStatistics(context));
        mPlayerPresenter.onChangeContentType(VIDEO_CONTENT_TYPE_FORMAL);


        mGestureDetector = new GestureDetector(context, new PlayerGestureListener());

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Captures the XML height only once. A value set earlier by setFixedVideoHeight wins, and
        // doOnConfigurationChanged restores this height when returning to portrait.
        if (fixedHeight == null) {
            fixedHeight = getLayoutParams().height;
        }
    }

    public void setFixedVideoHeight(Integer height) {
        // Null selects WRAP_CONTENT, so portrait mode sizes the player to its content.
        if (height == null) {
            fixedHeight = LayoutParams.WRAP_CONTENT;
        } else {
            fixedHeight = height;
        }
    }


    public void setCanReport(boolean canReport) {
        this.canReport = canReport;
    }

    /**
     * 设置填充区域的颜色
     *
     * @param color
     */
    public void setVideoEdgePaddingColor(int color) {
        mvideoBgColorView.setBackgroundColor(color);
    }

    private boolean setCustomPlayerAttrs(AttributeSet attrs) {
        // Only aspect_ratio is applied: its value must be a decimal integer, or Integer.parseInt
        // throws out of the constructor. Names are compared without any namespace prefix.
        if (attrs == null) return false;
        //自定义属性设置
        if (mVideoView != null) {
            int count = attrs.getAttributeCount();
            for (int i = 0; i < count; i++) {
                String attrName = attrs.getAttributeName(i);
                String attrVal = attrs.getAttributeValue(i);
                if (attrName.equals("aspect_ratio")) {
                    mVideoView.setAspectRatio(Integer.parseInt(attrVal));
                } else if (attrName.equals("auto_play")) {
                    // 暂不处理
                } else if (attrName.equals("player_type")) {
                    // 暂不处理
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touches are ignored until a media player exists with a play state of at least 1, and
        // while a center-view dialog is open.
        if (mVideoView.getMediaPlayer() == null || mVideoView.getMediaPlayer().getPlayState() < 1)
            return false;
        //如果弹出框显示着 画面手势失效
        if (mICenterView != null && mICenterView.isDialogShowing()) {
            return false;
        }
        // Gesture-end handling below runs only for events the detector did not consume.
        if (mGestureDetector.onTouchEvent(event)) return true;

        // 处理手势结束
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                // Commits a slide only if it differs from the current position and is not the -1
                // sentinel. For example, a slide to 50000 while at 42000 posts a seek to 50000,
                // while a slide back to 42000 is discarded. The volume and brightness baselines
                // are cleared so the next drag re-reads them.
                if (mProgressSlideNewPosition - BJPlayerView.this.getCurrentPosition() != 0 && mProgressSlideNewPosition >= 0) {
                    mHandler.sendMsgProgressSlide(mProgressSlideNewPosition);
                } else {
                    mProgressSlideNewPosition = -1;
                }
                mVolume = -1;
                brightness = -1f;
                break;
        }
        return false;
    }

    /**
     * Returns true when an ad owns the command: non-formal content with the ad surface showing and
     * a player present. start() and pause() then stop there and leave the main video untouched.
     * Play state 16 is excluded from both commands, and exceptions from the ad player are
     * swallowed.
     */
    private boolean controlAdStateIfNeed(int commond) {
        if (mCurrentVideoContentType == VIDEO_CONTENT_TYPE_FORMAL) return false;
        if (!isAdViewShowing) return false;
        if (mAdVideoView.getMediaPlayer() == null) return false;
        int state = mAdVideoView.getMediaPlayer().getPlayState();
        Log.i("BJPlayerView", "controlAdStateIfNeed ad stat=" + state + ", command=" + commond);

        if (state != 16) {
            try {
                if (commond == PAUSE_COMMAND) {
                    mAdVideoView.pause();
                } else if (commond == START_COMMAND) {
                    mAdVideoView.start();
                }
            } catch (Exception e) {
            }
        }
        return true;
    }

    public void setInBackground(boolean focus) {
        this.isInBackground = focus;
    }

    /**
     * Undoes onPause. If the presenter now holds a different video than the one saved at pause,
     * the position is refreshed from the player. The prepared state is then cleared and playback
     * restarts, unless the video was already paused before backgrounding, in which case only the
     * controls are shown.
     */
    public void onResume() {
        if (!isInBackground) return;
        isInBackground = false;
        Log.i("BJPlayerView", "onResume");
        BJFileLog.i(BJPlayerView.class, "BJPlayerView","onResume");
        if(mPlayerPresenter.getVideoItem()!=null&&mPlayerPresenter.getVideoItem().videoId!=mLastPlayVideoId){
            mCurrentPlayPosition = mVideoView.getCurrentPosition();
            BJFileLog.i(BJPlayerView.class, "BJPlayerView", "onResume" + "position:----------->" + mCurrentPlayPosition);
        }

        // Local files count even without a loaded VideoItem, because the presenter then plays from
        // a path rather than from video info.
        if (mPlayerPresenter.getVideoItem() != null || ((PlayerPresenter) mPlayerPresenter).isPlayLocalVideo()) {
            ((PlayerPresenter) mPlayerPresenter).forceClearPreparedStat();
            if (!isPausedFormalVideoOnPause) {
                playVideo();
            } else {
                showControllers(true);
            }
        }
        // Resumes the image-ad countdown paused in onPause.
        if (adImagePresenter != null) {
            adImagePresenter.startTimer();
        }

    }

    /**
     * Order matters: the stall timer is cancelled and the background flag set first. The ad and
     * formal positions are then saved before stopAllVideoView releases both players, because after
     * that the positions can no longer be read.
     */
    public void onPause() {
        if (isInBackground) return;
        unSubscribeTimer();
        isInBackground = true;
        Log.i("BJPlayerView", "onPause");
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "onPause");
        try {
            adPlayPosition = mAdPlayerPresenter.getCurrentPlayPosition();
        } catch (Exception e) {
            adPlayPosition = 0;
        }

        // Pausing during a head or tail ad does not keep a formal resume point, so the next
        // prepare starts the formal video at 0.
        if (mCurrentVideoContentType != VIDEO_CONTENT_TYPE_FORMAL) {
            mCurrentPlayPosition = 0;
            BJFileLog.i(BJPlayerView.class, "BJPlayerView", "onPause" + "mCurrentPlayPosition = 0");
        } else {
            // Blocks the calling thread for 100 ms before sampling isPlaying, which then decides
            // whether onResume replays or only shows controls.
            sleep(100);
            if (mVideoView.isPlaying()) isPausedFormalVideoOnPause = false;
            else isPausedFormalVideoOnPause = true;
            checkedTailLoad = false;
            //当前视频id获取
            if (mPlayerPresenter.getVideoItem() != null) {
                mLastPlayVideoId = mPlayerPresenter.getVideoItem().videoId;
            } else {
                mLastPlayVideoId = 0;
            }
            mCurrentPlayPosition = mVideoView.getCurrentPosition();
            BJFileLog.i(BJPlayerView.class, "BJPlayerView", "onPause" + mCurrentPlayPosition);
        }
        if (adImagePresenter != null) {
            adImagePresenter.pauseTimer();
        }
        stopAllVideoView();

    }

    /**
     * Disposes all four timers, drops the network receiver and destroys both players and the
     * presenter. The image-ad timer is only destroyed when the ad type is image.
     */
    public void onDestroy() {
        Log.i("BJPlayerView", "onDestroy");
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "onDestroy");
        unSubscribeTimer();
        unSubscribeSwitchCDNTimer();
        unSubscribeWatchDataTimer();
        unSubscribeFirstPlayTimer();
        Log.i("BJPlayerView", "onDestroy switch cdn timer unSubscribe");
        unregisterNetReceiver();
        mVideoView.onDestroy();
        mAdVideoView.onDestroy();
        mPlayerPresenter.onDestroy();
        mCurrentPlayPosition = 0;
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "onDestroy" + "mCurrentPlayPosition = 0");
        if (adType == AD_TYPE_IMAGE) if (adImagePresenter != null) {
            adImagePresenter.destroyTimer();
        }
    }

    /**
     * Reads the per-install UUID from private preferences and creates and stores one on the first
     * call, so later calls and launches reuse the same id. The id goes to the SDK singleton and
     * the presenter, together with the partner id, the user origin and a device/app UA string.
     */
    public void initPartner(long partnerId, int userOrigin) {
        SharedPreferences preferences = getContext().getApplicationContext().getSharedPreferences("wenzaizhibo_video_player", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).apply();
        }
        BJVideoPlayerSDK.getInstance().setUUID(uuid);
        mPlayerPresenter.initPartner(partnerId, uuid, userOrigin);
        mAdPlayerPresenter.initPartner(partnerId);
        mPlayerPresenter.initUAString(getUAString(getContext()));
    }

    //用户信息记录，用以统计
    public void setUserInfo(String info) {
        mPlayerPresenter.setUserInfo(info);
    }

    /**
     * 设置上报信息
     *
     * @param reportInfo
     */
    public void setReportInfo(ReportInfo reportInfo) {
        mPlayerPresenter.setReportInfo(reportInfo);
    }

    /**
     * Stops anything playing before handing the path to the presenter. mCurrentPlayPosition is not
     * reset here, so a previously saved position is reused for the new path.
     */
    public void setVideoPath(String videoPath) {
        if (isPlaying()) pauseVideo();
        stopAllVideoView();

        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "setVideoPath" + "mCurrentPlayPosition:" + mCurrentPlayPosition);
        mPlayerPresenter.initVideoUrl(videoPath);
    }

    public String getVideoPath() {
        return mPlayerPresenter.getSelectedVideoUrl();
    }

    /**
     * 设置视频类型后按 videoId 初始化
     */
    public void setVideoId(long videoId, String videoHash, String token, String ts, String deviceId, String timestamp, String tsHash, String videoType) {
        setVideoType(videoType);
        setVideoId(videoId, videoHash, token, ts, deviceId, timestamp, tsHash);

    }

    /**
     * Passing courseId 0 skips the head/tail reset that the four-argument overload applies for
     * course videos.
     */
    public void setVideoId(long videoId, String videoHash, int definition) {
        setVideoId(0L, videoId, videoHash, definition);
    }


    public void setVideoId(long courseId, long videoId, String videoHash) {
        setVideoId(courseId, videoId, videoHash, VIDEO_DEFINITION_NULL);
    }
    /**
     * 回放视频初始化
     *
     * @param videoId
     * @param videoHash
     * @param token
     * @param ts
     * @param deviceId
     * @param timestamp
     * @param tsHash
     */
    public void setVideoId(long videoId, String videoHash, String token,
                           String ts, String deviceId, String timestamp, String tsHash) {
        // Serialised with the other setVideoId and playVideo overloads. It stops both players,
        // reloads the video info, resets the position and content state, shows the controls,
        // clears the center view and re-applies the last chosen speed.
        synchronized (this) {
            Log.i("BJPlayerView", "BJPlayerView setVideoId " + videoId);
            BJFileLog.i(BJPlayerView.class, "BJPlayerView", "BJPlayerView setVideoId " + " " + videoId);

            stopAllVideoView();
            mPlayerPresenter.initVideoSerial(videoId, videoHash, token, ts, deviceId, timestamp, tsHash);

            mCurrentPlayPosition = 0;
            BJFileLog.i(BJPlayerView.class, "BJPlayerView", "setVideoId" + "mCurrentPlayPosition = 0");

            resetVideoContentTypeStatus();
            showControllers(true);
            if (mICenterView != null) {
                mICenterView.onHide();
            }
            // 设置速度
            mPlayerPresenter.onSetRate(lastSetVideoRate);
        }

    }

    /**
     * Same sequence as the other setVideoId, plus a definition and a course id that can re-enable
     * head and tail ads.
     */
    public void setVideoId(long courseId, long videoId, String videoHash, int definition) {
        synchronized (this) {
            Log.i("BJPlayerView", "BJPlayerView setVideoId " + courseId + " " + videoId);
            BJFileLog.i(BJPlayerView.class, "BJPlayerView", "BJPlayerView setVideoId " + courseId + " " + videoId);

            stopAllVideoView();

            // Any negative definition is passed on as -1: for example, -5 and
            // VIDEO_DEFINITION_NULL both reach the presenter as -1.
            if(definition>=0){
                Log.i("BJPlayerView", "setPlayDefinition "+definition);
                mPlayerPresenter.initVideoSerial(videoId, videoHash, definition);
            }else{
                mPlayerPresenter.initVideoSerial(videoId, videoHash, -1);
            }

            mCurrentPlayPosition = 0;
            BJFileLog.i(BJPlayerView.class, "BJPlayerView", "setVideoId" + "mCurrentPlayPosition = 0");

            // For a course video in play-once mode, clearing the set lets the head and tail play
            // again. resetVideoContentTypeStatus then only removes FORMAL.
            if (courseId > 0 && mHeadTailPlayMethod == HEAD_TAIL_PLAY_ONCE)
                mPlayedVideoContentTypes.clear();
            resetVideoContentTypeStatus();
            showControllers(true);
            if (mICenterView != null) {
                mICenterView.onHide();
            }
            // 设置速度
            mPlayerPresenter.onSetRate(lastSetVideoRate);
        }
    }


    /**
     * Disposes the stall timer and releases the players of both surfaces. During an ad on player
     * type 1, the ad's raw media player is released first, with any failure only printed.
     * isAdPrepared returns to null so the next ad starts fresh.
     */
    private void stopAllVideoView() {
        Log.i("BJPlayerView", "stopAllVideoView");
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "stopAllVideoView");
        unSubscribeTimer();
        if (mCurrentVideoContentType != VIDEO_CONTENT_TYPE_FORMAL) {
            if (mAdVideoView.getPlayerType() == 1) {
                // 关闭广告播放
                try {
                    mAdVideoView.getMediaPlayer().release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        mVideoView.releaseCreatedMediaPlayers();
        isAdPrepared = null;

        mAdVideoView.releaseCreatedMediaPlayers();
    }


    public void setOnPlayerViewListener(OnPlayerViewListener listener) {
        this.mOnPlayerViewListener = listener;
    }


    /**
     * Binds the controller presenter back to this view immediately. Passing null throws a
     * NullPointerException from onBind.
     */
    public void setBottomPresenter(IPlayerBottomContact.BottomView bottomPresenter) {
        this.mIBottomView = bottomPresenter;
        mIBottomView.onBind(this);
    }

    public void setTopPresenter(IPlayerTopContact.TopView topPresenter) {
        this.mITopView = topPresenter;
        mITopView.onBind(this);
    }

    public void setCenterPresenter(IPlayerCenterContact.CenterView centerPresenter) {
        this.mICenterView = centerPresenter;
        mICenterView.onBind(this);

    }

    public BJVideoView getVideoView() {
        return mVideoView;
    }

    public View getTopView() {
        return mTopView;
    }

    public IPlayerTopContact.TopView getTopViewPresenter() {
        return mITopView;
    }

    public View getBottomView() {
        return mBottomView;
    }

    public IPlayerBottomContact.BottomView getBottomViewPresenter() {
        return mIBottomView;
    }

    public View getCenterView() {
        return mCenterView;
    }

    public IPlayerCenterContact.CenterView getCenterViewPresenter() {
        return mICenterView;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        Log.d("BJPlayerView", "BJPlayerView on buffer update " + percent);
        mPlayerPresenter.onBufferingUpdate(BJPlayerView.this.getCurrentPosition(), percent);
        if (mIBottomView != null) mIBottomView.onBufferingUpdate(percent);
    }

    @Override
    public void onBufferingBlock(IMediaPlayer mp) {
        mPlayerPresenter.onBufferingBlock();
    }

    @Override
    public boolean onCaton(IMediaPlayer mp, String VideoCachedInfo) {
        mPlayerPresenter.onCaton(VideoCachedInfo);
        return false;
    }

    /**
     * Also called internally with a null player when a tail ad finishes. It first reports the
     * finished watch segment (report kind 0), marks the formal video as played and clears the ad
     * resume position. If any tail is loading or ready, tryToPlayTail takes over; otherwise the
     * end of playback is announced.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (mPlayerPresenter != null) {
            mPlayerPresenter.onWatchDataReport(0, getCurrentPosition(), getDuration());
        }
        Log.i("BJPlayerView", "BJPlayerView onCompletion ");
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "onCompletion");

        unSubscribeTimer();
        mPlayedVideoContentTypes.add(VIDEO_CONTENT_TYPE_FORMAL);
        adPlayPosition = 0;

        // 图片广告：有未播放的片尾图片时标记尾片就绪
        if (adType == AD_TYPE_IMAGE) {
            if (hasTailAdImage(getVideoItem()) && !mPlayedVideoContentTypes.contains(VIDEO_CONTENT_TYPE_TAIL)) {
                isTailPrepared = true;
            }
        }
        // A tail ad finishing resets isTailPrepared to null before calling back here, so that
        // second pass reaches the completion branch instead of looping into tryToPlayTail.
        if (isTailPrepared != null) {
            tryToPlayTail();
        } else {
            BJFileLog.i(BJPlayerView.class, "BJPlayerView------>" + "onCompletion:shouldCallIJKOnComplete", String.valueOf(shouldCallIJKOnComplete));
            // 播放器类型为 2 时只有 shouldCallIJKOnComplete 为真才处理播放完成
            if (mVideoView.getPlayerType() == 2) {
                if (shouldCallIJKOnComplete) {
                    mCurrentPlayPosition = 0;
                    BJFileLog.i(BJPlayerView.class, "BJPlayerView", "onCompletion" + "mCurrentPlayPosition = 0");
                    mIBottomView.setCurrentPosition(0);
                    isFormalVideoPrepared = false;

                    if (mIBottomView != null) mIBottomView.setIsPlaying(false);
                    mPlayerPresenter.onCompletion();

                    mOnPlayerViewListener.onPlayCompleted(BJPlayerView.this, mPlayerPresenter.getVideoItem(), mPlayerPresenter.nextSection());
                }
            } else {
                mCurrentPlayPosition = 0;
                BJFileLog.i(BJPlayerView.class, "BJPlayerView", "onCompletion" + "mCurrentPlayPosition = 0");
                mIBottomView.setCurrentPosition(0);
                isFormalVideoPrepared = false;

                if (mIBottomView != null) mIBottomView.setIsPlaying(false);
                mPlayerPresenter.onCompletion();

                mOnPlayerViewListener.onPlayCompleted(BJPlayerView.this, mPlayerPresenter.getVideoItem(), mPlayerPresenter.nextSection());
            }
        }

    }


    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        Log.i("BJPlayerView", "BJPlayerView onError w=" + what + ",e=" + extra);
        BJFileLog.e(BJPlayerView.class, "BJPlayerView", "onError" + " w=" + what + ",e=" + extra);

        unSubscribeTimer();
        mPlayerPresenter.onError(what, extra);
        // 按播放器类型判断是否可以切换 CDN 重新播放
        switch (mVideoView.getPlayerType()) {
            case 2:
                shouldCallIJKOnComplete = false;
                // 未初始化成功、发生了未知错误、视频源相关ERROR。如果是，尝试切换CDN并播放
                if (what == -10000 || what == 1 || what == 100 || what == 200 ||
                        what == -1004 || what == -1007 || what == -1010 || what == -110) {
                    boolean switched = mPlayerPresenter.switchCDN();
                    if (switched) {
                        String path = mPlayerPresenter.getSelectedVideoUrl();
                        if (path != null) {
                            mVideoView.setVideoPath(path);
                            playVideo();
                            BJFileLog.e(BJPlayerView.class, "BJPlayerView", "onError" + " :playVideo");
                            return true;
                        }
                    }
                }
                break;
            case 1:
                // 在播放过程中发生网络/文件读取问题
                if (what == 1 || what == 100 || what == 200 ||
                        what == -1004 || what == -1007 || what == -1010 || what == -110) {
                    boolean switched = mPlayerPresenter.switchCDN();
                    if (switched) {
                        String path = mPlayerPresenter.getSelectedVideoUrl();
                        if (path != null) {
                            mVideoView.setVideoPath(path);
                            playVideo();
                            return false;
                        }
                    }
                }
                break;
            case 0:
                if (what == 3 || what == 16 || what == 17) {
                    boolean switched = mPlayerPresenter.switchCDN();
                    if (switched) {
                        String path = mPlayerPresenter.getSelectedVideoUrl();
                        if (path != null) {
                            mVideoView.setVideoPath(path);
                            playVideo();
                            return false;
                        }
                    }
                }
                break;
        }

        if (mIBottomView != null) mIBottomView.setIsPlaying(false);
        if (mICenterView != null) mICenterView.showError(what, extra);
        showControllers(true);
        if (mOnPlayerViewListener != null) mOnPlayerViewListener.onError(this, what);
        // An error during an ad is reported to the ad listener as an abnormal finish, so the head
        // or tail state machine moves on instead of waiting.
        if(isPlayingAd){
            mAdPlayListener.onAdPlayFinish(mCurrentVideoContentType, true);
        }

        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Turns the start time into an elapsed time: prepareAsync at 1000 ms and preparation at
        // 3500 ms gives 2500 ms. It is only reported while the 3-second first-play window is still
        // open. After the window closes, 0 is reported, and with canReport off the timer is null
        // and nothing is reported.
        firstLoadingTime = new Date().getTime() - firstLoadingTime;
        if (observableOfFirstPlayTimer != null && !observableOfFirstPlayTimer.isDisposed()) {
            mPlayerPresenter.onFirstPlayReport(firstLoadingTime);
        }
        if (observableOfFirstPlayTimer != null && observableOfFirstPlayTimer.isDisposed()) {
            mPlayerPresenter.onFirstPlayReport(0);
        }
        shouldCallIJKOnComplete = true;

        Log.i("BJPlayerView", "onPrepared");
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "onPrepared");
        // Without a player, or with play state 0 or 1, the method returns before marking the video
        // prepared, so duration and UI are not updated for that callback.
        if (mVideoView.getMediaPlayer() == null) {
            return;
        }
        try {
            int state = mVideoView.getMediaPlayer().getPlayState();
            if (state == 0 || state == 1) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        double rxSpeed = 0;
        // Logs download volume and throughput since playVideo. For example, 512 KB over 2 s logs
        // 256 KB/s.
        double speedTime = (System.currentTimeMillis() - beforePlayTs) / 1000.0;
        rxSpeed = (getTotalRxBytes() - beforePlayRXBytes) / 1024.0;
        try {
            String speed = String.format("Prepared data=%.2fKB, timeSeconds=%.2fs, net speed %.2fKB/s", rxSpeed, speedTime, rxSpeed / speedTime);
            Log.i("BJPlayerView", speed);
            BJFileLog.i(BJPlayerView.class, "BJPlayerView", speed);
        } catch (Exception e) {
            Log.e("BJPlayerView", "print prepared speed log error");
            BJFileLog.e(BJPlayerView.class, "BJPlayerView", "print prepared speed fileLogger error");
        }

        // The new player starts at its default speed, so the presenter's current rate is applied
        // again before playback is reported as prepared.
        resetVideoRate();
        isFormalVideoPrepared = true;
        mPlayerPresenter.onPrepared();
        mPlayerPresenter.onUpdateDuration((int) mp.getDuration());


        if (mIBottomView != null) mIBottomView.setDuration((int) mp.getDuration());
        if (mICenterView != null) {
            mICenterView.dismissLoading();
        }

        if (mOnPlayerViewListener != null) {
            mOnPlayerViewListener.onVideoPrepared(this);
        }

        //加载完成后请求打点信息
        if (mOnPlayerViewListener != null) {
            // Video content requests marks by video id, or an empty id if no item is loaded. Other
            // types use the room id from setRoomId, which is null if that was never called.
            String requestCloudMarkPointId = "";
            if (videoType.equals(TYPE_VIDEO)) {
                requestCloudMarkPointId = getVideoItem() == null ? "" : String.valueOf(getVideoItem().videoId);
            } else {
                requestCloudMarkPointId = _roomId;
            }
            Log.i("BJPlayerView", "requestCloudMarkPointId = " + requestCloudMarkPointId);
            mPlayerPresenter.requestCloudMarkPoint(requestCloudMarkPointId, videoType, new PlayerInfoLoader.OnCloudMarkPointCallBack<CloudMarkPointModel>() {
                @Override
                public void onSuccess(CloudMarkPointModel data) {
                    if (mOnPlayerViewListener != null) {
                        mOnPlayerViewListener.onCloudMarkPointRequestSuccess(data);
                    }
                }

                @Override
                public void onFailure(HttpException e) {
                    // A failed request is reported through the success callback with null, so the
                    // host receives one callback per request whatever the outcome.
                    mOnPlayerViewListener.onCloudMarkPointRequestSuccess(null);
                    Log.i("BJPlayerView", "stopAllVirequestCloudMarkPointdeoView" + e.getMessage());
                }
            });
        }
        Log.i("BJPlayerView", "onPrepare switch cdn timer unSubscribe");
        //已经准备好了就取消
        unSubscribeSwitchCDNTimer();
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        isSeek = true;
        if (mICenterView != null) {
            mICenterView.dismissLoading();
        }
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "onSeekComplete");

        int netType = NetUtils.getNetworkType(getContext());
        boolean isOffLine = ((PlayerPresenter) mPlayerPresenter).isPlayLocalVideo();
        // 2G/3G下提醒用户使用 WiFi
        if (!isOffLine && isEnableNetWatcher && (netType == 2 || (netType >= 4 && netType <= 6))) {
            if (mICenterView != null)
                mICenterView.showWarning(getContext().getString(R.string.bjplayer_play_no_wifi));
            showControllers(true);
        } else if (isOffLine || netType > 1) {
            if (!mVideoView.isPlaying()) {
                if (mIBottomView != null) {
                    int curPosition = mVideoView.getCurrentPosition();
                    if (curPosition > 0) mIBottomView.setCurrentPosition(curPosition);
                }
            }
            if (mOnPlayerViewListener != null) {
                mOnPlayerViewListener.onSeekComplete(this, getCurrentPosition());
            }
        }
    }

    @Override
    public void onUpdatePlayPosition(IMediaPlayer mp, int millisecond) {
        Log.i("BJPlayerView", "onUpdatePlayPosition " + millisecond);
        if (mCurrentVideoContentType != VIDEO_CONTENT_TYPE_FORMAL || !mp.isPlaying()) {
            Log.w("BJPlayerView", "not play formal video, but found onUpdatePlayPosition " + millisecond);
            return;
        }
        // The first qualifying update starts the tail preload for video ads. checkedTailLoad keeps
        // later updates from repeating it.
        if (!checkedTailLoad && millisecond >= 0 && adType == AD_TYPE_VIDEO) {
            Log.i("BJPlayerView", "onUpdatePlayPosition " + "prepareTailVideo");
            prepareTailVideo();
        }
        mCurrentPlayPosition = millisecond;
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "onUpdatePlayPosition" + "mCurrentPlayPosition:" + mCurrentPlayPosition);
        mPlayerPresenter.onUpdatePlayPosition(millisecond);
        // Each update cancels the previous stall timer and, unless a seek just finished, arms a
        // new one. With updates every second the timer never fires, but a gap of more than 3 s
        // reports a stall through onIjkCaton.
        unSubscribeTimer();

        if (!isSeek) {
            observableOfTimer = Observable.timer(3000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new PlayerErrorSubscriber<Long>() {
                        @Override
                        public void call(Long aLong) {
                            mPlayerPresenter.onIjkCaton();
                            Log.i("BJPlayerView", "caton");
                        }
                    });
        }
        isSeek = false;
        if (mIBottomView != null) {
            mIBottomView.setCurrentPosition(millisecond);
        }
        if (mOnPlayerViewListener != null) {
            mOnPlayerViewListener.onUpdatePosition(this, millisecond);
        }
    }

    /**
     * Clears the reference even when nothing was active, so a null check is enough to know no
     * timer is pending.
     */
    private void unSubscribeTimer() {
        if (observableOfTimer != null && !observableOfTimer.isDisposed()) {
            observableOfTimer.dispose();
        }
        observableOfTimer = null;
    }

    /**
     * Disposes only when canReport is set, matching prepareAsync, which only creates the timer in
     * that case. The reference is cleared either way.
     */
    private void unSubscribeSwitchCDNTimer() {
        if (canReport && observableOfSwitchCDNTimer != null && !observableOfSwitchCDNTimer.isDisposed()) {
            observableOfSwitchCDNTimer.dispose();
        }
        observableOfSwitchCDNTimer = null;
    }

    private void unSubscribeWatchDataTimer() {
        if (canReport && observableOfWatchDataReportTimer != null && !observableOfWatchDataReportTimer.isDisposed()) {
            observableOfWatchDataReportTimer.dispose();
        }
        observableOfWatchDataReportTimer = null;
    }

    public void unSubscribeFirstPlayTimer() {
        if (canReport && observableOfFirstPlayTimer != null && !observableOfFirstPlayTimer.isDisposed()) {
            observableOfFirstPlayTimer.dispose();
        }
        observableOfFirstPlayTimer = null;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        // Forwards straight to the host listener, which must be set before the video size is
        // known.
        mOnPlayerViewListener.onVideoSizeChanged(mp, width, height, sar_num, sar_den);
    }

    @Override
    public void onWillPlay(IMediaPlayer mp) {
        Log.i("BJPlayerView", "BJPlayerView onWillPlay");
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "onWillPlay");
        if (isInBackground) {
            mVideoView.pause();
        }
        mIBottomView.setIsPlaying(true);
        if (mICenterView != null) {
            mICenterView.onHide();
        }

        showControllers(false);
        mPlayerPresenter.onPlay(NetUtils.getNetworkType(getContext()));
        resetVideoRate();
        if (canReport) {
            unSubscribeWatchDataTimer();
            observableOfWatchDataReportTimer = Observable.interval(3, 60, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribeWith(new PlayerErrorSubscriber<Long>() {
                        @Override
                        public void call(Long aLong) {
                            if (mPlayerPresenter != null) {
                                mPlayerPresenter.onWatchDataReport(1, getCurrentPosition(), getDuration());
                            }
                        }
                    });
        }

    }

    /**
     * Unlike setVideoRate, this applies the presenter's current rate to the player without
     * notifying anyone. The 1x code leaves the player as it is, and any unknown code forces 1.0.
     */
    private void resetVideoRate() {
        int rate = mPlayerPresenter.getVideoRate();
        switch (rate) {
            case VIDEO_RATE_REDUCE_1X:
                mVideoView.setVideoRate(0.8f);
                break;
            case VIDEO_RATE_1_X://默认即为 1 倍速，不做设置
                break;
            case VIDEO_RATE_1_2_X:
                mVideoView.setVideoRate(1.2f);
                break;
            case VIDEO_RATE_1_1_X:
                mVideoView.setVideoRate(1.1f);
                break;
            case VIDEO_RATE_1_5_X:
                mVideoView.setVideoRate(1.5f);
                break;
            case VIDEO_RATE_2_X:
                mVideoView.setVideoRate(2f);
                break;
            case VIDEO_RATE_1_8_X:
                mVideoView.setVideoRate(1.8f);
                break;
            default:
                mVideoView.setVideoRate(1f);
                break;
        }
    }

    /**
     * Records the traffic baseline, then gates on the network. Network types 2 and 4 to 6 only
     * show the Wi-Fi warning when a check is requested. Playback starts for local files or a type
     * above 1, so type 3 plays, while types 0 and 1 do nothing unless the file is local.
     */
    public void playVideo(boolean needsCheckNetType) {
        netTypeCheck = needsCheckNetType;
        isPausedFormalVideoOnPause = false;
        beforePlayRXBytes = getTotalRxBytes();
        beforePlayTs = System.currentTimeMillis();
        Log.i("BJPlayerView", "BJPlayerView playVideo");
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "playVideo");

        // 判断网络状况
        int netType = NetUtils.getNetworkType(getContext());
        boolean isOffLine = ((PlayerPresenter) mPlayerPresenter).isPlayLocalVideo();
        // 2G/3G下提醒用户使用 WiFi
        if (needsCheckNetType && !isOffLine && isEnableNetWatcher && (netType == 2 || (netType >= 4 && netType <= 6))) {
            if (mICenterView != null)
                mICenterView.showWarning(getContext().getString(R.string.bjplayer_play_no_wifi));
        } else if (isOffLine || netType > 1) {
            mPlayerPresenter.playVideo();
            showControllers(false);
            if (mOnPlayerViewListener != null) mOnPlayerViewListener.onPlay(this);
        }
    }

    @Override
    public synchronized void playVideo() {
        playVideo(true);
    }

    @Override
    public synchronized void playVideo(int position) {
        // A negative position is clamped to 0 before it becomes the resume point used by
        // prepareAsync.
        mCurrentPlayPosition = position < 0 ? 0 : position;
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "playVideo" + "mCurrentPlayPosition:" + mCurrentPlayPosition);
        playVideo(true);
    }

    @Override
    public void pauseVideo() {
        mPlayerPresenter.pauseVideo();
    }

    @Override
    public void switchOrientation() {
        Context context = getContext();
        if (!(context instanceof Activity)) return;

        Activity activity = (Activity) context;
        if (mVideoOrientation == VIDEO_ORIENTATION_PORTRAIT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A repeated notification for the orientation already in effect returns early, so the
        // layout and presenters are only updated on a real change.
        if (isForbidConfiguration()) return;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mVideoOrientation == VIDEO_ORIENTATION_LANDSCAPE) return;
            mVideoOrientation = VIDEO_ORIENTATION_LANDSCAPE;
        } else {
            if (mVideoOrientation == VIDEO_ORIENTATION_PORTRAIT) return;
            mVideoOrientation = VIDEO_ORIENTATION_PORTRAIT;
        }

        doOnConfigurationChanged();

        if (mIBottomView != null) mIBottomView.setOrientation(mVideoOrientation);
        if (mITopView != null) mITopView.setOrientation(mVideoOrientation);
        if (mICenterView != null) mICenterView.setOrientation(mVideoOrientation);

        // The watermark is rebuilt because its size and margins come from the view's current
        // dimensions.
        if (ivWatermark != null) {
            removeView(ivWatermark);
        }
        if (needShowWaterMark()) {
            showWaterMark(getVideoItem().waterMark);
        }
    }

    private void doOnConfigurationChanged() {
        // Landscape fills the parent. Portrait restores fixedHeight, which is the XML height, the
        // value from setFixedVideoHeight or WRAP_CONTENT.
        if (mVideoOrientation == VIDEO_ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = fixedHeight;
            setLayoutParams(params);
        }
    }

    @Deprecated
    private void setFullScreen(boolean need) {
        Activity activity = null;
        if (getContext() instanceof Activity) activity = (Activity) getContext();
        if (activity != null) {
            WindowManager.LayoutParams atr = activity.getWindow().getAttributes();
            if (need) {
                atr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().setAttributes(atr);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            } else {
                atr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().setAttributes(atr);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

    @Override
    public void seekVideo(int millisecond) {
        if (mVideoView.getMediaPlayer() == null||isAdViewShowing) return;
        if (!mVideoView.isPlaying()&&isPausedFormalVideoOnPause) return;

        Log.i("BJPlayerView", "BJPlayerView seekVideo " + millisecond);
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "seekVideo" + " " + millisecond);

        mVideoView.seekTo(millisecond);
        mPlayerPresenter.onSeekTo(millisecond);

        if (mICenterView != null) {
            mICenterView.showLoading(getContext().getString(R.string.bjplayer_play_loading));
        }
    }

    @Override
    public boolean hasNext() {
        return (mPlayerPresenter.nextSection() != null);
    }

    @Override
    public boolean isPlaying() {
        return mVideoView.isPlaying() || mAdVideoView.isPlaying();
    }

    @Override
    public int getOrientation() {
        return mVideoOrientation;
    }

    @Override
    public void prepareAsync() {
        Log.i("BJPlayerView", "switch cdn timer start");
        // The one-shot 20-second CDN fallback is skipped once the presenter reports it has already
        // gone through its CDN round.
        if (!mPlayerPresenter.isCDNSwitchRound() && canReport) {
            observableOfSwitchCDNTimer = Observable.interval(20, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io()).take(1).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new PlayerErrorSubscriber<Long>() {
                        @Override
                        public void call(Long aLong) {
                            if (observableOfSwitchCDNTimer != null && !observableOfSwitchCDNTimer.isDisposed()) {
                                // 20 秒后仍未准备好，上报并尝试切换 CDN
                                mPlayerPresenter.onSwitchCDNReasonReport(true, new PlayerInfoLoader.OnDnsRequestCallBack() {
                                    @Override
                                    public void success() {
                                        // The DNS callback may arrive on another thread, so the
                                        // switch and restart are posted to the main looper, where
                                        // the view calls must run.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mPlayerPresenter.switchCDN()) {
                                                    String path = mPlayerPresenter.getSelectedVideoUrl();
                                                    if (path != null) {
                                                        Log.i("BJPlayerView", "switch cdn video path" + path);
                                                        mVideoView.setVideoPath(path);
                                                        playVideo();
                                                    }
                                                    Log.i("BJPlayerView", "time done switch cdn timer unSubscribe");
                                                } else {
                                                    // No further CDN is available, so the fallback timer
                                                    // is dropped.
                                                    unSubscribeSwitchCDNTimer();
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });
        }

        firstLoadingTime = new Date().getTime();
        if (canReport) {
            observableOfFirstPlayTimer = Observable.interval(3, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .take(1)
                    .subscribeWith(new PlayerErrorSubscriber<Long>() {
                        @Override
                        public void call(Long aLong) {
                            // The window closes by disposing itself after 3 s, which is how
                            // onPrepared tells a fast start from a slow one.
                            if (observableOfFirstPlayTimer != null && !observableOfFirstPlayTimer.isDisposed()) {
                                observableOfFirstPlayTimer.dispose();
                            }
                        }
                    });
        }

        if (!isEnableNetWatcher) {
            unregisterNetReceiver();
        } else {
            registerNetReceiver();
        }

        String url = mPlayerPresenter.getSelectedVideoUrl();
        if (TextUtils.isEmpty(url)) {
            Log.e("BJPlayerView", "prepareAsync found empty url");
            BJFileLog.i(BJPlayerView.class, "BJPlayerView", "prepareAsync found empty url");
            // Reports an empty URL as a regular player error, with a null player that onError does
            // not use.
            onError(null, 3, 2);
            return;
        }

        VideoItem videoItem = mPlayerPresenter.getVideoItem();
        if (!isWaterMarkInited && needShowWaterMark()) {
            showWaterMark(videoItem.waterMark);
        }

        boolean canShowAd = false;
        // A tail ad is prepared here only after the formal video has completed and tryToPlayTail
        // has switched the content type to TAIL, and only when the chosen ad type has matching
        // content.
        if (mPlayedVideoContentTypes.contains(VIDEO_CONTENT_TYPE_FORMAL)) {
            if (mCurrentVideoContentType == VIDEO_CONTENT_TYPE_TAIL) {
                if ((adType == AD_TYPE_VIDEO && hasEndVideo(videoItem)) || (adType == AD_TYPE_IMAGE && hasTailAdImage(videoItem))) {
                    canShowAd = true;
                }
            }
        }
        if (canShowAd) {
            // 准备结尾
            if (adType == AD_TYPE_VIDEO && hasEndVideo(videoItem)) {
                Log.i("BJPlayerView", "prepareAsync:set" + " startEndVideo");
                BJFileLog.i(BJPlayerView.class, "BJPlayerView", "prepareAsync:set" + " startEndVideo");
                // double check
                if (mCurrentVideoContentType == VIDEO_CONTENT_TYPE_TAIL && mAdVideoView.isPlaying()) {
                    return;
                }
                isPlayingAd = true;
                switchToAdView();
                mAdVideoView.setPlayerType(2);
                // Loads the tail video on the ad surface, resuming from adPlayPosition saved in
                // onPause.
                mAdPlayerPresenter.loadVideo(mPlayerPresenter.getVideoItem().endVideo, true, getContext(), 2, adPlayPosition);
            } else if (adType == AD_TYPE_IMAGE) {
                hasTailAdImage(videoItem);
            }
        } else {
            Log.i("BJPlayerView", "prepareAsync:set" + " formalVideo pos=" + mCurrentPlayPosition);
            BJFileLog.i(BJPlayerView.class, "BJPlayerView", "prepareAsync:set" + " formalVideo pos=" + "mCurrentPlayPosition:" + mCurrentPlayPosition);
            // Every other case prepares the formal video, clearing ad state first so the main
            // surface is the one shown.
            mCurrentVideoContentType = VIDEO_CONTENT_TYPE_FORMAL;
            isPlayingAd = false;
            switchToVideoView();
            mVideoView.setVideoPath(url);
            mVideoView.play(mCurrentPlayPosition);

            if (mICenterView != null) {
                mICenterView.showLoading(getContext().getString(R.string.bjplayer_play_loading));
            }
        }
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "prepareAsync:set" + " formalVideo pos=" + "mCurrentPlayPosition:" + mCurrentPlayPosition);
    }


    private boolean hasStartVideo(VideoItem videoItem) {
        return !TextUtils.isEmpty(videoItem.startVideo);
    }

    /**
     * A null or empty endVideo means the item has no tail video.
     */
    private boolean hasEndVideo(VideoItem videoItem) {
        return !TextUtils.isEmpty(videoItem.endVideo);
    }

    /**
     * Only the first entry of the ad's start list is checked. A null item, a missing ad or an
     * empty list all count as no front image.
     */
    private boolean hasFrontAdImage(VideoItem videoItem) {
        if (videoItem != null && videoItem.ad != null
                && videoItem.ad.start != null && videoItem.ad.start.length != 0
                && videoItem.ad.start[0] != null) {
            return !TextUtils.isEmpty(videoItem.ad.start[0].imageUrl);
        }
        return false;
    }

    /**
     * Same test as hasFrontAdImage, applied to the end list.
     */
    private boolean hasTailAdImage(VideoItem videoItem) {
        if (videoItem != null && videoItem.ad != null
                && videoItem.ad.end != null && videoItem.ad.end.length != 0
                && videoItem.ad.end[0] != null) {
            return !TextUtils.isEmpty(videoItem.ad.end[0].imageUrl);
        }
        return false;
    }

    @Override
    public void start() {
        Log.i("BJPlayerView", "start");
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "start");
        if (controlAdStateIfNeed(START_COMMAND)) return;
        if (mVideoView.getMediaPlayer() == null) return;

        Log.i("BJPlayerView", "start " + "mVideoView.start()");
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "start" + " mVideoView.start()");
        int netType = NetUtils.getNetworkType(getContext());
        boolean isOffLine = ((PlayerPresenter) mPlayerPresenter).isPlayLocalVideo();

        isPlayingAd = false;
        switchToVideoView();
        mVideoView.start();

        if (mIBottomView != null) mIBottomView.setIsPlaying(true);
        mPlayerPresenter.onPlay(netType);
    }

    @Override
    public void pause() {
        Log.i("BJPlayerView", "pause");
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "pause");

        unSubscribeTimer();
        if (controlAdStateIfNeed(PAUSE_COMMAND)) {
            Log.i("BJPlayerView", "pause " + "ad");
            BJFileLog.i(BJPlayerView.class, "BJPlayerView", "pause" + " ad");

            return;
        }
        mVideoView.pause();
        mPlayerPresenter.onPause();
        if (mIBottomView != null) mIBottomView.setIsPlaying(false);
        if (mOnPlayerViewListener != null) mOnPlayerViewListener.onPause(this);
    }

    @Override
    public void onVideoLoading() {
        if (mICenterView != null) {
            mICenterView.showLoading(getContext().getString(R.string.bjplayer_video_info_init));
        }
    }

    @Override
    public void onVideoLoaded(HttpException e) {
        if (e == null) {
            if (mICenterView != null) {
                mICenterView.dismissLoading();
                mICenterView.onVideoInfoLoaded(mPlayerPresenter.getVideoItem());
                mICenterView.updateDefinition();
            }
            if (mITopView != null) {
                mITopView.setTitle(mPlayerPresenter.getVideoItem().videoInfo.title);
            }

            playVideo(netTypeCheck);
        } else if (mICenterView != null) {

            String tip = e.getMessage();
            if (e.getCode() < 1000) {
                tip = getContext().getString(R.string.bjplayer_video_info_init_failed);
            }
            mICenterView.showError(e.getCode(), tip);
        }
        if (mOnPlayerViewListener != null) {
            mOnPlayerViewListener.onVideoInfoInitialized(this, e);
        }
    }

    @Override
    public void onSwitchCDN(String cdn) {
        if (mOnPlayerViewListener != null) {
            mOnPlayerViewListener.onCDNChanged(cdn);
        }
    }

    @Override
    public void setVideoItem(VideoItem videoItem) {
        mPlayerPresenter.setVideoItem(videoItem);
    }

    @Override
    public void initVideoDefinition() {
        mPlayerPresenter.initVideoDefinition();
    }

    private void registerNetReceiver() {
        // Registers at most once. Unregistering clears the field, so a later prepareAsync can
        // register again.
        if (netChangeReceiver == null) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            netChangeReceiver = new NetChangeReceiver();
            getContext().registerReceiver(netChangeReceiver, filter);
        }
    }

    private void unregisterNetReceiver() {
        if (netChangeReceiver != null) {
            getContext().unregisterReceiver(netChangeReceiver);
            netChangeReceiver = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        if (getOrientation() == VIDEO_ORIENTATION_LANDSCAPE) {
            switchOrientation();
            return true;
        }
        return false;
    }

    @Override
    public int getDuration() {
        return mVideoView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    @Override
    public void setEnableNetWatcher(boolean enable) {
        this.isEnableNetWatcher = enable;
    }

    @Override
    public void setVideoDefinition(int definition) {
        Log.i("BJPlayerView", "setVideoDefinition " + definition);
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "setVideoDefinition" + " " + definition);
        mPlayerPresenter.setVideoDefinition(definition);
        if (mPlayerPresenter.getVideoItem() == null) return;

        mVideoView.setVideoPath(mPlayerPresenter.getSelectedVideoUrl());
        Log.i("BJPlayerView", "setVideoDefinition success, will call playVideo()");
        playVideo();
        if (mOnPlayerViewListener != null) {
            mOnPlayerViewListener.onVideoDefinition(this, definition);
        }
    }

    @Override
    public void setVideoRate(int rate) {
        Log.i("BJPlayerView", "setVideoRate " + rate + ", c=" + mPlayerPresenter.getVideoRate());
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "setVideoRate " + rate + ", c=" + mPlayerPresenter.getVideoRate());
        if (mPlayerPresenter.getVideoRate() == rate) return;
        float newRate = 1.0f;
        lastSetVideoRate = rate;
        switch (rate) {
            case VIDEO_RATE_REDUCE_1X:
                newRate = 0.8f;
                break;
            case VIDEO_RATE_1_X:
                newRate = 1f;
                break;
            case VIDEO_RATE_1_2_X:
                newRate = 1.2f;
                break;
            case VIDEO_RATE_1_1_X:
                newRate = 1.1f;
                break;
            case VIDEO_RATE_1_5_X:
                newRate = 1.5f;
                break;
            case VIDEO_RATE_2_X:
                newRate = 2f;
                break;
            case VIDEO_RATE_1_8_X:
                newRate = 1.8f;
                break;
        }
        mVideoView.setVideoRate(newRate);
        mPlayerPresenter.onSetRate(rate);
        if (mOnPlayerViewListener != null) {
            mOnPlayerViewListener.onSpeedUp(this, newRate);
        }
    }

    @Override
    public int getVideoRate() {
        return mPlayerPresenter.getVideoRate();
    }

    @Override
    public int getVideoDefinition() {
        return mPlayerPresenter.getVideoDefinition();
    }

    @Override
    public VideoItem getVideoItem() {
        return mPlayerPresenter.getVideoItem();
    }

    @Override
    public void onPlaySection(int position) {
        if (mPlayerPresenter.getVideoItem() == null) return;
        VideoItem videoItem = mPlayerPresenter.getVideoItem();
        if (videoItem.sectionList == null
                || videoItem.sectionList.length == 0
                || position < 0
                || position >= videoItem.sectionList.length) return;
        SectionItem item = videoItem.sectionList[position];
        if (item.videoId == videoItem.videoId) return;
        if (mOnPlayerViewListener != null) {
            mOnPlayerViewListener.onPlayCompleted(this, videoItem, item);
        }
    }

    @Override
    public void hideTopAndBottom() {
        mTopView.setVisibility(GONE);
        mBottomView.setVisibility(GONE);
        // Also cancels any pending auto-hide, since the controls are already hidden.
        mHandler.removeMessages(InnerHandler.WHAT_AUTO_HIDE_CONTROLLERS);
    }

    @Override
    public void showTopAndBottom() {
        //广告在播放时不显示控件
        if (isPlayingAd) return;
        mTopView.setVisibility(VISIBLE);
        mBottomView.setVisibility(VISIBLE);
        showControllers(!isPlaying());
    }

    @Override
    public boolean isPlayLocalVideo() {
        return mPlayerPresenter.isPlayLocalVideo();
    }

    public void setHeadTailPlayMethod(int method) {
        this.mHeadTailPlayMethod = method;
    }

    /**
     * Prepares the content state for a new video. The formal video is always unmarked. NONE marks
     * head and tail as played, so they are skipped. ONCE leaves earlier head/tail marks in place,
     * so they are not repeated. EVERY clears everything. The autoplay setting, the ad flags, the
     * watermark and the image-ad state go back to their defaults.
     */
    private void resetVideoContentTypeStatus() {
        mCurrentVideoContentType = VIDEO_CONTENT_TYPE_FORMAL;
        if (mHeadTailPlayMethod == HEAD_TAIL_PLAY_NONE) {
            mPlayedVideoContentTypes.remove(VIDEO_CONTENT_TYPE_FORMAL);
            mPlayedVideoContentTypes.add(VIDEO_CONTENT_TYPE_HEAD);
            mPlayedVideoContentTypes.add(VIDEO_CONTENT_TYPE_TAIL);
        } else if (mHeadTailPlayMethod == HEAD_TAIL_PLAY_ONCE) {
            mPlayedVideoContentTypes.remove(VIDEO_CONTENT_TYPE_FORMAL);
        } else if (mHeadTailPlayMethod == HEAD_TAIL_PLAY_EVERY) {
            mPlayedVideoContentTypes.clear();
        }

        mVideoView.setAutoPlay(mOriginAutoPlayConfig);

        isFormalVideoPrepared = false;
        checkedTailLoad = false;
        adPlayPosition = 0;
        isAdPrepared = null;
        isPausedFormalVideoOnPause = false;
        isTailPrepared = null;
        if (ivWatermark != null) {
            removeView(ivWatermark);
        }
        isWaterMarkInited = false;

        resetAdImageStatus();
    }

    private void resetAdImageStatus() {
        // The ad-showing flag is only cleared when head or tail ads are enabled. The image-ad
        // timer, the mask and the ad surface are torn down every time.
        if (mHeadTailPlayMethod != HEAD_TAIL_PLAY_NONE) isAdViewShowing = false;
        if (adImagePresenter != null) {
            adImagePresenter.destroyTimer();
            adImagePresenter = null;
        }
        if (adMaskViewLayout != null) {
            removeView(adMaskViewLayout);
            adMaskViewLayout = null;
        }
        removeView(mAdVideoView);
    }


    public void enableVolumeGesture(boolean enable) {
        enableVolumeCtrl = enable;
    }

    public void enableBrightnessGesture(boolean enable) {
        enableBrightnessCtrl = enable;
    }

    public void enableSeekGesture(boolean enable) {
        enableSeekCtrl = enable;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
        return false;
    }

    public boolean isForbidConfiguration() {
        return forbidConfiguration;
    }

    public void setForbidConfiguration(boolean forbidConfiguration) {
        this.forbidConfiguration = forbidConfiguration;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setVideoType(String videoTypes) {
        this.videoType = videoTypes;
    }

    public void setRoomId(long roomId) {
        this._roomId = String.valueOf(roomId);
    }

    /**
     * The scroll direction is fixed on the first scroll of each touch: mostly horizontal means
     * seek, mostly vertical means volume on the right half and brightness on the left. When only
     * one of volume and brightness is enabled, that one is used on either side.
     */
    private class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
        private boolean firstTouch;
        private boolean volumeControl;
        private boolean toSeek;

        @Override
        public boolean onDown(MotionEvent e) {
            // Marks the start of a touch, so the next onScroll chooses the gesture type again.
            firstTouch = true;
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            //广告在播放时不显示控件
            if (isPlayingAd) return true;
            if (mControllIsShowing) {
                hideControllers(false);
            } else {
                showControllers(false);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            float mOldX = e1.getX(), mOldY = e1.getY();
            float mOldY2 = e2.getY(), mOldX2 = e2.getX();
            // Offsets are measured from the touch-down point, not per event, and the volume and
            // brightness baselines are fixed for the whole gesture, so each event sets an absolute
            // value. Moving 100 px up on a 500 px tall view gives a percent of 0.2.
            float y = mOldY - mOldY2;
            float x = mOldX - mOldX2;

            if (firstTouch) {
                toSeek = Math.abs(distanceX) >= Math.abs(distanceY);
                volumeControl = mOldX > mVideoView.getWidth() * 0.5f;
                if (enableVolumeCtrl && !enableBrightnessCtrl) {
                    volumeControl = true;
                } else if (!enableVolumeCtrl && enableBrightnessCtrl) {
                    volumeControl = false;
                }
                firstTouch = false;
            }

            if (toSeek) {
                if (!isPlayingAd && !isAdViewShowing && enableSeekCtrl) {
                    // -x is positive when dragging right, so a rightward drag moves forward,
                    // scaled by the view width.
                    onProgressSlide(-x / mVideoView.getWidth());
                }
            } else {
                if (mICenterView != null) {
                    mICenterView.onHide();
                }
                float percent = y / mVideoView.getHeight();
                if (volumeControl) {
                    if (enableVolumeCtrl) {
                        onVolumeSlide(percent);
                    }
                } else {
                    if (enableBrightnessCtrl) {
                        onBrightnessSlide(percent);
                    }
                }
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Shows the Wi-Fi warning when connectivity changes to network type 2 or 4 to 6. Local
     * playback and image-ad mode are ignored.
     */
    public class NetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isOffLine = ((PlayerPresenter) mPlayerPresenter).isPlayLocalVideo();
            if (isOffLine) {
                return;
            }
            if (adType == AD_TYPE_IMAGE) return;
            int netType = NetUtils.getNetworkType(context);
            Log.i("BJPlayerView", "NetChangeReceiver netType=" + netType);
            if (netType != 3 && (netType == 2 || (netType >= 4 && netType <= 6))) {
                if (mICenterView != null)
                    mICenterView.showWarning(context.getString(R.string.bjplayer_play_no_wifi));
                showControllers(true);
            }
        }
    }

    private void hideControllers(boolean force) {
        // A non-forced hide is vetoed when the center view's onBackTouch returns true. Forced
        // hides ignore it.
        if (mICenterView != null && mICenterView.onBackTouch() && !force) return;
        mTopView.setVisibility(GONE);
        mBottomView.setVisibility(GONE);
        if (mICenterView != null) mICenterView.onHide();
        mControllIsShowing = false;
        // 移除自动隐藏控件的消息
        mHandler.removeMessages(InnerHandler.WHAT_AUTO_HIDE_CONTROLLERS);
    }

    private void showControllers(boolean isSystemCall) {
        // Does nothing during an ad. Calls marked as system calls keep the controls up, while
        // user-triggered ones start the 5-second auto-hide.
        if (isPlayingAd) return;
        mTopView.setVisibility(VISIBLE);
        mBottomView.setVisibility(VISIBLE);
        if (mICenterView != null) mICenterView.onShow();
        mControllIsShowing = true;
        // 移除自动隐藏控件的消息
        mHandler.removeMessages(InnerHandler.WHAT_AUTO_HIDE_CONTROLLERS);
        if (!isSystemCall) mHandler.sendMsgHideControllers();
    }

    /**
     * Turns a drag fraction into a target position. With a position of 40 and getDuration 60,
     * duration is 61 and deltaMax is min(100, 21) = 21. A fraction of 0.5 gives delta 10, so the
     * target is 50. Targets past the end are capped at duration, and targets at or below 0 become
     * 0, with delta shown as -position.
     */
    private void onProgressSlide(float percent) {

        long position = getCurrentPosition();
        // Positions are in seconds. The extra 1 s keeps duration - position positive at the very
        // end, so deltaMax does not become 0 there.
        long duration = getDuration() + 1;//增加1秒

        // 每次滑动的变化最多 100 秒
        long deltaMax = Math.min(100, duration - position);
        long delta = (long) (deltaMax * percent);

        long newPosition = delta + position;

        System.out.println("slide " + percent + " " + position + " " + newPosition + "  " + duration + " " + delta);
        if (newPosition > duration) {
            newPosition = duration;
        } else if (newPosition <= 0) {
            newPosition = 0;
            delta = -position;
        }

        int showDelta = (int) delta;
        // The target is only stored here. onTouchEvent commits it on ACTION_UP, so the seek
        // happens once when the finger lifts.
        mProgressSlideNewPosition = newPosition;

        if (showDelta != 0) {
            if (mICenterView != null) {
                mICenterView.showProgressSlide((int) showDelta);
            }
        }

    }

    private void onBrightnessSlide(float percent) {
        // Reads the baseline once per gesture. A window brightness at or below 0 (the window
        // default is negative) starts from 0.5. Requires an Activity context.
        if (brightness < 0) {
            brightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
            if (brightness <= 0.00f)
                brightness = 0.50f;
            else if (brightness < 0.01f)
                brightness = 0.01f;
        }
        WindowManager.LayoutParams lpa = ((Activity) getContext()).getWindow().getAttributes();
        // The result is clamped to 0.01–1.0, so a baseline of 0.5 with a percent of 0.2 gives 0.7
        // and shows 70.
        lpa.screenBrightness = brightness + percent;
        if (lpa.screenBrightness > 1.0f)
            lpa.screenBrightness = 1.0f;
        else if (lpa.screenBrightness < 0.01f)
            lpa.screenBrightness = 0.01f;
        if (mICenterView != null)
            mICenterView.showBrightnessSlide((int) (lpa.screenBrightness * 100));
        ((Activity) getContext()).getWindow().setAttributes(lpa);
    }

    /**
     * 滑动改变音量，百分比，正为增大，负为减小
     *
     * @param percent
     */
    private void onVolumeSlide(float percent) {
        // Reads the baseline volume once per gesture, and negative readings count as 0.
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0)
                mVolume = 0;
        }

        hideControllers(true);
        // With a maximum of 15, a baseline of 5 and a percent of 0.2, the index is (int)3.0 + 5 =
        // 8. Results are clamped to 0 to the maximum before the stream volume is set without a
        // system UI.
        int index = (int) (percent * mMaxVolume) + mVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;

        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        if (mICenterView != null)
            mICenterView.showVolumeSlide(index, mMaxVolume);
    }

    /**
     * Reacts to ad-surface events for both head and tail ads. It moves mCurrentVideoContentType
     * and mPlayedVideoContentTypes forward and hands control back to the main player.
     */
    private class InnerAdPlayListener implements ADPlayerPresenter.ADPlayListener {
        @Override
        public void onAdWillPlay(int type) {
            // An ad that starts while backgrounded, or on network type 0 or 1 without local
            // playback, is paused at once. A head ad also clears the loading indicator and hides
            // the controls.
            if (isInBackground) {
                Log.i("BJPlayerView", "onAdWillPlay and in background");
                mAdVideoView.pause();
            }


            boolean isOffLine = ((PlayerPresenter) mPlayerPresenter).isPlayLocalVideo();
            int netType = NetUtils.getNetworkType(getContext());
            if (!isOffLine && netType <= 1) {
                mAdVideoView.pause();
            }
            if (mCurrentVideoContentType == VIDEO_CONTENT_TYPE_HEAD) {
                if (mICenterView != null) {
                    mICenterView.dismissLoading();
                }
                hideControllers(true);
            }
        }

        @Override
        public void onAdPlayFinish(int type, boolean normalFinish) {
            // Handles three cases: a head ad ending, a tail ad ending, and a tail preload that
            // failed before the formal video ended. Finish events of other types in other states
            // are ignored.
            adPlayPosition = 0;
            if (mCurrentVideoContentType == VIDEO_CONTENT_TYPE_HEAD && type == VIDEO_CONTENT_TYPE_HEAD) {
                Log.i("BJPlayerView", "onAdPlayFinish " + "head");
                BJFileLog.i(BJPlayerView.class, "BJPlayerView", "onAdPlayFinish head");
                isPlayingAd = false;
                // The prepared flag is copied before being cleared, because the autoplay check
                // below needs the value it had during the head ad.
                Boolean isFrontAdPrepared = isAdPrepared;
                isAdPrepared = null;
                mPlayedVideoContentTypes.add(VIDEO_CONTENT_TYPE_HEAD);
                mCurrentVideoContentType = VIDEO_CONTENT_TYPE_FORMAL;
                stopAdVideoView();

                mIBottomView.setCurrentPosition(0);

                switchToVideoView();
                // With autoplay off and a head ad whose prepared flag is false, the formal video
                // is prepared again from scratch instead of being started.
                if (normalFinish && !mOriginAutoPlayConfig && isFrontAdPrepared != null && !isFrontAdPrepared) {
                    prepareAsync();
                    return;
                }
                if (normalFinish && mICenterView != null) {
                    mICenterView.dismissLoading();
                } else if (!isFormalVideoPrepared && mICenterView != null) {
                    mICenterView.showLoading(getContext().getString(R.string.bjplayer_play_loading));
                }
                showControllers(false);
                // After a head ad, the formal video starts automatically whatever the original
                // autoplay setting was.
                mVideoView.setAutoPlay(true);
                start();

            } else if (mCurrentVideoContentType == VIDEO_CONTENT_TYPE_TAIL && type == VIDEO_CONTENT_TYPE_TAIL) {
                Log.i("BJPlayerView", "onAdPlayFinish " + "tail");
                BJFileLog.i(BJPlayerView.class, "BJPlayerView", "onAdPlayFinish tail");
                isPlayingAd = false;
                isAdPrepared = null;
                isTailPrepared = null;
                checkedTailLoad = false;
                mCurrentVideoContentType = VIDEO_CONTENT_TYPE_FORMAL;
                mPlayedVideoContentTypes.add(VIDEO_CONTENT_TYPE_TAIL);
                stopAdVideoView();

                showControllers(false);
                // isTailPrepared is already null, so onCompletion(null) takes its completion
                // branch and tells the host the video ended.
                onCompletion(null);
            } else if (mCurrentVideoContentType == VIDEO_CONTENT_TYPE_FORMAL && isTailPrepared != null && !isTailPrepared && type == VIDEO_CONTENT_TYPE_TAIL) {
                // 尾片加载失败
                mPlayedVideoContentTypes.add(VIDEO_CONTENT_TYPE_TAIL);
                Log.i("BJPlayerView", "load tail error");
                BJFileLog.i(BJPlayerView.class, "BJPlayerView", "load tail error");
                isPlayingAd = false;
                isAdPrepared = null;
                isTailPrepared = null;
                checkedTailLoad = false;
                stopAdVideoView();
            }
        }

        @Override
        public void onAdPrepared(int type) {
            // For a head ad, records that it is ready, keeps the controls up without auto-hide,
            // and pauses player type 1 when autoplay is off. For a tail, the flag only flips to
            // true when prepareTailVideo actually started a load (the flag is not null).
            if (mCurrentVideoContentType == VIDEO_CONTENT_TYPE_HEAD) {
                isAdPrepared = true;
                if (mICenterView != null) mICenterView.dismissLoading();
                showControllers(true);
                if (!mOriginAutoPlayConfig && mAdVideoView.getPlayerType() == 1)
                    mAdVideoView.pause();
            } else {
                if (isTailPrepared != null) isTailPrepared = true;
                Log.i("BJPlayerView", "tail video prepared");
                BJFileLog.i(BJPlayerView.class, "BJPlayerView", "tail video prepared");
            }
        }

        /**
         * Player type 1 releases its media player directly, while other types are paused and
         * closed. Failures are only printed, so cleanup carries on.
         */
        private void stopAdVideoView() {
            try {
                if (mAdVideoView.getPlayerType() == 1) {
                    mAdVideoView.getMediaPlayer().release();
                } else {
                    mAdVideoView.pause();
                    mAdVideoView.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Instance field, so it is initialized before the constructor body runs initViews, which
     * passes it to ADPlayerPresenter.
     */
    ADPlayerPresenter.ADPlayListener mAdPlayListener = new InnerAdPlayListener();

    /**
     * The flag is set before dispatching, so further position updates do not queue more loads. On
     * the main thread, it loads the tail only if one is not already marked played and endVideo is
     * not blank. isTailPrepared then becomes false, meaning "loading".
     */
    private void prepareTailVideo() {
        checkedTailLoad = true;
        DispatchAsync.dispatchAsync(new DispatchAsync.SimpleDispatchRunnable() {
            @Override
            public void runInMain() {
                VideoItem videoItem = mPlayerPresenter.getVideoItem();
                if (videoItem == null || videoItem.endVideo == null) return;
                if (!mPlayedVideoContentTypes.contains(VIDEO_CONTENT_TYPE_TAIL)) {
                    if (videoItem != null && videoItem.endVideo != null && videoItem.endVideo.trim().length() > 0) {
                        isTailPrepared = false;
                        Log.i("BJPlayerView", "loadTailVideo " + "tail video");
                        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "loadTailVideo tail video");
                        String tailVideoPath = mPlayerPresenter.getVideoItem().endVideo;
                        mAdVideoView.setPlayerType(2);
                        mAdPlayerPresenter.loadVideo(tailVideoPath, false, getContext(), 2, adPlayPosition);
                    }
                }
            }
        });
    }

    /**
     * Blocks the calling thread for 500 ms, then polls every 200 ms for up to 10 more checks
     * (about 2.5 s in total). If the tail is ready, it switches to the ad view and starts it with
     * the controls hidden. Otherwise it reports an abnormal tail finish, which leads on to
     * completion.
     */
    private void tryToPlayTail() {
        Log.i("BJPlayerView", "BJPlayerView tryToPlayTail");
        BJFileLog.i(BJPlayerView.class, "BJPlayerView", "tryToPlayTail");
        mCurrentVideoContentType = VIDEO_CONTENT_TYPE_TAIL;
        int count = 0;
        sleep(500);
        // 等待尾片就绪，最多再等待约 2 秒
        while (!isTailPrepared) {
            if (10 <= count++) break;
            sleep(200);
        }

        if (isTailPrepared) {
            Log.i("BJPlayerView", "BJPlayerView tryToPlayTail can play tail");
            BJFileLog.i(BJPlayerView.class, "BJPlayerView", "tryToPlayTail can play tail");
            isPlayingAd = true;
            switchToAdView();
            mAdVideoView.start();
            hideControllers(true);
        } else {
            Log.i("BJPlayerView", "BJPlayerView tryToPlayTail finish tail");
            BJFileLog.i(BJPlayerView.class, "BJPlayerView", "tryToPlayTail finish tail");
            mAdPlayListener.onAdPlayFinish(VIDEO_CONTENT_TYPE_TAIL, false);
        }
    }

    /**
     * An interrupt cuts the wait short and is otherwise swallowed.
     */
    private void sleep(long mills) {
        try {
            Thread.sleep(mills);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Handles image-ad events. A successful load starts the countdown and sends report kind 0, and
     * a click sends report kind 1 and opens the URL with ACTION_VIEW. When the ad is done, the
     * head case resumes the formal video at the saved position, and the tail case returns to an
     * idle formal state with the controls visible.
     */
    AdMaskViewLayout.OnAdImageListener adImageListener = new AdMaskViewLayout.OnAdImageListener() {
        @Override
        public void onAdImageLoadSuccess() {
            adImagePresenter.startTimer();
            isPlayingAd = true;
            hideControllers(true);
            adImagePresenter.haboReport(mCurrentVideoContentType, 0, getVideoItem());
        }

        @Override
        public void onAdImageLoadFailed(String url) {
            // A failed image load leaves the ad state and shows the controls, so the user can
            // continue.
            Toast.makeText(getContext(), "广告加载失败", Toast.LENGTH_SHORT).show();
            isPlayingAd = false;
            showControllers(true);
        }

        @Override
        public void onAdImageClicked(String url) {
            if (TextUtils.isEmpty(url)) return;
            adImagePresenter.haboReport(mCurrentVideoContentType, 1, getVideoItem());
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                getContext().startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getContext(), "无法打开浏览器", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onAdImageShowComplete() {
            adImagePresenter.destroyTimer();
            isPlayingAd = false;
            // The head case marks the head as played, forces autoplay and plays from
            // mCurrentPlayPosition, which is 0 unless a position was kept.
            if (mCurrentVideoContentType == VIDEO_CONTENT_TYPE_HEAD) {
                mCurrentVideoContentType = VIDEO_CONTENT_TYPE_FORMAL;
                mPlayedVideoContentTypes.add(VIDEO_CONTENT_TYPE_HEAD);
                mVideoView.setAutoPlay(true);
                switchToVideoView();
                playVideo(mCurrentPlayPosition);
            } else if (mCurrentVideoContentType == VIDEO_CONTENT_TYPE_TAIL) {
                mCurrentVideoContentType = VIDEO_CONTENT_TYPE_FORMAL;
                mPlayedVideoContentTypes.add(VIDEO_CONTENT_TYPE_TAIL);
                isTailPrepared = null;
                if (mIBottomView != null) {
                    mIBottomView.setIsPlaying(false);
                    mIBottomView.setCurrentPosition(0);
                }
                switchToVideoView();
                // With video ads, the tail's ad player is also paused and closed, and the preload
                // flags are reset so the next video can preload its own tail.
                if (adType == AD_TYPE_VIDEO) {
                    try {
                        mAdVideoView.pause();
                        mAdVideoView.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isAdPrepared = null;
                    checkedTailLoad = false;
                }
                showControllers(true);
            }
        }

        @Override
        public void onAdImageJumpToVideo() {
            onAdImageShowComplete();
        }

        @Override
        public void onAdImageBackPressed() {

        }

    };

    private AdImagePresenter adImagePresenter;
    private AdMaskViewLayout adMaskViewLayout;

    /**
     * Builds a fresh mask and AdImagePresenter each time the ad view is shown after being hidden.
     * Without a watermark, children [bg, video, center, top, bottom] become [bg, ad, video, mask,
     * center, top, bottom] after the inserts, and [bg, ad, mask, center, top, bottom] once the
     * main video is removed. Image ads insert only the mask at index 1.
     */
    private void switchToAdView() {
        if (ivWatermark != null && ivWatermark.getVisibility() == View.VISIBLE) {
            ivWatermark.setVisibility(View.GONE);
        }

        if (!isAdViewShowing) {
            adMaskViewLayout = new AdMaskViewLayout(getContext());
            adMaskViewLayout.setOnAdImageLoadListener(adImageListener);

            adImagePresenter = new AdImagePresenter(getContext(), adMaskViewLayout, getVideoItem());
            adImagePresenter.setAdHeadOrTail(mCurrentVideoContentType);
            adImagePresenter.setAdType(getAdType());

            adMaskViewLayout.setAdImagePresenter(adImagePresenter);
            adMaskViewLayout.updateAdMask();
            if (getAdType() == AD_TYPE_VIDEO) {
                addView(mAdVideoView, 1);
                addView(adMaskViewLayout, 3);
            } else if (getAdType() == AD_TYPE_IMAGE) {
                addView(adMaskViewLayout, 1);
            }
            removeView(mVideoView);
            isAdViewShowing = true;
        }
    }

    /**
     * Puts the main video back at index 1 and removes the ad surfaces, then restores the
     * watermark. The final check re-adds the main video whenever it is missing, even if the ad
     * flag was already cleared elsewhere.
     */
    private void switchToVideoView() {
        if (ivWatermark != null && ivWatermark.getVisibility() != View.VISIBLE) {
            ivWatermark.setVisibility(View.VISIBLE);
        }
        if (isAdViewShowing) {
            addView(mVideoView, 1);
            if (getAdType() == AD_TYPE_VIDEO) {
                removeView(mAdVideoView);
                removeView(adMaskViewLayout);
            } else if (getAdType() == AD_TYPE_IMAGE) {
                removeView(adMaskViewLayout);
            }
            isAdViewShowing = false;
        }
        if (!isVideoViewInLayout()) {
            addView(mVideoView, 1);
        }
    }

    /**
     * Linear scan of the direct children, comparing by reference.
     */
    private boolean isVideoViewInLayout() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == mVideoView) {
                return true;
            }
        }
        return false;
    }

    public int getCurrentVideoContentType() {
        return mCurrentVideoContentType;
    }

    /**
     * A result of -1 (no per-uid traffic accounting on the device) is turned into 0. An exception
     * also returns 0, so the speed log in onPrepared falls back to zero-based numbers.
     */
    private long getTotalRxBytes() {
        long rxBytes = 0;
        try {
            rxBytes = TrafficStats.getUidRxBytes(getContext().getApplicationInfo().uid);
            if (rxBytes == -1) {
                Log.w("BJPlayerView", "getTotalRxBytes unsupported !");
                BJFileLog.w(BJPlayerView.class, "BJPlayerView", "getTotalRxBytes unsupported !");

                rxBytes = 0;
            }
        } catch (Exception e) {
            Log.e("BJPlayerView", "getTotalRxBytes error !");
            BJFileLog.e(BJPlayerView.class, "BJPlayerView", "getTotalRxBytes error !");
        }
        return rxBytes;
    }

    /*水印*/
    private void showWaterMarkInternal(VideoItem.WaterMark waterMark, int width, int height) {
        // The watermark is capped at a ninth of the view in each dimension, in dp. For a 360×202
        // dp view and a 100×50 bitmap, it becomes 40×22 dp with a 360/32 = 11 dp corner margin.
        int viewWidth = Utils.px2dip(getContext(), getWidth());
        int viewHeight = Utils.px2dip(getContext(), getHeight());

        int maxWidthHeightDpRatio = 9;
        int waterMarkWidth = Math.min(width, viewWidth / maxWidthHeightDpRatio);
        int waterMarkHeight = Math.min(height, viewHeight / maxWidthHeightDpRatio);

        if (viewHeight > 0 && viewWidth > 0) {
            if (waterMarkWidth > viewWidth / maxWidthHeightDpRatio) {
                waterMarkWidth = viewWidth / maxWidthHeightDpRatio;
            }
            if (waterMarkHeight > viewHeight / maxWidthHeightDpRatio) {
                waterMarkHeight = viewHeight / maxWidthHeightDpRatio;
            }
        }

        ivWatermark = new ImageView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Utils.dip2px(getContext(), waterMarkWidth), Utils.dip2px(getContext(), waterMarkHeight));

        int dp20 = (int) (viewWidth / 32.0f);

        // Positions "1" to "4" choose the top-left, top-right, bottom-right and bottom-left
        // corners. Any other value returns before the view is added, so isWaterMarkInited stays
        // false.
        switch (waterMark.pos) {
            case "1":// 左上角
                params.setMargins(Utils.dip2px(getContext(), dp20), Utils.dip2px(getContext(), dp20), 0, 0);
                params.gravity = Gravity.START | Gravity.TOP;
                break;
            case "2":// 右上角
                params.setMargins(0, Utils.dip2px(getContext(), dp20), Utils.dip2px(getContext(), dp20), 0);
                params.gravity = Gravity.END | Gravity.TOP;
                break;
            case "3":// 右下角
                params.setMargins(0, 0, Utils.dip2px(getContext(), dp20), Utils.dip2px(getContext(), dp20));
                params.gravity = Gravity.END | Gravity.BOTTOM;
                break;
            case "4":// 左下角
                params.setMargins(Utils.dip2px(getContext(), dp20), 0, 0, Utils.dip2px(getContext(), dp20));
                params.gravity = Gravity.START | Gravity.BOTTOM;
                break;
            default:
                return;
        }

        ivWatermark.setLayoutParams(params);
        Picasso.with(getContext())
                .load(waterMark.url)
                .into(ivWatermark);
        // Inserted at index 2, above the main video, and hidden while an ad view is showing.
        addView(ivWatermark, 2);
        isWaterMarkInited = true;
        if (isAdViewShowing) {
            ivWatermark.setVisibility(View.GONE);
        } else {
            ivWatermark.setVisibility(View.VISIBLE);
        }
    }

    private ImageView ivWatermark;

    /**
     * No watermark when the item, the watermark, its position or its URL is missing, or when the
     * position is "0".
     */
    private boolean needShowWaterMark() {
        VideoItem videoItem = mPlayerPresenter.getVideoItem();
        if (videoItem == null || videoItem.waterMark == null || TextUtils.isEmpty(videoItem.waterMark.pos) || "0".equals(videoItem.waterMark.pos) || TextUtils.isEmpty(videoItem.waterMark.url))
            return false;
        return true;
    }


    /**
     * Downloads the bitmap synchronously with Picasso on an IO thread, only to learn its size. It
     * then builds the view on the main thread, where Picasso loads the image again into it. On an
     * IOException the bitmap is null and no watermark is shown.
     */
    public void showWaterMark(final VideoItem.WaterMark waterMark) {
        Observable.timer(0, TimeUnit.SECONDS)
                .map(new Function<Long, Bitmap>() {
                    @Override
                    public Bitmap apply(Long aLong) {
                        Bitmap bitmap = null;
                        try {
                            bitmap = Picasso.with(getContext()).load(waterMark.url).get();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return bitmap;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new PlayerErrorSubscriber<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        if (bitmap != null) {
                            showWaterMarkInternal(waterMark, bitmap.getWidth(), bitmap.getHeight());
                        }
                    }
                });

    }

    /**
     * 设置用户来源
     *
     * @param origin {@link #ORIGIN_VIDEO_PLAYER}或{@link #ORIGIN_PLAY_BACK}
     */
    public void setUserOrigin(int origin) {
        mPlayerPresenter.setCurUserOrigin(origin);
    }

    /**
     * Builds brand and model, "-android-" and the OS release, then "|", the package name and
     * version name, and a fixed SDK suffix. If the package lookup fails, the string stops after
     * the device part.
     */
    private String getUAString(Context context) {
        StringBuffer sb = new StringBuffer();
        try {
            sb.append(Build.BRAND);
            sb.append(Build.MODEL);
            sb.append("-android-");
            sb.append(Build.VERSION.RELEASE);
            sb.append("|");
            PackageInfo pinfo = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            sb.append(pinfo.packageName);
            sb.append(pinfo.versionName);
            sb.append("|BJVideoPlayer");
            sb.append("1.4.4.7-rx2");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

}
