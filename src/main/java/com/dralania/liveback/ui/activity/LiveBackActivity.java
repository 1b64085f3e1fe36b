/*
 * Runs playback of a recorded class as a full-screen landscape screen. The video and the
 * whiteboard are swapped between a big container and a draggable small one, and the screen adds a
 * chat drawer, a loading overlay and user mark points. onCreate runs initView and then initData,
 * which removes leftover fragments and asks the data presenter to prepare the play environment.
 * The router callback initPBRoom builds a PBRoom, attaches the whiteboard fragment, the player
 * view and the message fragment, and doPlay then starts from saved history. Player callbacks drive
 * loading, cloud mark points and item changes; onVideoFinished destroys the control presenter and
 * starts the cycle again. The doOn*ConfigurationChanged methods rebuild the layout from shared
 * flags (isHidden, isDrawerOpen, pbIsContainerMove and the two small-container states), so those
 * flags must be updated before the layout methods run.
 */
package com.dralania.liveback.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baijiahulian.common.networkv2.HttpException;
import com.dralania.liveback.ui.LiveBackAction;
import com.dralania.liveback.ui.LiveBackUiSDK;
import com.dralania.liveback.ui.R;
import com.dralania.liveback.ui.base.BasePresenter;
import com.dralania.liveback.ui.base.BaseView;
import com.dralania.liveback.ui.constant.PBConstants;
import com.dralania.liveback.ui.customdot.PBCustomDotDialogFragment;
import com.dralania.liveback.ui.customdot.PBCustomDotPresenter;
import com.dralania.liveback.ui.dotlist.PBDotListDialogFragment;
import com.dralania.liveback.ui.dotlist.PBDotListPresenter;
import com.dralania.liveback.ui.fragment.BaseDialogFragment;
import com.dralania.liveback.ui.fragment.LiveBackCatalogFragment;
import com.dralania.liveback.ui.fragment.LiveBackMessageFragment;
import com.dralania.liveback.ui.fragment.PBRoomSmallOptionsDialogFragment;
import com.dralania.liveback.ui.greendao.gen.PBMarkPointDao;
import com.dralania.liveback.ui.listener.LiveBackProfessionalListener;
import com.dralania.liveback.ui.listener.PBDotDeleteListener;
import com.dralania.liveback.ui.manager.LiveBackPlayHistoryManager;
import com.dralania.liveback.ui.manager.PBMarkPointManager;
import com.dralania.liveback.ui.model.EduCloudDotModel;
import com.dralania.liveback.ui.model.LiveBackEvent;
import com.dralania.liveback.ui.model.LiveBackHistory;
import com.dralania.liveback.ui.model.LiveBackItem;
import com.dralania.liveback.ui.model.PBIFrameOperationModel;
import com.dralania.liveback.ui.model.PBMarkPoint;
import com.dralania.liveback.ui.picturepreview.PicturePreviewDialogFragment;
import com.dralania.liveback.ui.presenter.LiveBackControlPresenter;
import com.dralania.liveback.ui.presenter.LiveBackDataPresenter;
import com.dralania.liveback.ui.util.AliCloudImageUtil;
import com.dralania.liveback.ui.util.AudioFocusUtil;
import com.dralania.liveback.ui.util.DialogUtil;
import com.dralania.liveback.ui.util.DipUtil;
import com.dralania.liveback.ui.util.LiveBackActionStatistics;
import com.dralania.liveback.ui.util.ToastUtil;
import com.dralania.liveback.ui.util.VideoUtils;
import com.dralania.liveback.ui.view.ChatContainerLayout;
import com.dralania.liveback.ui.view.LiveBackControlView;
import com.dralania.liveback.ui.view.LiveBackPlayerView;
import com.dralania.liveback.ui.view.PureChatLayout;
import com.dralania.liveback.ui.view.VideoContainerLayout;
import com.dralania.liveback.ui.webdialog.PopWebDialogFragment;
import com.dralania.liveback.ui.webdialog.PopWebDialogPresenter;
import com.google.gson.JsonObject;
import com.zenberix.livecore.context.LPError;
import com.zenberix.livecore.context.LiveRoom;
import com.zenberix.livecore.launch.LPLaunchListener;
import com.zenberix.livecore.ppt.LPPPTFragment;
import com.zenberix.player.utils.Utils;
import com.zenberix.livecore.utils.LPErrorPrintSubscriber;
import com.zenberix.player.BJPlayerView;
import com.zenberix.player.OnPlayerViewListener;
import com.zenberix.player.bean.CloudMarkPointModel;
import com.zenberix.player.bean.SectionItem;
import com.zenberix.player.bean.VideoItem;
import com.zenberix.player.mediaplayer.IMediaPlayer;
import com.zenberix.player.playback.LivePlaybackSDK;
import com.zenberix.player.playback.PBRoom;
import com.zenberix.player.playback.dataloader.OnEnterPBRoomMessageListener;
import com.zenberix.player.playback.mocklive.OnPlayerListener;

import de.greenrobot.event.EventBus;

import dotmenu.DotMenuOptionsPresenter;
import dotmenu.DotOptionsMenuDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the room launch callbacks, the room player callbacks, the router interface that
 * presenters and dialogs reach through setRouter or setPBRoomRouterListener, and the enter-room
 * message callback that adds lines to the on-screen log.
 */
public class LiveBackActivity extends LiveBackBaseActivity implements LPLaunchListener,
        OnPlayerListener, PBRoomRouterListener,OnEnterPBRoomMessageListener {

    /**
     * Room of the current item. It is replaced in initPBRoom and nulled in onDestroy.
     * initPPTFragment, initMessageFragment and the non-VIDEO branch of initVideoPlayer all read
     * it, so it must be assigned before they run.
     */
    private PBRoom mRoom;
    /**
     * Whiteboard fragment. It is created once and, for each later room, only rebound.
     * releaseResource nulls it, so the next initPPTFragment builds a fresh one.
     */
    private LPPPTFragment mPPTFragment;
    private RelativeLayout pbControlContainer;
    /**
     * Controls shared by every control presenter. Each new LiveBackControlPresenter is built on
     * this same view.
     */
    private LiveBackControlView pbControlView;
    /**
     * Player view, inflated anew on each initVideoPlayer call. It lives in whichever container
     * smallContainerState names, and releaseResource removes it from there.
     */
    private LiveBackPlayerView pbVideoPlayer;
    /**
     * Replaced on each initVideoPlayer call. onVideoFinished destroys it but keeps the reference,
     * so the field still points at the destroyed presenter until the next initVideoPlayer.
     */
    private LiveBackControlPresenter pbControlPresenter;
    private PBMarkPointManager pbMarkPointManager;
    /**
     * Latest edu-cloud dot model. getSnapshotPreFix and the dot list dialog read its snapshot
     * prefix before the one from cloudMarkPointModel.
     */
    private EduCloudDotModel eduCloudDotModel;

    private RelativeLayout pbContainerBig;
    private ChatContainerLayout pbChatFrameLayout;
    private DrawerLayout pbContainerDrawer;
    private RelativeLayout pbContainerLoading;
    private VideoContainerLayout pbContainerSmall;
    private ImageView pbSmallViewGoneBg;

    private LiveBackDataPresenter pbDataPresenter;
    private LiveBackCatalogFragment catalogFragment;
    private BaseDialogFragment downloadFragment;

    private LiveBackMessageFragment messageFragment;
    private LinearLayout pbContainerOutsideControl;
    private PBRoomSmallOptionsDialogFragment optionsDialogFragment;

    private PureChatLayout pbPureChatLayout;
    private FrameLayout pbPureChatMessageRl;
    private ImageView pbPureChatSwitch;
    private TextView pbTeacherCloseVideo;
    private ImageView pbLogo;
    private TextView pbSurpriseTv;
    /**
     * Enter-room log shown in pbSurpriseTv after a long press on the logo. Launch messages are
     * added to it, and onVideoFinished empties it for the next item.
     */
    private String surpriseStr = "";
    private GestureDetector gestureDetector;

    /**
     * Start point and offset of the current small-container drag. onScroll recomputes them from
     * the gesture's down event on each call.
     */
    private int pbSmallLastX = 0;
    private int pbSmallLastY = 0;
    private int pbSmallDx = 0;
    private int pbSmallDy = 0;

    /**
     * True when the room's video-status stream reports the teacher's video off. It selects the tap
     * options, the small-container size and the drawer anchor.
     */
    private boolean isHidden = false;
    /**
     * Last known drawer state in landscape. The drawer listener updates it only in landscape, and
     * doOnDrawerContainerConfigurationChanged replays it.
     */
    private boolean isDrawerOpen = true;
    private PopWebDialogFragment courseWareWebDialogFragment, preSurveyWebDialogFragment, surveyWebDialogFragment;
    /**
     * New layout params built on each touch-down in the small container. onScroll writes the drag
     * margins into this object rather than into the view's current params.
     */
    private RelativeLayout.LayoutParams pbFeedback;
    /**
     * False while the small container sits in the top-left region checked by the global layout
     * listener. In that case the landscape drawer is anchored below anchor_left_top instead of
     * anchor_left_more_top.
     */
    private boolean pbIsContainerMove = true;
    private boolean pbIsPureChatOpen = false;
    /**
     * Index of the item that was playing before a catalog choice. Comparing it with the chosen
     * index makes choosing the current item again do nothing.
     */
    private int mPosition = 0;
    private LiveBackPlayHistoryManager mPlayHistoryManager;
    /**
     * Time in ms of the last offline catalog switch, used to allow at most one switch per second.
     * initPBRoom also resets it.
     */
    private long lastTime = 0;

    /**
     * One dialog shared by the mobile-data warning and the background-play tip. While it is
     * showing, onLaunchSuccess skips doPlay, so playback waits for the user's answer.
     */
    private DialogUtil dialogOp;

    /**
     * Set by the startActivity override. The next onPause then always pauses and the next onResume
     * always resumes, even when background play is allowed.
     */
    private boolean isStartActivity;

    /**
     * True only after the audio focus listener paused a playing video. onGainFocus and onResume
     * use it to restart just that video.
     */
    private boolean isLossFocus;
    /**
     * Whether the last room launch succeeded. initPBRoom quits the old room and removes its
     * fragments only when this is true, and the mobile-data confirm button restarts play only when
     * it is true.
     */
    private boolean isEnterSuccess;
    /**
     * Set when the user cancels the mobile-data warning. The next onLaunchSuccess clears it and
     * returns without playing.
     */
    private boolean clickCancel;
    private View loadingLayout;
    private ProgressBar pbLiveBackEnterRoomProgressBar;
    private TextView pbProgressTv;
    private TextView pbProgressPointTv;
    /**
     * Second of the begin-type cloud mark point. onVideoPrepared seeks here when there is no
     * history or the history sits at 0.
     */
    private int beginPointPosition = 0;
    /**
     * Tells which content fills the small container. switchPPTVideo toggles it, initVideoPlayer
     * sets it for full-size video, and releaseResource reads it to find each view.
     */
    private PBConstants.SmallContainerState smallContainerState = PBConstants.SmallContainerState.VIDEO_IN_HERE;
    /**
     * Becomes CLOSE when the user hides the small container. The next touch on the container calls
     * setSmallScreenWithBackground, which sets OPEN again.
     */
    private PBConstants.SmallContainerOptionState smallContainerOptionState = PBConstants.SmallContainerOptionState.OPEN;
    /**
     * Callback object handed to LiveBackAction. Outside code can use it to quit, read the
     * position, duration and room number, show a dialog or toggle playback.
     */
    private LiveBackProfessionalListener liveBackProfessionalListener;
    /**
     * Visible cloud mark points of the current item, rebuilt on each cloud response. The control
     * presenter gets this list whenever the points are redrawn.
     */
    private List<CloudMarkPointModel.MarkPoint> cloudMarkPoints;
    private CloudMarkPointModel cloudMarkPointModel;
    private List<LiveBackItem> courses;
    /**
     * Report index taken from the current time by VideoUtils.formatReportTime and parsed as a long
     * in initReportInfo.
     */
    private long playIndex;

    /**
     * Launches the screen with a bare intent. onCreate reads no extras, so all play data comes
     * from LiveBackUiSDK and the data presenter.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LiveBackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hardware acceleration is requested only from Lollipop on. The full-screen flag is set
        // before super.onCreate and setContentView, so the first layout pass is already full
        // screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveback_play);
        // Paired with the unregister in onDestroy. onEventMainThread receives the drawer lock and
        // reopen events.
        EventBus.getDefault().register(this);
        // The data presenter must exist, with this activity as router, before initData calls
        // initPlayENV and initCatalogFragment reads its items.
        pbDataPresenter = new LiveBackDataPresenter();
        pbDataPresenter.setRouter(this);
        initView();
        initData();
        // If a tip text is configured, dialogOp opens here at once, and its button later calls
        // doPlay.
        showBackgroundPlayTip();
        // Paired with the unregister in onDestroy, which runs whenever connectionReceiver is
        // non-null.
        registerNetworkChangeReceiver();
        initProfessionalListener();
    }

    /**
     * Builds the listener given to LiveBackAction. The getters fall back to 0 or an empty room
     * number while their presenter is null, and exit does nothing without a data presenter.
     */
    private void initProfessionalListener() {
        liveBackProfessionalListener = new LiveBackProfessionalListener() {

            @Override
            public void exit() {
                if (null != pbDataPresenter) {
                    // exit tears down the data presenter and clears the SDK state before
                    // finishing, the reverse of quitRoomConfirm, which finishes first.
                    pbDataPresenter.destroy();
                    LiveBackUiSDK.clear();
                    LiveBackActivity.super.finish();
                }
            }

            @Override
            public int getCurrentPosition() {
                return null != pbControlPresenter ? pbControlPresenter.getCurrentPosition() : 0;
            }

            @Override
            public int getDuration() {
                return null != pbControlPresenter ? pbControlPresenter.getDuration() : 0;
            }

            @Override
            public String getCurrentRoomNumber() {
                return null != pbDataPresenter ? pbDataPresenter.getCurrentRoomNumber() : "";
            }

            @Override
            public void showDialogFragment(BaseDialogFragment fragment) {
                LiveBackActivity.this.showDialogFragment(fragment);
            }

            @Override
            public void videoPlayOrPause() {
                if (null != pbControlPresenter) {
                    pbControlPresenter.startOrPauseVideo();
                }
            }
        };
    }

    /**
     * A new intent rebinds views and listeners through initView and then restarts the play
     * environment through initData, just as onCreate does.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initView();
        initData();
    }

    private void initView() {
        pbContainerSmall = (VideoContainerLayout) findViewById(R.id.activity_playback_container_small);

        pbControlContainer = (RelativeLayout) findViewById(R.id.activity_playback_container_control);
        pbControlView = (LiveBackControlView) findViewById(R.id.activity_playback_player_control_view);

        pbContainerBig = (RelativeLayout) findViewById(R.id.activity_playback_container_big);


        pbChatFrameLayout = (ChatContainerLayout) findViewById(R.id.activity_playback_container_chat);


        pbContainerDrawer = (DrawerLayout) findViewById(R.id.activity_playback_container_drawer);
        // The drawer starts open. The drawer listener then keeps isDrawerOpen in step, but only in
        // landscape.
        pbContainerDrawer.openDrawer(Gravity.START);

        pbContainerLoading = (RelativeLayout) findViewById(R.id.activity_playback_container_loading);
        pbSmallViewGoneBg = (ImageView) findViewById(R.id.activity_playback_video_gone_background);

        pbLiveBackEnterRoomProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        pbProgressPointTv = (TextView) findViewById(R.id.activity_liveback_point_tv);

        /**
         * 初始化进度日志
         */
        pbProgressTv = (TextView) findViewById(R.id.activity_playback_loading_progress_tv);
        pbContainerOutsideControl = (LinearLayout) findViewById(R.id.activity_liveback_contianer_outside_control);

        pbPureChatLayout = (PureChatLayout) findViewById(R.id.activity_playback_pure_container_chat);
        pbPureChatMessageRl = (FrameLayout) findViewById(R.id.activity_playback_pure_container_chat_rl);
        pbPureChatSwitch = (ImageView) findViewById(R.id.activity_live_room_pure_chat_sw);
        pbTeacherCloseVideo = (TextView) findViewById(R.id.activity_live_back_teacher_close_video);
        pbLogo = (ImageView) findViewById(R.id.logo);
        pbSurpriseTv = (TextView) findViewById(R.id.activity_liveback_enter_room_message);

        /**
         * 设定回放新功能按钮
         */
        setButtonEnable(false);
        loadingLayout = findViewById(R.id.activity_live_back_play_loading_state);

        // Gestures on the small container: a double tap swaps video and whiteboard, a confirmed
        // single tap opens the options dialog, and a scroll drags the container in landscape.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Each touch-down starts from a fresh 100x75 dp params object. onScroll puts the
                // margins into it, so a dragged container always has the standard small size.
                pbFeedback = new RelativeLayout.LayoutParams(DipUtil.dip2px(LiveBackActivity.this, 100),
                        DipUtil.dip2px(LiveBackActivity.this, 75));
                return super.onDown(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                switchPPTVideo();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // When the teacher's video is hidden there is no swap option, only the hide and
                // cancel labels.
                List<String> options = new ArrayList<>();
                if (isHidden) {
                    options.add(getString(R.string.liveback_options_video_gone));
                    options.add(getString(R.string.liveback_options_video_cancel));
                } else {
                    options.add(getString(R.string.liveback_options_switch_video_and_ppt));
                    options.add(getString(R.string.liveback_options_video_gone));
                    options.add(getString(R.string.liveback_options_video_cancel));
                }
                showSmallContainerOptions(options);
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging works only in landscape. The offset runs from the gesture's down event
                // e1 to the current event e2 and is added to the container's current edges.
                if (LiveBackActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    pbSmallLastX = (int) e1.getX();
                    pbSmallLastY = (int) e1.getY();
                    pbSmallDx = (int) e2.getX() - pbSmallLastX;
                    pbSmallDy = (int) e2.getY() - pbSmallLastY;

                    int l = pbContainerSmall.getLeft() + pbSmallDx;
                    int t = pbContainerSmall.getTop() + pbSmallDy;
                    int r = pbContainerSmall.getRight() + pbSmallDx;
                    int b = pbContainerSmall.getBottom() + pbSmallDy;

                    // Each edge is clamped to the screen and the size is kept. A 300 px wide
                    // container moved to left -20 gets l 0 and r 300. A bottom beyond the screen
                    // height is pulled back the same way, with top set to height minus container
                    // height.
                    if (l < 0) {
                        l = 0;
                        r = l + pbContainerSmall.getWidth();
                    }
                    if (r > getScreenWidth()) {
                        r = getScreenWidth();
                        l = r - pbContainerSmall.getWidth();
                    }
                    if (t < 0) {
                        t = 0;
                        b = t + pbContainerSmall.getHeight();
                    }
                    if (b > getScreenHeight()) {
                        b = getScreenHeight();
                        t = getScreenHeight() - pbContainerSmall.getHeight();
                    }
                    // layout() moves the view at once. The margins on pbFeedback keep it in the
                    // new place when the next layout pass reads the params.
                    pbContainerSmall.layout(l, t, r, b);
                    pbFeedback.setMargins(l, t, 0, 0);
                    Log.e("onMargin", "dx:" + l + "-dy:" + t);

                    pbContainerSmall.setLayoutParams(pbFeedback);
                }
                return true;
            }
        });

        pbContainerDrawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Drawer state is tracked only in landscape. Portrait locks the drawer open in
                // doOnDrawerContainerConfigurationChanged.
                if (LiveBackActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    isDrawerOpen = true;
                    pbControlPresenter.setDrawerIsOpen(isDrawerOpen);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (LiveBackActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    isDrawerOpen = false;
                    pbControlPresenter.setDrawerIsOpen(isDrawerOpen);
                    // After a landscape close, the drawer is also set GONE. Event 4099 and
                    // doOperationChatView make it visible again.
                    pbContainerDrawer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        pbLogo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on the logo reveals the enter-room log. Returning false leaves the
                // event unconsumed.
                pbSurpriseTv.setVisibility(View.VISIBLE);
                return false;
            }
        });

        pbContainerSmall.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the user has the small container closed, any touch restores it, and no
                // gesture is started.
                if (smallContainerOptionState == PBConstants.SmallContainerOptionState.CLOSE) {
                    setSmallScreenWithBackground();
                    return false;
                }
                // When the finger lifts in landscape, the container snaps to the top or bottom
                // edge. The detector still receives the same up event afterwards.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (LiveBackActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        containerSmallScrollUp();
                    }
                }
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // Runs after every layout pass. It re-anchors the drawer only when the container enters or
        // leaves the region left of 200 dp and above (screen height - container height) / 2. For
        // example, with a 1080 px screen and a 225 px container the limit is 427, so a top of 100
        // lies inside.
        pbContainerSmall.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (pbContainerSmall.getLeft() < DipUtil.dip2px(LiveBackActivity.this, 200) &&
                        pbContainerSmall.getTop() < (getScreenHeight() - pbContainerSmall.getHeight()) / 2) {
                    if (pbIsContainerMove) {
                        pbIsContainerMove = false;
                        doOnDrawerContainerConfigurationChanged(getResources().getConfiguration());
                    }

                } else {
                    if (!pbIsContainerMove) {
                        pbIsContainerMove = true;
                        doOnDrawerContainerConfigurationChanged(getResources().getConfiguration());
                    }
                }
            }
        });

        // When offline, a download dialog still held from an earlier run is dismissed if showing
        // and dropped.
        if (LiveBackUiSDK.isOffline()) {
            if (null != downloadFragment) {
                if (downloadFragment.getDialog().isShowing()) {
                    downloadFragment.dismissAllowingStateLoss();
                }
                downloadFragment = null;
            }
        }

        // Toggles the pure-chat filter. For the client type tested here it clears the chat screen,
        // and for all others it filters messages. The flag flips last, so both branches read the
        // value from before the tap.
        pbPureChatSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pbIsPureChatOpen) {
                    if (LiveBackUiSDK.getClientType() == PBConstants.ClientType.GaoTu) {
                        messageFragment.clearScreen(false);
                    } else {
                        messageFragment.filterMessage(false);
                    }
                    pbPureChatSwitch.setImageResource(R.drawable.liveback_ic_on_switch);
                } else {
                    if (LiveBackUiSDK.getClientType() == PBConstants.ClientType.GaoTu) {
                        messageFragment.clearScreen(true);
                    } else {
                        messageFragment.filterMessage(true);
                    }
                    pbPureChatSwitch.setImageResource(R.drawable.liveback_ic_close_switch);
                }
                pbIsPureChatOpen = !pbIsPureChatOpen;
            }
        });
    }

    /**
     * Snaps the container to the nearer vertical edge and keeps its left. With screen height 1080,
     * height 200 and top 300, the space below is 580, more than 300, so top becomes 0. With top
     * 600 the space below is 280, so top becomes 880.
     */
    private void containerSmallScrollUp() {
        if (pbContainerSmall.getTop() < (getScreenHeight() - pbContainerSmall.getMeasuredHeight() - pbContainerSmall.getTop())) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pbContainerSmall.getLayoutParams();
            params.setMargins(pbContainerSmall.getLeft(), 0, 0, 0);
            pbContainerSmall.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pbContainerSmall.getLayoutParams();
            params.setMargins(pbContainerSmall.getLeft(), getScreenHeight() - pbContainerSmall.getMeasuredHeight(), 0, 0);
            pbContainerSmall.setLayoutParams(params);
        }

    }

    /**
     * Reopens the small container after the user closed it. With the teacher's video hidden, the
     * container becomes a 60 dp square and its first child shrinks to 2 px. Otherwise it returns
     * to 100x75 dp with the first child filling it.
     */
    private void setSmallScreenWithBackground() {
        smallContainerOptionState = PBConstants.SmallContainerOptionState.OPEN;
        RelativeLayout.LayoutParams bgParam = (RelativeLayout.LayoutParams) pbContainerSmall.getChildAt(0).getLayoutParams();
        RelativeLayout.LayoutParams vParams = (RelativeLayout.LayoutParams) pbContainerSmall.getLayoutParams();
        if (isHidden) {
            vParams.width = DipUtil.dip2px(LiveBackActivity.this, 60);
            vParams.height = DipUtil.dip2px(LiveBackActivity.this, 60);
            bgParam.width = 2;
            bgParam.height = 2;
        } else {
            vParams.width = DipUtil.dip2px(LiveBackActivity.this, 100);
            vParams.height = DipUtil.dip2px(LiveBackActivity.this, 75);
            bgParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        pbContainerSmall.getChildAt(0).setLayoutParams(bgParam);
        pbContainerSmall.setLayoutParams(vParams);
        if (pbContainerSmall.getChildAt(1) != null) {
            pbContainerSmall.getChildAt(1).setVisibility(View.GONE);
        }
        // Drawer anchoring reads smallContainerOptionState, so it is recomputed after the state
        // has turned OPEN.
        doOnDrawerContainerConfigurationChanged(getResources().getConfiguration());

    }

    /**
     * Swaps the first child of the big and the small container and flips smallContainerState to
     * match. Both views are captured before either removal, so each ends up in the other
     * container.
     */
    private void switchPPTVideo() {
        if (smallContainerState.isVideoHere()) {
            smallContainerState = PBConstants.SmallContainerState.WHITEBOARD_IN_HERE;
        } else {
            smallContainerState = PBConstants.SmallContainerState.VIDEO_IN_HERE;
        }

        View v1 = pbContainerBig.getChildAt(0);
        View v2 = pbContainerSmall.getChildAt(0);

        /**
         * 交换大小容器内容时先停止再重新启动PPT
         */
        mPPTFragment.onStop();
        if (pbContainerSmall.getChildAt(0) != null) {
            pbContainerSmall.removeViewAt(0);
        }
        if (pbContainerBig.getChildAt(0) != null) {
            pbContainerBig.removeViewAt(0);
        }
        mPPTFragment.onStart();

        // The view going into the small container gets media overlay, so its SurfaceView draws
        // above the one now in the big container. The flags are set while both views are detached,
        // before they are added back at index 0.
        setZOrderMediaOverlayTrue(v1);
        setZOrderMediaOverlayFalse(v2);

        if (v2 != null)
            pbContainerBig.addView(v2, 0);
        if (v1 != null)
            pbContainerSmall.addView(v1, 0);
    }

    /**
     * 递归设置view中所有SurfaceView的MediaOverlay为true
     */
    private void setZOrderMediaOverlayTrue(View view) {
        // Depth-first walk. A SurfaceView at any depth gets the flag, and other leaf views are
        // left alone. setZOrderMediaOverlayFalse walks the tree the same way.
        if (view instanceof SurfaceView) {
            SurfaceView sv = (SurfaceView) view;
            sv.setZOrderMediaOverlay(true);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setZOrderMediaOverlayTrue(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * 递归设置view中所有SurfaceView的MediaOverlay为false
     */
    private void setZOrderMediaOverlayFalse(View view) {
        if (view instanceof SurfaceView) {
            SurfaceView sv = (SurfaceView) view;
            sv.setZOrderMediaOverlay(false);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setZOrderMediaOverlayFalse(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * LiveBackAction may supply its own catalog dialog. Only when it returns null is the built-in
     * catalog used, created lazily. Either dialog toggles: if it is added it is dismissed,
     * otherwise it is shown.
     */
    @Override
    public void showCatalogFragment() {
        BaseDialogFragment customDialogFragment = LiveBackAction.catalogIconClick(null != pbDataPresenter ? pbDataPresenter.getCurrentRoomNumber() : "", this);
        if (customDialogFragment == null) {
            if (catalogFragment == null) {
                initCatalog();
            }
            customDialogFragment = catalogFragment;
        }
        if (customDialogFragment.isAdded()) {
            customDialogFragment.dismissAllowingStateLoss();
        } else {
            showDialogFragment(customDialogFragment);
        }
    }

    @Override
    public void showDownloadFragment() {
        // Needs at least one play item, or a toast asks the user to leave and re-enter.
        // LiveBackAction may return null, in which case nothing is shown.
        if (pbDataPresenter.getPlayBackItems() != null && pbDataPresenter.getPlayBackItems().size() >= 1) {
            downloadFragment = LiveBackAction.downloadIconClick();
            if (downloadFragment != null) {
                showDialogFragment(downloadFragment);
            }
        } else {
            ToastUtil.makeShortToast(this, "网络异常，请退出页面重新进入");
        }
    }

    @Override
    public boolean isShowDownloadIv() {
        // The download icon shows only when a download listener is registered and the item is
        // online.
        return LiveBackUiSDK.liveBackDownloadIconListener != null && !LiveBackUiSDK.isOffline();
    }

    @Override
    public void changeEpisodeFailed(final String message) {
        // runOnUiThread keeps the toast on the main thread whichever thread calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LiveBackActivity.this, "选择课节失败 message = " + message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void changeEpisodeSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loads the newly set item with isAutoPlay false, so initPlayENV gets false and
                // the catalog does not pop up.
                onVideoFinished(false);
            }
        });
    }

    /**
     * Reads the display metrics on each call, so width and height follow rotation. Callers use
     * them for clamping and for the 16:9 portrait heights.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Rebuilds the per-room helpers. Fragments left over from an earlier room are removed by tag,
     * so the next initPBRoom adds the ppt, player and message fragments fresh.
     * commitAllowingStateLoss lets this run even after the state was saved.
     */
    private void initData() {
        mPlayHistoryManager = new LiveBackPlayHistoryManager(this);
        pbMarkPointManager = new PBMarkPointManager(this);
        Fragment fragment = getSupportFragmentManager()
                .findFragmentByTag("ppt_fragment");
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction().remove(fragment)
                    .commitAllowingStateLoss();
        }
        fragment = getSupportFragmentManager()
                .findFragmentByTag("player_fragment");
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction().remove(fragment)
                    .commitAllowingStateLoss();
        }
        fragment = getSupportFragmentManager()
                .findFragmentByTag("message_fragment");
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction().remove(fragment)
                    .commitAllowingStateLoss();
        }
        // The catalog receives the item list and position known now. It must be set up before
        // initPlayENV so it exists when later calls update its position.
        initCatalogFragment();
        pbDataPresenter.initPlayENV(false);
        // A logo resource id of 0 or less keeps the layout's default logo.
        int logoRid = LiveBackUiSDK.getLogoResourceId();
        if (logoRid > 0)
            pbLogo.setImageResource(logoRid);
    }

    /**
     * Creates the whiteboard fragment once and puts it in the big container for PLAY_BACK or the
     * small one for PURE_PLAY_BACK; other types add nothing. Later rooms rebind the fragment and
     * move it through pause and resume.
     */
    private void initPPTFragment() {
        if (mPPTFragment == null) {
            mPPTFragment = new LPPPTFragment();
            mPPTFragment.setLiveRoom(mRoom);
            mPPTFragment.setAnimPPTEnable(false);
            //配置ppt容器布局大小
            if (pbDataPresenter.currentEntityType() == PBConstants.EntityType.PLAY_BACK) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.activity_playback_container_big, mPPTFragment, "ppt_fragment").commitAllowingStateLoss();
                // Before Android N, the pending add is executed at once, so the fragment is
                // attached before initPBRoom goes on to the player and the message fragment.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    getSupportFragmentManager().executePendingTransactions();
                }
            } else if (pbDataPresenter.currentEntityType() == PBConstants.EntityType.PURE_PLAY_BACK) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.activity_playback_container_small, mPPTFragment, "ppt_fragment").commitAllowingStateLoss();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    getSupportFragmentManager().executePendingTransactions();
                }
            }
        } else {
            mPPTFragment.setLiveRoom(mRoom);
            mPPTFragment.onPause();
            mPPTFragment.onResume();
        }
    }

    /**
     * Builds a new message fragment bound to the current room each time. replace drops any earlier
     * one in the target container: the overlay chat holder for pure playback, the drawer
     * otherwise.
     */
    private void initMessageFragment() {
        messageFragment = null;
        messageFragment = new LiveBackMessageFragment();
        messageFragment.setRoom(mRoom);
        messageFragment.setLiveBackRouterListener(this);
        if (pbDataPresenter.currentEntityType() == PBConstants.EntityType.PURE_PLAY_BACK) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_playback_pure_container_chat_rl, messageFragment, "message_fragment").commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_playback_container_chat, messageFragment, "message_fragment").commitAllowingStateLoss();
        }
    }

    /**
     * Fills the catalog with the current items, the offline flag and the playing position,
     * creating the catalog first if needed.
     */
    private void initCatalogFragment() {
        if (catalogFragment == null) {
            initCatalog();
        }
        catalogFragment.setData(pbDataPresenter.getPlayBackItems(), LiveBackUiSDK.isOffline());
        catalogFragment.setPosition(pbDataPresenter.getPlayItemPosition());
    }

    /**
     * Puts the screen back into loading for the next item. It hides the player area, shows the
     * progress UI and asks the data presenter to prepare again with isAutoPlay. For one client
     * type an auto-play also opens the catalog. The control presenter is destroyed last;
     * initVideoPlayer builds a new one.
     */
    public void onVideoFinished(boolean isAutoPlay) {
        loadingLayout.setVisibility(View.GONE);
        smallContainerGone();
        doOnLoadingContainerConfigurationChanged(getResources().getConfiguration());
        pbLiveBackEnterRoomProgressBar.setVisibility(View.VISIBLE);
        pbProgressTv.setVisibility(View.VISIBLE);
        pbContainerLoading.setVisibility(View.VISIBLE);
        if (isAutoPlay) {
            pbDataPresenter.initPlayENV(true);
        } else {
            pbDataPresenter.initPlayENV(false);
        }
        setButtonEnable(false);
        if (catalogFragment != null) {
            catalogFragment.setPosition(pbDataPresenter.getPlayItemPosition());
        }
        // The enter-room log starts empty for the next item.
        surpriseStr = "";
        pbSurpriseTv.setText("");
        if (LiveBackUiSDK.getClientType() == PBConstants.ClientType.GaoTu) {
            if (isAutoPlay) {
                showCatalogFragment();
            }
        }
        if (null != pbControlPresenter) {
            pbControlPresenter.destroy();
        }

    }

    /**
     * Shrinks the small container to 2x2 px instead of hiding it, so the view and its children
     * stay attached and laid out.
     */
    private void smallContainerGone() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pbContainerSmall.getLayoutParams();
        params.width = 2;
        params.height = 2;
        pbContainerSmall.setLayoutParams(params);

    }

    /**
     * Gives the small container its standard 100x75 dp size. initVideoPlayer calls it before
     * adding the player there.
     */
    private void smallContainerVisibility() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pbContainerSmall.getLayoutParams();
        params.width = DipUtil.dip2px(this, 100);
        params.height = DipUtil.dip2px(this, 75);
        pbContainerSmall.setLayoutParams(params);
    }

    /**
     * Called once the player is prepared. It reapplies the small container's orientation rules,
     * removes the loading overlay and enables the buttons.
     */
    public void onVideoStart() {

        doOnSmallContainerConfigurationChanged(getResources().getConfiguration());
        pbContainerLoading.setVisibility(View.GONE);
        setButtonEnable(true);
    }

    /**
     * Picks the start position. Without history it plays from defCurrentPlayPos, or from the
     * beginning when that is negative. With history and a negative default, a finished history
     * restarts at 0 and is saved back; otherwise play resumes at history.position. With history
     * and a non-negative default, the default wins. Example: history at 120000, unfinished,
     * default -1 gives playVideo(120000).
     */
    private void doPlay() {
        LiveBackItem item = pbDataPresenter.getCurrentLiveBackItem();
        // Returns without playing when there is no player yet or no current item.
        if (pbVideoPlayer == null || item == null) {
            return;
        }
        LiveBackHistory history = null;
        if (item.playParams != null) {
            history = mPlayHistoryManager.query(item.playParams.roomNo);
        }
        if (history == null && item.playParams != null) {
            if (item.playParams.defCurrentPlayPos < 0) {
                pbVideoPlayer.playVideo();
            } else {
                pbVideoPlayer.playVideo(item.playParams.defCurrentPlayPos);
            }
        } else if (item.playParams != null && item.playParams.defCurrentPlayPos < 0) {
            // A finished item restarts from the beginning. The reset history is stored through the
            // history manager and also reported through LiveBackAction.
            if (history.isComplete()) {
                history.position = 0;
                // 从头播放
                item.playParams.defCurrentPlayPos = 0;
                pbVideoPlayer.playVideo();
                mPlayHistoryManager.saveOrUpload(history);
                LiveBackAction.savePlayHistory(item, history.position, history.duration);
            } else {
                pbVideoPlayer.playVideo(history.position);
            }
        } else if (item.playParams != null) {
            pbVideoPlayer.playVideo(item.playParams.defCurrentPlayPos);
        }
    }

    /**
     * Looks up the saved history by the current item's room number. It returns null when there is
     * no item, no play params or no record.
     */
    private LiveBackHistory getPlayHistory() {
        LiveBackHistory history = null;
        LiveBackItem item = pbDataPresenter.getCurrentLiveBackItem();
        if (item != null && item.playParams != null) {
            history = mPlayHistoryManager.query(item.playParams.roomNo);
        }
        return history;
    }

    /**
     * Records duration and position from the player under the current course and room number.
     * Nothing happens before a player exists or after releaseResource has nulled it.
     */
    private void savePlayHistory() {
        if (pbVideoPlayer != null) {
            LiveBackHistory history = new LiveBackHistory();
            history.duration = pbVideoPlayer.getDuration();
            history.position = pbVideoPlayer.getCurrentPosition();

            history.courseNo = LiveBackUiSDK.getCourseNumber();
            history.roomNo = pbDataPresenter.getCurrentRoomNumber();
            mPlayHistoryManager.saveOrUpload(history);
        }
    }

    /**
     * Resizes the small container when the teacher's video turns off or on. If the whiteboard is
     * small and the video closes, outside pure playback, the two swap first so the whiteboard
     * fills the big container. Closing shrinks the container to 2 px. Reopening restores 100x75
     * dp; if the user had closed the container and the video is there, the player itself stays 2
     * px.
     */
    private void teacherCloseVideo(boolean isClose) {
        if (!smallContainerState.isVideoHere() && isClose && pbDataPresenter.getCurrentEntityType() != PBConstants.EntityType.PURE_PLAY_BACK) {
            switchPPTVideo();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            pbContainerBig.getChildAt(0).setLayoutParams(params);
        }
        RelativeLayout.LayoutParams vParams = (RelativeLayout.LayoutParams) pbContainerSmall.getLayoutParams();
        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) pbVideoPlayer.getLayoutParams();
        if (smallContainerOptionState == PBConstants.SmallContainerOptionState.CLOSE) {
            if (isClose) {
                vParams.width = 2;
                vParams.height = 2;
                if (pbSmallViewGoneBg != null) {
                    pbSmallViewGoneBg.setVisibility(View.GONE);
                }
            } else {
                vParams.width = DipUtil.dip2px(LiveBackActivity.this, 100);
                vParams.height = DipUtil.dip2px(LiveBackActivity.this, 75);
                if (smallContainerState.isVideoHere()) {
                    bgParams.width = 2;
                    bgParams.height = 2;
                }
                if (pbSmallViewGoneBg != null) {
                    pbSmallViewGoneBg.setVisibility(View.GONE);
                }

            }
        } else {
            if (isClose) {
                vParams.width = 2;
                vParams.height = 2;

            } else {
                vParams.width = DipUtil.dip2px(LiveBackActivity.this, 100);
                vParams.height = DipUtil.dip2px(LiveBackActivity.this, 75);
                bgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            }
            if (pbSmallViewGoneBg != null) {
                pbSmallViewGoneBg.setVisibility(View.GONE);
            }
        }
        // Pure playback keeps the small container at 1x1 px, whatever the branches above chose.
        if (pbDataPresenter.currentEntityType() == PBConstants.EntityType.PURE_PLAY_BACK) {
            vParams.width = 1;
            vParams.height = 1;
        }
        // Params are applied after all branches, and the drawer is re-anchored last because its
        // rules read the new state.
        pbContainerSmall.setLayoutParams(vParams);
        pbVideoPlayer.setLayoutParams(bgParams);
        doOnDrawerContainerConfigurationChanged(getResources().getConfiguration());
    }

    /**
     * The user's hide option shrinks the small container's first child to 2 px and shows the
     * placeholder background. State CLOSE makes the next touch restore the container.
     */
    private void closeVideoByYourself() {
        smallContainerOptionState = PBConstants.SmallContainerOptionState.CLOSE;
        RelativeLayout.LayoutParams vParams = (RelativeLayout.LayoutParams) pbContainerSmall.getChildAt(0).getLayoutParams();
        vParams.width = 2;
        vParams.height = 2;
        pbContainerSmall.getChildAt(0).setLayoutParams(vParams);
        pbSmallViewGoneBg.setVisibility(View.VISIBLE);
        doOnDrawerContainerConfigurationChanged(getResources().getConfiguration());
    }

    /**
     * Moves the percentage label along with the bar, all in integer math. With 3 steps on a 1080
     * px screen, width is 360; step 2 shows 100/3*2 = 66% with a 720 px left margin. The right
     * margin subtracts the label width so the label keeps its size.
     */
    @Override
    public void onLaunchSteps(int nowSteps, int totalStep) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pbProgressTv.getLayoutParams();
        Log.e(getLocalClassName(), "--->onLaunchSteps" + nowSteps);
        pbProgressPointTv.setText(getResources().getString(R.string.liveback_state_enter_room));
        int width = getScreenWidth() / totalStep;
        pbProgressTv.setText(100 / totalStep * nowSteps + "%");
        params.setMargins(width * nowSteps, params.topMargin, getScreenWidth() - width * nowSteps - pbProgressTv.getWidth(), params.bottomMargin);
        pbProgressTv.setLayoutParams(params);
        pbLiveBackEnterRoomProgressBar.setMax(totalStep);
        pbLiveBackEnterRoomProgressBar.setProgress(nowSteps);
        if (nowSteps == totalStep) {
            pbProgressPointTv.setText(getResources().getString(R.string.liveback_state_loading_video));
        }
    }

    @Override
    public void onLaunchError(LPError lpError) {
        Log.e(getLocalClassName(), "--->onLaunchError");
        isEnterSuccess = false;
        // Code -1 gives the no-network toast, and only while online. Any other code shows the code
        // and message together.
        if (lpError.getCode() == -1) {
            if (!LiveBackUiSDK.isOffline())
                ToastUtil.makeShortToast(this, "网络未连接，请检查网络设置");
        } else {
            ToastUtil.makeShortToast(this, "进房间失败(error:" + lpError.getCode() + lpError.getMessage() + ")");
        }
    }

    /**
     * A pending cancel from the mobile-data dialog is cleared here and stops play from starting.
     * While dialogOp is showing, play waits for its button; otherwise doPlay starts at once.
     */
    @Override
    public void onLaunchSuccess(LiveRoom liveRoom) {
        Log.e(getLocalClassName(), "--->onLaunchSuccess");
        isEnterSuccess = true;
        if (clickCancel) {
            clickCancel = false;
            return;
        }
        // The success line is added to the existing log, after any messages from
        // enterPBRoomMessage.
        surpriseStr += "成功进入回放教室\n开始缓冲视频";
        pbSurpriseTv.setText(surpriseStr);
        if (null != dialogOp && dialogOp.isShowing()) {
            return;
        }
        doPlay();
    }

    /**
     * Video info has arrived, so the loading overlay goes away. Definition, the log and the
     * loading hint change only if a control presenter exists, and then the data presenter starts
     * its asynchronous point loading.
     */
    @Override
    public void onVideoInfoInitialized(BJPlayerView v, long duration, HttpException e) {
        pbContainerLoading.setVisibility(View.GONE);
        Log.e(getLocalClassName(), "--->onVideoInfoInitialized");
        if (pbControlPresenter != null) {
            pbControlPresenter.setDefinition(v.getVideoDefinition());
            pbSurpriseTv.setVisibility(View.GONE);
            pbControlPresenter.dismissLoading();
        }
        if (pbDataPresenter != null) {
            pbDataPresenter.startAsyncPoint();
        }
    }

    /**
     * Fills the player's report fields. For VIDEO items the room number goes into bjyRoomId and
     * ccVid is 0; other types get the reverse. Offline items use offlineRoomNo in place of roomNo,
     * and lessonId comes from the play params.
     */
    private void initReportInfo() {
        if (pbDataPresenter == null) {
            return;
        }
        // playIndex is the current time formatted by VideoUtils.formatReportTime and parsed as a
        // long, so that format must be all digits.
        playIndex = Long.parseLong(VideoUtils.formatReportTime(new Date()));
        pbVideoPlayer.setCustomerStr(LiveBackUiSDK.getUserId(), LiveBackUiSDK.getCourseNumber(), LiveBackUiSDK.getDeviceId());
        String lessonId = "";
        String ccVid = "";
        String bjyRoomId = "";
        if (pbDataPresenter != null && pbDataPresenter.getCurrentLiveBackItem() != null
                && pbDataPresenter.getCurrentLiveBackItem().playParams != null) {
            lessonId = pbDataPresenter.getCurrentLiveBackItem().playParams.lessonId;
            if (LiveBackUiSDK.isOffline()) {
                ccVid = String.valueOf(pbDataPresenter.currentEntityType() == PBConstants.EntityType.VIDEO ? 0 : pbDataPresenter.getCurrentLiveBackItem().playParams.offlineRoomNo);
                bjyRoomId = String.valueOf(pbDataPresenter.currentEntityType() == PBConstants.EntityType.VIDEO ? pbDataPresenter.getCurrentLiveBackItem().playParams.offlineRoomNo : 0);
            } else {
                ccVid = String.valueOf(pbDataPresenter.currentEntityType() == PBConstants.EntityType.VIDEO ? 0 : pbDataPresenter.getCurrentLiveBackItem().playParams.roomNo);
                bjyRoomId = String.valueOf(pbDataPresenter.currentEntityType() == PBConstants.EntityType.VIDEO ? pbDataPresenter.getCurrentLiveBackItem().playParams.roomNo : 0);
            }
        }
        pbVideoPlayer.setReportCommitInfo(ccVid, String.valueOf(playIndex), bjyRoomId, lessonId);
    }

    @Override
    public void onVideoDefinition(BJPlayerView v, int definitionType) {

        pbControlPresenter.setDefinition(v.getVideoDefinition());

    }

    @Override
    public void onPlayCompleted(BJPlayerView v, VideoItem videoItem, SectionItem sectionItem) {
        Log.e(getLocalClassName(), "--->onPlayCompleted");
        ToastUtil.makeShortToast(this, "本节播放完毕~");
        // Setting -1 makes the next doPlay of this item use its history branches, which test for a
        // negative default.
        if (pbDataPresenter.getCurrentLiveBackItem().playParams.defCurrentPlayPos != -1){
            pbDataPresenter.getCurrentLiveBackItem().playParams.defCurrentPlayPos = -1;
        }
        // A screen lock is released at the end of the item so the next item starts unlocked.
        if (pbControlPresenter.getScreenLockState()){
            pbControlPresenter.setScreenLockState(false);
        }
        savePlayHistory();
        onVideoFinished(true);
    }

    @Override
    public void onError(BJPlayerView v, int errorCode) {

    }

    @Override
    public void onSeekComplete(BJPlayerView v, int time) {

    }

    @Override
    public void onSpeedUp(BJPlayerView v, float speed) {

    }

    /**
     * Seeks to the begin mark point only when there is no history or it sits at 0, so a resume
     * position chosen by doPlay is kept.
     */
    @Override
    public void onVideoPrepared(BJPlayerView v) {
        Log.e(getLocalClassName(), "--->onVideoPrepared");
        onVideoStart();
        if (pbControlPresenter != null) {
            pbControlPresenter.initBaseReport();
        }
        LiveBackHistory history = getPlayHistory();
        if (history == null || history.position == 0) {
            if (pbVideoPlayer != null) {
                pbVideoPlayer.seekVideo(beginPointPosition);
            }
        }
    }

    @Override
    public void onUpdatePosition(BJPlayerView v, int newPostion) {

    }

    /**
     * Fits the video to the screen to place the pure-playback chat. With a 1920x1080 screen (ratio
     * 1.78) and a 4:3 video (1.33), the screen is wider, so newWidth = 1.33*1080 = 1440 and
     * marginNum = (big width 1920 - 1440)/2 = 240. A wider video instead gets newHeight from the
     * big container's width, with the margin from the leftover height.
     */
    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        float containerRatio = (float) getScreenWidth() / getScreenHeight();
        float videoRatio = (float) width / height;
        float marginNum;
        float newWidth = 0;
        float newHeight = 0;
        int isHeightLong = 0;
        if (containerRatio > videoRatio) {
            isHeightLong = 0;
            newWidth = videoRatio * getScreenHeight();
            marginNum = (pbContainerBig.getMeasuredWidth() - newWidth) / 2;
        } else {
            isHeightLong = 1;
            newHeight = (float) height / width * pbContainerBig.getMeasuredWidth();
            marginNum = (getScreenHeight() - newHeight) / 2;
        }

        // Only landscape pure playback resizes the chat. A width-limited video puts the margin on
        // the right, a height-limited one puts it at the bottom.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (pbDataPresenter.currentEntityType() == PBConstants.EntityType.PURE_PLAY_BACK) {
                if (isHeightLong == 0) {
                    doOnPureContainerChatConfigurationChange(newWidth, getScreenHeight(), marginNum, false);
                } else {
                    doOnPureContainerChatConfigurationChange(getScreenWidth(), newHeight, marginNum, true);
                }
            }
        }
    }

    @Override
    public void onPBCDNChanged(String s) {
        // Shows the line-switch notice with the name passed in, under the progress bar.
        pbProgressPointTv.setText("正在为您优化网络线路,请稍后(" + s + ")");
    }

    @Override
    public void onCloudMarkPointRequestSuccess(CloudMarkPointModel cloudMarkPoint) {
        // Kept so getSnapshotPreFix can fall back to this model's prefix when no edu-cloud model
        // has arrived.
        cloudMarkPointModel = cloudMarkPoint;
        initCloudMarkPoint(cloudMarkPoint);
    }

    /**
     * Skipped for offline items. On the UI thread it rebuilds cloudMarkPoints from the visible
     * entries, setting each id to 0, and stores the second of a begin-type entry in
     * beginPointPosition; a later begin entry overrides an earlier one. It then requests the
     * edu-cloud dot list, whose callbacks redraw the points.
     */
    private void initCloudMarkPoint(final CloudMarkPointModel data) {
        if (pbDataPresenter != null &&
                pbDataPresenter.getCurrentLiveBackItem().playParams.isOffline) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cloudMarkPoints = new ArrayList<>();
                // The loop runs only when data and dot_log exist and status equals "1"; any other
                // status leaves the list empty.
                for (int i = 0; data != null && data.dot_log != null && data.status.equals("1") && i < data.dot_log.length; i++) {
                    if (!data.dot_log[i].isHide) {
                        data.dot_log[i].id = 0L;
                        cloudMarkPoints.add(data.dot_log[i]);
                        // 找出開始打點的位置
                        if (data.dot_log[i].type.equals(PBConstants.CloudPointType.BJMPointTypeBegin.getType())) {
                            beginPointPosition = data.dot_log[i].second;
                        }
                    }
                }
                pbDataPresenter.getEduCloudDotList();
            }
        });
    }

    @Override
    protected void onResume() {
        // Landscape is forced on every resume, before super.onResume, and then audio focus is
        // requested again.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();

        AudioFocusUtil.requestFocus(this, audioFocusListener);

        // 使用部分系统打开新的Activity时，自动执行Pause方法，所以需要新打开的Activity里来控制本页面播放的暂停
        if (isStartActivity) {
            isStartActivity = false;
            resumePlay();
        } else {
            // 允许后台播放，则只在音频焦点变化的监听中控制语音和播放的状态，否则按照正常逻辑执行
            if (LiveBackUiSDK.isAllowBackgroundPlay()) {
                // With background play allowed, only a pause caused by losing audio focus is
                // undone here. Otherwise the whiteboard fragment is stopped and started again.
                if (isLossFocus && pbVideoPlayer != null) {
                    pbVideoPlayer.onResume();
                } else {
                    if (mPPTFragment != null) {
                        mPPTFragment.onStop();
                        mPPTFragment.onStart();
                    }
                }
            } else {
                // Without background play every resume restarts the player, and resumePlay also
                // shows a loading hint.
                resumePlay();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // History is saved on every pause, before deciding whether to pause the player.
        savePlayHistory();

        // 使用部分系统打开新的Activity时，自动执行Pause方法，所以需要新打开的Activity里来控制本页面播放的暂停
        // 允许切换至后台播放，则只在音频焦点变化的监听中控制语音和播放的状态，否则按照正常逻辑执行
        if (isStartActivity || !LiveBackUiSDK.isAllowBackgroundPlay()) {
            pausePlay();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: audio focus, then player and whiteboard through releaseResource, then
        // the room, the network receiver and EventBus.
        super.onDestroy();

        AudioFocusUtil.release();

        /**
         * 回放退出界面时需要释放实时数据PPT。
         */
        releaseResource();
        if (mRoom != null) {
            mRoom.quitRoom();
            mRoom = null;
        }
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    public void onBack() {
        // Ignored while the control presenter's static lock is set, so back cannot leave a locked
        // screen.
        if (LiveBackControlPresenter.isLocked) {
            return;
        }

        quitRoomConfirm();
    }

    /**
     * LiveBackAction can take over quitting by returning true. Otherwise a confirm dialog appears
     * once controls exist. Without a control presenter, for example before initVideoPlayer ran,
     * the player pauses and the screen closes at once.
     */
    public void quitRoomConfirm() {
        if (!LiveBackAction.quitLiveBack(this, liveBackProfessionalListener)) {
            if (null != pbControlPresenter) {
                showQuitRoomOptions();
            } else {
                if (pbVideoPlayer != null) {
                    pbVideoPlayer.onPause();
                }
                finish();
                pbDataPresenter.destroy();
                LiveBackUiSDK.clear();
            }
        }
    }

    /**
     * Confirm reports the current position to the quit listener when both exist, then finishes and
     * clears the SDK. Cancel only dismisses.
     */
    private void showQuitRoomOptions() {
        new MaterialDialog.Builder(this)
                .title("提示")
                .content("您确定退出吗？")
                .contentColor(getResources().getColor(R.color.liveback_chat_student_name))
                .positiveColor(getResources().getColor(R.color.liveback_blue))
                .positiveText("确定退出")
                .negativeColor(getResources().getColor(R.color.liveback_text_color))
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        if (null != LiveBackUiSDK.liveBackQuitListener && null != pbControlPresenter) {
                            LiveBackUiSDK.liveBackQuitListener.onPlayPosition(pbControlPresenter.getCurrentPosition());
                        }

                        finish();
                        pbDataPresenter.destroy();
                        LiveBackUiSDK.clear();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        }).build().show();
    }

    /**
     * Reuses one options dialog and shows it only if it is not added and no fragment with its tag
     * exists, so quick repeated taps do not stack dialogs.
     */
    private void showSmallContainerOptions(List<String> options) {
        if (optionsDialogFragment == null) {
            optionsDialogFragment = new PBRoomSmallOptionsDialogFragment();
        }
        optionsDialogFragment.setPBRoomRouterListener(this);
        if (!optionsDialogFragment.isAdded() && getSupportFragmentManager().findFragmentByTag("smallContainerOptions") == null) {
            optionsDialogFragment.show(getFragmentManager(), "smallContainerOptions");
        }

    }

    /**
     * Reapplies every container's orientation rules, big before small because portrait places the
     * small container below the big one. The teacher notice is updated only for PLAY_BACK; then
     * full screen is restored and the player is told.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        doOnBigContainerConfigurationChanged(newConfig);
        doOnSmallContainerConfigurationChanged(newConfig);
        doOnDrawerContainerConfigurationChanged(newConfig);
        doOnControlContainerConfigurationChange(newConfig);
        doOnOutSideControlContainerConfigurationChange(newConfig);
        doOnLoadingContainerConfigurationChanged(newConfig);
        if (pbDataPresenter.currentEntityType() == PBConstants.EntityType.PLAY_BACK) {
            doOnTeacherCloseVideoNoticeConfigurationChanged(newConfig);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (pbVideoPlayer != null) {
            pbVideoPlayer.onConfigurationChanged(newConfig);
        }
    }

    private void doOnTeacherCloseVideoNoticeConfigurationChanged(Configuration newConfig) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pbTeacherCloseVideo.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // addRule with a non-zero subject turns a rule on, and 0 removes it. MATCH_PARENT is
            // -1, the same value as RelativeLayout.TRUE, so here it only switches the rule on.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.rightMargin = 40;
            params.bottomMargin = 160;
            pbTeacherCloseVideo.setLayoutParams(params);
            // In both orientations the notice shows only while isHidden is true. Landscape pins it
            // bottom-right with 40/160 px margins, and portrait centres it at the bottom.
            if (isHidden) {
                pbTeacherCloseVideo.setVisibility(View.VISIBLE);
            } else {
                pbTeacherCloseVideo.setVisibility(View.GONE);
            }
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.bottomMargin = 20;
            params.rightMargin = 0;
            pbTeacherCloseVideo.setLayoutParams(params);
            if (isHidden) {
                pbTeacherCloseVideo.setVisibility(View.VISIBLE);
            } else {
                pbTeacherCloseVideo.setVisibility(View.GONE);
            }
        }
    }

    private void doOnLoadingContainerConfigurationChanged(Configuration newConfig) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pbContainerLoading.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            // The portrait height is a 16:9 strip of the screen width: 1080 px wide gives
            // 1080*9/16 = 607 px. The big and control containers use the same formula.
            params.height = getScreenWidth() * 9 / 16;
        }
        pbContainerLoading.setLayoutParams(params);
    }

    private void doOnOutSideControlContainerConfigurationChange(Configuration newConfig) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pbContainerOutsideControl.getLayoutParams();
        // In landscape the outside controls form a hidden horizontal row near the top, which
        // outSideOptionsControl shows or hides. In portrait they form a visible vertical column at
        // the bottom right.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.topMargin = DipUtil.dip2px(this, 15);
            params.rightMargin = DipUtil.dip2px(this, 60);
            pbContainerOutsideControl.setOrientation(LinearLayout.HORIZONTAL);
            pbContainerOutsideControl.setVisibility(View.GONE);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            params.topMargin = DipUtil.dip2px(this, 15);
            params.rightMargin = DipUtil.dip2px(this, 20);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.LayoutParams.MATCH_PARENT);
            pbContainerOutsideControl.setOrientation(LinearLayout.VERTICAL);
            pbContainerOutsideControl.setVisibility(View.VISIBLE);
        }
        pbContainerOutsideControl.setLayoutParams(params);

    }

    private void doOnSmallContainerConfigurationChanged(Configuration newConfig) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pbContainerSmall.getLayoutParams();
        // In landscape the container is pinned top-left below anchor_left_more_top, and pure
        // playback shrinks it to 1x1 px.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.activity_playback_anchor_left_more_top);
            if (pbDataPresenter.currentEntityType() == PBConstants.EntityType.PURE_PLAY_BACK) {
                params.height = 1;
                params.width = 1;
            }
        } else {
            // In portrait it sits at the left below the big container. Margins are zeroed so a
            // landscape drag offset does not carry over.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.BELOW, R.id.activity_playback_container_big);
            params.leftMargin = 0;
            params.topMargin = 0;
        }
        pbContainerSmall.setLayoutParams(params);
    }

    private void doOnBigContainerConfigurationChanged(Configuration newConfig) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pbContainerBig.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = getScreenWidth() * 9 / 16;
        }
        pbContainerBig.setLayoutParams(params);
    }

    private void doOnControlContainerConfigurationChange(Configuration newConfig) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pbControlContainer.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = getScreenWidth() * 9 / 16;
        }
        pbControlContainer.setLayoutParams(params);
    }

    private void doOnDrawerContainerConfigurationChanged(Configuration newConfig) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pbContainerDrawer.getLayoutParams();
        // In landscape the drawer is a 200 dp column above anchor_left_bottom. Its top anchor is
        // anchor_left_top only when the video is shown, the small container is open and it sits in
        // the top-left region; every other case uses anchor_left_more_top.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isHidden) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.BELOW, R.id.activity_playback_anchor_left_more_top);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.LayoutParams.MATCH_PARENT);
                if (smallContainerOptionState == PBConstants.SmallContainerOptionState.CLOSE) {
                    params.addRule(RelativeLayout.BELOW, R.id.activity_playback_anchor_left_more_top);
                } else {
                    if (!pbIsContainerMove) {
                        params.addRule(RelativeLayout.BELOW, R.id.activity_playback_anchor_left_top);
                    } else {
                        params.addRule(RelativeLayout.BELOW, R.id.activity_playback_anchor_left_more_top);
                    }
                }
            }
            params.addRule(RelativeLayout.ABOVE, R.id.activity_playback_anchor_left_bottom);
            params.width = DipUtil.dip2px(this, 200);
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            // Pure playback keeps the drawer closed and locked. Other types unlock it unless the
            // screen is locked, then restore the last open or closed state.
            if (pbDataPresenter.getCurrentEntityType() == PBConstants.EntityType.PURE_PLAY_BACK) {
                pbContainerDrawer.closeDrawer(pbChatFrameLayout);
                pbContainerDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else {
                if (!LiveBackControlPresenter.isLocked) {
                    pbContainerDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
                if (isDrawerOpen) {
                    pbContainerDrawer.openDrawer(Gravity.START);
                } else {
                    pbContainerDrawer.closeDrawer(pbChatFrameLayout);
                }

            }
        } else {
            // In portrait the drawer is open and locked. It sits below the small container when
            // the video is shown and the container open, otherwise below the big container, and
            // the ABOVE rule is cleared.
            pbContainerDrawer.openDrawer(Gravity.START);
            if (isHidden) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.BELOW, R.id.activity_playback_container_big);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.LayoutParams.MATCH_PARENT);
                if (smallContainerOptionState == PBConstants.SmallContainerOptionState.CLOSE) {
                    params.addRule(RelativeLayout.BELOW, R.id.activity_playback_container_big);
                } else {
                    params.addRule(RelativeLayout.BELOW, R.id.activity_playback_container_small);
                }

            }
            params.addRule(RelativeLayout.ABOVE, 0);
            pbContainerDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
        }
        pbContainerDrawer.setLayoutParams(params);
    }

    /**
     * Chat width is a quarter of the video area's width, and its height is the area's height minus
     * three quarters of that chat width. Width 1440 and height 1080 give 360 and 1080 - 270 = 810.
     * The margin goes on the right for a width-limited video, at the bottom otherwise.
     */
    private void doOnPureContainerChatConfigurationChange(float width, float height, float marginNum, boolean isReverse) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pbPureChatLayout.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.width = (int) (width / 4);
        params.height = (int) (height - (float) params.width / 4 * 3);
        if (!isReverse) {
            params.rightMargin = (int) marginNum;
        } else {
            params.bottomMargin = (int) marginNum;
        }
        pbPureChatLayout.setLayoutParams(params);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Set after the launch so the coming onPause and onResume treat the change of screen as a
        // full pause and resume.
        isStartActivity = true;
    }

    public void onEventMainThread(LiveBackEvent event) {
        // Event 4096 locks the drawer open yet closes it again if it was closed, event 4097
        // unlocks it, and event 4099 brings back a drawer set GONE, but only in landscape and
        // outside pure playback.
        if (event.getEventId() == 4096) {
            pbContainerDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
            if (!isDrawerOpen) {
                pbContainerDrawer.closeDrawer(pbChatFrameLayout);
            }
        }
        if (event.getEventId() == 4097) {
            pbContainerDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        }
        if (event.getEventId() == 4099 && pbContainerDrawer.getVisibility() == View.GONE) {
            // 直播切屏聊天处理
            if (getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE && pbDataPresenter.getCurrentEntityType() != PBConstants.EntityType.PURE_PLAY_BACK) {
                pbContainerDrawer.setVisibility(View.VISIBLE);
                pbContainerDrawer.openDrawer(Gravity.START);
            }
        }
    }

    private void registerNetworkChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionReceiver, intentFilter);
    }

    /**
     * On any connectivity broadcast, if the mobile network is connected and the item is online,
     * the data-usage dialog opens and playback pauses. Other network types are ignored.
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (networkInfo != null && networkInfo.isConnected()) {
                if (!LiveBackUiSDK.isOffline()) {
                    showOpNotifyDialog();
                }
            }
        }
    };

    /**
     * Acts only when background play is allowed. A focus loss pauses a playing video and sets
     * isLossFocus, and regaining focus restarts only that paused video.
     */
    private AudioFocusUtil.OnAudioFocusListener audioFocusListener = new AudioFocusUtil.OnAudioFocusListener() {
        @Override
        public void onGainFocus() {
            if (LiveBackUiSDK.isAllowBackgroundPlay() && isLossFocus && pbVideoPlayer != null) {
                isLossFocus = false;
                pbVideoPlayer.start();
            }
        }

        @Override
        public void onLossFocus(int focusChange) {
            if (LiveBackUiSDK.isAllowBackgroundPlay() && pbVideoPlayer != null && pbVideoPlayer.isPlaying()) {
                isLossFocus = true;
                pbVideoPlayer.pause();
            }
        }
    };

    /**
     * 显示流量提醒弹框
     */
    private void showOpNotifyDialog() {
        // Playback pauses first, so no mobile data is used while the user decides.
        if (null != pbVideoPlayer) {
            if (pbVideoPlayer.isPlaying()) {
                pbVideoPlayer.pause();
            }
        }
        if (null == dialogOp) {
            dialogOp = new DialogUtil(this, R.style.LiveBackDialog);
        }

        // The dialog is shown before initCustemView fills its content. The same object is also
        // used by the background-play tip.
        if (!dialogOp.isShowing()) {
            dialogOp.show();
        }
        dialogOp.initCustemView(null, getResources().getString(R.string.liveback_op_tip), null, null, getResources().getString(R.string.liveback_op_tip_confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm restarts play only after a successful launch and only when the
                        // player is paused.
                        if (isEnterSuccess == true) {
                            if (pbVideoPlayer != null && !pbVideoPlayer.isPlaying()) {
                                pbVideoPlayer.playVideo();
                                pbControlPresenter.onHide();
                                pbControlPresenter.onHide();
                            }
                        }
                        dialogOp.dismiss();
                    }
                }, getResources().getString(R.string.liveback_op_tip_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pbVideoPlayer != null) {
                            if (pbVideoPlayer.isPlaying()) {
                                pbVideoPlayer.onPause();
                            }
                        }
                        // Cancel sets clickCancel so a launch that finishes later does not start
                        // play, then quits through quitPBRoom, which honours the screen lock.
                        clickCancel = true;
                        quitPBRoom();
                        dialogOp.dismiss();
                    }
                });

    }

    private void showBackgroundPlayTip(){
        // Shown only when LiveBackUiSDK gives a non-empty tip. Its button calls doPlay, which does
        // nothing if the player or the current item is still missing.
        if (!TextUtils.isEmpty(LiveBackUiSDK.gettShowBackgroundPlayTip())) {
            if (null == dialogOp) {
                dialogOp = new DialogUtil(this, R.style.LiveBackDialog);
            }

            if (!dialogOp.isShowing()) {
                dialogOp.show();
            }
            dialogOp.initCustemView("提示", LiveBackUiSDK.gettShowBackgroundPlayTip(), "知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogOp.dismiss();
                    doPlay();
                }
            }, null, null, null, null);
        }
    }

    /**
     * Creates the built-in catalog and routes its selections back here through doSelectPlayBack.
     */
    public void initCatalog() {
        catalogFragment = new LiveBackCatalogFragment();
        catalogFragment.setPBRoomRouterListener(this);
    }

    private void toastNetWorkStatus() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null && networkInfo.isConnected()) {
            ToastUtil.makeShortToast(LiveBackActivity.this, "正在使用运营商网络播放");
        }
    }

    /**
     * Also gives up audio focus; onResume requests it again.
     */
    private void pausePlay() {
        if (pbVideoPlayer != null) {
            pbVideoPlayer.pauseVideo();
        }
        AudioFocusUtil.release();
    }

    private void resumePlay() {
        // Restarts a paused player and shows a loading hint whenever a player exists.
        if (pbVideoPlayer != null && !pbVideoPlayer.isPlaying()){
            pbVideoPlayer.start();
        }
        if (pbVideoPlayer != null) {
            pbControlPresenter.showLoading("正在加载视频...");
        }
    }

    @Override
    public void quitPBRoom() {
        // Goes through onBack, so a locked screen also blocks this quit.
        onBack();
    }

    @Override
    public void doPlayNext() {
        // History is saved before the next item is loaded, and the log is hidden.
        savePlayHistory();
        pbSurpriseTv.setVisibility(View.GONE);
        onVideoFinished(true);
    }

    @Override
    public void doErrorTry() {
        // Shows the loading overlay and asks the data presenter to prepare the current item again,
        // without auto-play.
        pbContainerLoading.setVisibility(View.VISIBLE);
        pbDataPresenter.initPlayENV(false);
    }

    /**
     * Switches to the catalog item with this title. Offline it allows one switch per second: with
     * lastTime 10000 and now 10600 the tap is ignored. The offline switch goes through
     * onVideoFinished(false); the online switch repeats its loading steps inline but keeps the
     * control presenter and the log. An index equal to the current one, or at or past the list
     * end, is ignored.
     */
    @Override
    public void doSelectPlayBack(String title) {
        savePlayHistory();
        mPosition = pbDataPresenter.getPlayItemPosition();
        int index = pbDataPresenter.getSelectPlayItemPosition(title);
        if (LiveBackUiSDK.isOffline()) {
            long now = System.currentTimeMillis();
            if (now - lastTime >= 1000) {
                lastTime = now;
                if (mPosition != index && index < pbDataPresenter.getPlayBackItems().size()) {
                    savePlayHistory();
                    mPosition = index;
                    pbDataPresenter.setPlayItemPosition(index);
                    onVideoFinished(false);
                    if (catalogFragment != null) {
                        catalogFragment.setPosition(mPosition);
                    }
                }
            }
        } else if (mPosition != index && index < pbDataPresenter.getPlayBackItems().size()) {
            mPosition = index;
            pbDataPresenter.setPlayItemPosition(index);
            loadingLayout.setVisibility(View.GONE);
            smallContainerGone();
            doOnLoadingContainerConfigurationChanged(getResources().getConfiguration());
            pbLiveBackEnterRoomProgressBar.setVisibility(View.VISIBLE);
            pbProgressTv.setVisibility(View.VISIBLE);
            pbContainerLoading.setVisibility(View.VISIBLE);
            pbDataPresenter.initPlayENV(false);
            setButtonEnable(false);
            if (catalogFragment != null) {
                catalogFragment.setPosition(pbDataPresenter.getPlayItemPosition());
            }
        }
        // The catalog closes after any selection, including one that was ignored.
        if (catalogFragment.getDialog() != null) {
            if (catalogFragment != null) {
                catalogFragment.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void changeEpisodeAndPlay(LiveBackItem course) {
        // Hands the new item to the data presenter and ignores a null course or a missing
        // presenter.
        if (pbDataPresenter != null && course != null) {
            pbDataPresenter.resetPlayItem(course);
        }
    }

    @Override
    public void doOperationChatView(boolean isOpen) {
        if (isOpen) {
            // Opening sets the drawer visible first, because onDrawerClosed may have set it GONE.
            pbContainerDrawer.setVisibility(View.VISIBLE);
            pbContainerDrawer.openDrawer(Gravity.START);
        } else {
            pbContainerDrawer.closeDrawer(pbChatFrameLayout);
        }
    }

    @Override
    public void doSwitchVideoAndPPT() {
        // Each options action dismisses the shared options dialog after it runs.
        switchPPTVideo();
        if (optionsDialogFragment != null) {
            optionsDialogFragment.dismissAllowingStateLoss();
        }

    }

    @Override
    public void doGoneSmallContainer() {
        closeVideoByYourself();
        if (optionsDialogFragment != null) {
            optionsDialogFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public void doCancelOptions() {
        if (optionsDialogFragment != null) {
            optionsDialogFragment.dismissAllowingStateLoss();
        }

    }

    /**
     * Builds and enters a room for the current item. An earlier room is quit, and its ppt and
     * player fragments removed, only if its launch succeeded; the reference is dropped either way.
     * Offline rooms open a local file, and online rooms use either a token or the full user
     * identity. The whiteboard, player and message views follow, and a video-status stream drives
     * the teacher-closed handling.
     */
    @Override
    public void initPBRoom(String appId, final String appKey, String userId, String userAvatar, String userNickName, String role, PBConstants.EntityType liveId) {
        Log.e(getLocalClassName(), "--->initPBRoom");
        loadingLayout.setVisibility(View.VISIBLE);
        lastTime = System.currentTimeMillis();
        if (null != mRoom) {
            try {
                if (isEnterSuccess == true) {
                    mRoom.quitRoom();
                    Fragment fragment = getSupportFragmentManager()
                            .findFragmentByTag("ppt_fragment");
                    if (fragment != null) {
                        getSupportFragmentManager()
                                .beginTransaction().remove(fragment)
                                .commitAllowingStateLoss();
                    }
                    fragment = getSupportFragmentManager()
                            .findFragmentByTag("player_fragment");
                    if (fragment != null) {
                        getSupportFragmentManager()
                                .beginTransaction().remove(fragment)
                                .commitAllowingStateLoss();
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        getSupportFragmentManager().executePendingTransactions();
                    }
                }
                mRoom = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LiveBackItem course = pbDataPresenter.getCurrentLiveBackItem();
        if(LiveBackUiSDK.isOffline()){
            File videoFile = null;
            // The offline file name is roomNo plus the suffix, unless the suffix is empty or mp4.
            // Room 123 with suffix flv gives filePath/123.flv, and with mp4 gives filePath/123.
            if (!TextUtils.isEmpty(course.playParams.suffix) && !course.playParams.suffix.equals("mp4")) {
                videoFile = new File(course.filePath + File.separator + course.playParams.roomNo + "." + course.playParams.suffix);
            } else {
                videoFile = new File(course.filePath + File.separator + course.playParams.roomNo);
            }
            // Returns before a room exists, so the loading layout stays up and mRoom stays null.
            if(!videoFile.exists()){
                Toast.makeText(this,"视频文件不存在，请重新下载",Toast.LENGTH_LONG).show();
                return;
            }
            mRoom = LivePlaybackSDK.newPlayBackRoom(this, Long.valueOf(appId) , LiveBackUiSDK.deployType, videoFile, course.filePath);
        }else{
            if(course.useToken) {
                mRoom = LivePlaybackSDK.newPlayBackRoom(this, Long.valueOf(appId), appKey,
                        LiveBackUiSDK.deployType, this);
            } else{
                mRoom = LivePlaybackSDK.newPlayBackRoom(this, Long.valueOf(appId), appKey, userId, userAvatar, userNickName,
                        role, String.valueOf(LiveBackUiSDK.getPartnerId()), LiveBackUiSDK.deployType, this);
            }
        }
        // Entering reports back through onLaunchSteps, onLaunchError and onLaunchSuccess on this
        // activity.
        mRoom.enterRoom(this);
        initPPTFragment();
        // The credentials are null here. For non-VIDEO items the player takes its source from the
        // room through bindPlayerView.
        initVideoPlayer(null, null, null, null, null, null, liveId);
        initMessageFragment();
        mRoom.setOnPlayerListener(this);
        mRoom.getObservableOfVideoStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(new LPErrorPrintSubscriber<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (pbVideoPlayer != null && pbControlPresenter != null && aBoolean != null) {
                    // isHidden is the inverse of the reported status and is updated even when
                    // paused. The notice and resizing change only while the video is playing.
                    isHidden = !aBoolean;
                    // 正在播放视频时才处理老师是否关闭了视频
                    if (pbVideoPlayer.isPlaying()) {
                        if (isHidden && pbDataPresenter.getCurrentEntityType() == PBConstants.EntityType.PLAY_BACK) {
                            pbTeacherCloseVideo.setVisibility(View.VISIBLE);
                        } else {
                            pbTeacherCloseVideo.setVisibility(View.GONE);
                        }
                        teacherCloseVideo(isHidden);
                    }
                }
            }
        });
    }

    /**
     * Inflates a new player and a new control presenter for the current item. VIDEO and
     * PURE_PLAY_BACK put the player full size in the big container, mark the whiteboard as the
     * small content and hide the small container. Other types put the player in the small
     * container. VIDEO items get their own listener and load by id or file; the others are bound
     * to the room.
     */
    @Override
    public void initVideoPlayer(String appId, String appKey, String userId, String userAvatar,
                                String userNickName, String role, final PBConstants.EntityType liveId) {
        initChatVisibility();

        pbVideoPlayer = (LiveBackPlayerView) LayoutInflater.from(LiveBackActivity.this).inflate(R.layout.layout_liveback_playview, null, false);
        pbVideoPlayer.setCanReport(true);
        initReportInfo();
        // The first test reads the item's own entityType and the second the presenter's
        // currentEntityType.
        if (pbDataPresenter.getCurrentLiveBackItem().playParams.entityType == PBConstants.EntityType.VIDEO
                || pbDataPresenter.currentEntityType() == PBConstants.EntityType.PURE_PLAY_BACK) {
            pbContainerBig.addView(pbVideoPlayer, 0);
            smallContainerState = PBConstants.SmallContainerState.WHITEBOARD_IN_HERE;
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) pbVideoPlayer.getLayoutParams();
            lp1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp1.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            pbVideoPlayer.setLayoutParams(lp1);
            pbProgressPointTv.setText(getString(R.string.liveback_state_loading_video));
            pbProgressTv.setVisibility(View.GONE);
            smallContainerGone();
        } else {
            smallContainerVisibility();
            pbContainerSmall.addView(pbVideoPlayer, 0);
            pbProgressPointTv.setText(getString(R.string.liveback_state_enter_room));
            pbProgressTv.setVisibility(View.VISIBLE);

        }
        pbVideoPlayer.setVideoOrientation(getResources().getConfiguration());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (pbControlPresenter != null) {
            pbControlPresenter.setCurrentEntityType(PBConstants.EntityType.NOTHING);
        }
        // The offline flag and entity type are fixed when the presenter is built, so a change of
        // item needs a new presenter.
        pbControlPresenter = new LiveBackControlPresenter(this, pbControlView, pbVideoPlayer, pbDataPresenter.getCurrentLiveBackItem().playParams.isOffline, pbDataPresenter.currentEntityType());
        if (pbDataPresenter.currentEntityType() != PBConstants.EntityType.PURE_PLAY_BACK
                && pbDataPresenter.currentEntityType() != PBConstants.EntityType.VIDEO) {
            pbControlPresenter.layoutOrientation(PBConstants.EntityType.PLAY_BACK);
        } else {
            pbControlPresenter.layoutOrientation(PBConstants.EntityType.PURE_PLAY_BACK);
        }
        pbControlPresenter.setDanmakuContent(LiveBackUiSDK.getHorseRaceMsg());
        // Speed goes back to 1.0 for each new item.
        pbControlPresenter.setSpeed("1.0");
        pbControlPresenter.reSetSpeedView(true);
        pbControlPresenter.setRouter(this);

        // The player's own gestures are off. The control presenter acts as its top, centre and
        // bottom presenter.
        pbVideoPlayer.enableBrightnessGesture(false);
        pbVideoPlayer.enableSeekGesture(false);
        pbVideoPlayer.enableVolumeGesture(false);
        pbVideoPlayer.setFixedVideoHeight(-1);
        pbVideoPlayer.setEnableNetWatcher(false);
        pbVideoPlayer.setBottomPresenter(pbControlPresenter);
        pbVideoPlayer.setTopPresenter(pbControlPresenter);
        pbVideoPlayer.setCenterPresenter(pbControlPresenter);
        pbVideoPlayer.setHeadTailPlayMethod(2);
        // When decoding is enabled, raw frame buffers go to LiveBackAction together with the
        // current room number.
        if (LiveBackUiSDK.needVideoDecode())
            pbVideoPlayer.getVideoView().setOnDecodeListener(new IMediaPlayer.OnDecodeListener() {
                @Override
                public void onDecodeBuffer(byte[] buf) {
                    LiveBackAction.videoDecode(pbDataPresenter.getCurrentRoomNumber(), buf);
                }
            });
        if (pbDataPresenter.getCurrentEntityType() == PBConstants.EntityType.VIDEO) {
            initPlayerListener(appId, appKey, userId, userAvatar, userNickName, role, String.valueOf(LiveBackUiSDK.getPartnerId()));
        } else {
            mRoom.bindPlayerView(pbVideoPlayer);
        }
    }

    /**
     * The pure chat overlay shows only for pure playback and the drawer only for PLAY_BACK, so
     * VIDEO items show neither.
     */
    private void initChatVisibility() {
        if (pbDataPresenter.currentEntityType() == PBConstants.EntityType.PURE_PLAY_BACK) {
            pbPureChatLayout.setVisibility(View.VISIBLE);
        } else {
            pbPureChatLayout.setVisibility(View.GONE);
        }
        if (pbDataPresenter.currentEntityType() == PBConstants.EntityType.PLAY_BACK) {
            pbContainerDrawer.setVisibility(View.VISIBLE);
        } else {
            pbContainerDrawer.setVisibility(View.GONE);
        }
    }

    /**
     * Player path for VIDEO items, with callbacks like the room ones: prepare seeks to the begin
     * point, completion saves history and moves on with auto-play. It then configures the partner,
     * sets the source and calls doPlay.
     */
    private void initPlayerListener(String appId, String appKey, String userId, String userAvatar, String userNickName, String role, String partnerId) {
        pbVideoPlayer.setOnPlayerViewListener(new OnPlayerViewListener() {
            @Override
            public void onPause(BJPlayerView v) {
            }

            @Override
            public void onPlay(BJPlayerView v) {

            }

            @Override
            public void onError(BJPlayerView v, int errorCode) {

            }

            @Override
            public void onVideoDefinition(BJPlayerView v, int definitionType) {
                pbControlPresenter.setDefinition(v.getVideoDefinition());
            }

            @Override
            public void onSeekComplete(BJPlayerView v, int time) {

            }

            @Override
            public void onSpeedUp(BJPlayerView v, float speed) {

            }

            @Override
            public void onVideoPrepared(BJPlayerView v) {
                Log.e(getLocalClassName(), "--->onVideoPrepared");
                onVideoStart();
                if (pbControlPresenter != null) {
                    pbControlPresenter.initBaseReport();
                }

                LiveBackHistory history = getPlayHistory();
                if (history == null || history.position == 0) {
                    if (pbVideoPlayer != null) {
                        pbVideoPlayer.seekVideo(beginPointPosition);
                    }
                }
            }

            @Override
            public void onUpdatePosition(BJPlayerView v, int newPostion) {

            }

            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {
                Log.i("sss", "sss");
            }

            @Override
            public void onVideoInfoInitialized(BJPlayerView v, HttpException error) {
                Log.e(getLocalClassName(), "--->onVideoInfoInitialized");
                if (pbControlPresenter != null) {
                    pbControlPresenter.setDefinition(v.getVideoDefinition());
                    pbControlPresenter.dismissLoading();
                }
                if (pbDataPresenter != null) {
                    pbDataPresenter.startAsyncPoint();
                }
            }

            @Override
            public void onPlayCompleted(BJPlayerView v, VideoItem videoItem, SectionItem sectionItem) {
                Log.e(getLocalClassName(), "--->onPlayCompleted");
                ToastUtil.makeShortToast(LiveBackActivity.this, "本节播放完毕~");
                if (pbControlPresenter.getScreenLockState()){
                    pbControlPresenter.setScreenLockState(false);
                }
                savePlayHistory();
                onVideoFinished(true);
            }

            @Override
            public void onCDNChanged(String s) {
                pbProgressPointTv.setText("正在为您优化网络线路,请稍后(" + s + ")");
            }

            @Override
            public void onCloudMarkPointRequestSuccess(CloudMarkPointModel cloudMarkPoint) {
                cloudMarkPointModel = cloudMarkPoint;
                initCloudMarkPoint(cloudMarkPoint);
            }
        });

        // Deploy 0 and 1 pass through unchanged; any other value is sent as 2.
        switch (LiveBackUiSDK.getDeploy()) {
            case 0:
                pbVideoPlayer.initPartner(LiveBackUiSDK.getPartnerId(), 0);
                break;
            case 1:
                pbVideoPlayer.initPartner(LiveBackUiSDK.getPartnerId(), 1);
                break;
            default:
                pbVideoPlayer.initPartner(LiveBackUiSDK.getPartnerId(), 2);
                break;
        }
        // Offline the file at filePath is set as the source. If that path is not an existing file,
        // a toast shows and doPlay is skipped. Online the video is set by id.
        if (LiveBackUiSDK.isOffline()) {
            LiveBackItem course = pbDataPresenter.getCurrentLiveBackItem();
            pbVideoPlayer.setVideoPath(course.filePath);
            if (!checkFileIsExit(course.filePath)) {
                Toast.makeText(this, "视频文件不存在，请重新下载", Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            pbVideoPlayer.setVideoId(Long.parseLong(appId), appKey, userId, userAvatar, userNickName, role, partnerId, "2");
        }
        doPlay();
    }

    /**
     * True only for an existing regular file; a directory or a missing path gives false.
     */
    private boolean checkFileIsExit(String filePath) {
        File f = new File(filePath);
        if (!f.exists()) {
            return false;
        }
        if (!f.isFile()) {
            return false;
        }
        return true;
    }

    /**
     * Removes the whiteboard and the player from the containers that smallContainerState says hold
     * them, destroys the player and resets both small-container states to their defaults. The
     * state must still match the layout when this starts, so it is reset only at the end.
     */
    @Override
    public void releaseResource() {
        if (mPPTFragment != null) {
            if (smallContainerState.isVideoHere()) {
                if (pbContainerBig.getChildAt(0) != null) {
                    pbContainerBig.removeViewAt(0);
                }
            } else {
                if (pbContainerSmall.getChildAt(0) != null) {
                    pbContainerSmall.removeViewAt(0);
                }
            }
            mPPTFragment = null;
        }
        if (pbVideoPlayer != null) {
            if (smallContainerState.isVideoHere()) {
                if (pbContainerSmall.getChildAt(0) != null) {
                    pbContainerSmall.removeViewAt(0);
                }
            } else {
                if (pbContainerBig.getChildAt(0) != null) {
                    pbContainerBig.removeViewAt(0);
                }
            }
            pbVideoPlayer.onDestroy();
            pbVideoPlayer = null;
        }
        smallContainerState = PBConstants.SmallContainerState.VIDEO_IN_HERE;
        smallContainerOptionState = PBConstants.SmallContainerOptionState.OPEN;
    }

    @Override
    public void showMessage(int stringResources) {
        // Code 100 shows the no-play-items toast, code 1001 hides the loading overlay on the UI
        // thread, and other codes are ignored.
        if (stringResources != 100) {
            if (stringResources == 1001) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pbContainerLoading.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            ToastUtil.makeShortToast(this, getString(R.string.liveback_state_no_playitems));
        }
    }

    @Override
    public void videoListComplete() {
        // The item list is ready, so the loading container's size is reapplied and the progress
        // bar and percentage are hidden before LiveBackAction is told.
        doOnLoadingContainerConfigurationChanged(getResources().getConfiguration());
        pbLiveBackEnterRoomProgressBar.setVisibility(View.GONE);
        pbProgressTv.setVisibility(View.GONE);
        LiveBackAction.videoListComplete(this);
    }

    @Override
    public void outSideOptionsControl(boolean isVisibility) {

        // Applies only in landscape; portrait keeps the column visible.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isVisibility) {
                pbContainerOutsideControl.setVisibility(View.VISIBLE);
            } else {
                pbContainerOutsideControl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public PBConstants.EntityType currentPureEntity() {
        // Without a data presenter this reports PLAY_BACK, while getLiveType falls back to
        // PURE_PLAY_BACK.
        if (pbDataPresenter != null)
            return pbDataPresenter.currentEntityType();
        else
            return PBConstants.EntityType.PLAY_BACK;
    }

    @Override
    public LiveBackPlayerView getVideoPlayer() {
        return pbVideoPlayer;
    }

    /**
     * 获取当前Activity所在window的窗口内容
     */
    @Override
    public Bitmap getDecorViewBitmap() {
        View currentWindow = getWindow().getDecorView();
        //开启view缓存bitmap
        currentWindow.setDrawingCacheEnabled(true);
        //调用这个方法后，即会将当期view的内容缓存在bitmap中
        currentWindow.buildDrawingCache();
        //通过getDrawingCache方法即可拿到bitmap对象
        Bitmap bitmap = Bitmap.createBitmap(currentWindow.getDrawingCache());
        return bitmap;
    }

    @Override
    public void showPicturePreview(String imageUrl) {
        PicturePreviewDialogFragment dialogFragment = new PicturePreviewDialogFragment();
        Bundle bundle = new Bundle();
        if (null != pbDataPresenter) {
            // Offline items use the URL as given; online URLs are passed through
            // getScreenScaledUrl for this screen.
            bundle.putString("picture_image_url",
                    pbDataPresenter.getCurrentLiveBackItem().playParams.isOffline ?
                            imageUrl : AliCloudImageUtil.getScreenScaledUrl(this, imageUrl));
        }
        dialogFragment.setArguments(bundle);
        showDialogFragment(dialogFragment);
    }

    @Override
    public LiveBackItem getCurrentLiveBackItem() {
        if (null != pbDataPresenter) {
            return pbDataPresenter.getCurrentLiveBackItem();
        }
        return null;
    }

    @Override
    public void markPoint() {
        // A position that the control presenter rejects is reported to it, and a spacing notice is
        // shown. Otherwise the click is logged and the dot options menu opens at the right edge.
        if (pbVideoPlayer != null && !checkOnMinutePoint(pbVideoPlayer.getCurrentPosition())) {
            if (pbControlPresenter != null) {
                pbControlPresenter.checkOnMinutePointReport(pbVideoPlayer.getCurrentPosition());
            }
            Toast.makeText(LiveBackActivity.this, getResources().getString(R.string.liveback_mark_point_space_sign), Toast.LENGTH_SHORT).show();
            return;
        }

        LiveBackActionStatistics.newInstance().clickToShowDotOption();
        DotOptionsMenuDialogFragment fragment = DotOptionsMenuDialogFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("WINDOW_PARAMS_HEIGHT", ViewGroup.LayoutParams.WRAP_CONTENT);
        bundle.putInt("WINDOW_PARAMS_WIDTH", ViewGroup.LayoutParams.WRAP_CONTENT);
        bundle.putInt("WINDOW_PARAMS_GRAVITY", Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        bundle.putInt("WINDOW_PARAMS_ANIMATIONS", R.style.LiveBackBaseDialogAnim);
        fragment.setArguments(bundle);
        bindVP(fragment, new DotMenuOptionsPresenter(fragment));
        showDialogFragment(fragment);
    }

    /**
     * Builds a new dot list dialog each time, with the edu-cloud snapshot prefix when one is
     * known. It is shown only if no dialog with its tag is attached.
     */
    @Override
    public void showPBDotListDialog() {
        PBDotListDialogFragment pbDotListDialog = PBDotListDialogFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("WINDOW_PARAMS_HEIGHT", ViewGroup.LayoutParams.WRAP_CONTENT);
        bundle.putInt("WINDOW_PARAMS_WIDTH", ViewGroup.LayoutParams.MATCH_PARENT);
        bundle.putInt("WINDOW_PARAMS_GRAVITY", Gravity.LEFT);
        if (null != eduCloudDotModel) {
            bundle.putString("SHNAPSHOT_PRE_FIX", eduCloudDotModel.snapshotPrefix);
        }
        pbDotListDialog.setArguments(bundle);
        bindVP(pbDotListDialog, new PBDotListPresenter(pbDotListDialog));
        if (!pbDotListDialog.isAdded()
                && getSupportFragmentManager().findFragmentByTag("PBDotListDialogFragment") == null) {
            pbDotListDialog.show(getSupportFragmentManager(), "PBDotListDialogFragment");
        }
    }

    /**
     * Stores a local mark point at the current position with type "0", keyed by the room number
     * parsed as a long. The spacing rule is checked again at save time. The finally block always
     * updates the point state, even when a non-numeric room number makes the outer catch show the
     * exception.
     */
    @Override
    public void savePoint(String title, int titleType) {
        try {
            PBMarkPoint point = new PBMarkPoint();
            point.duration = pbVideoPlayer.getDuration();
            point.position = pbVideoPlayer.getCurrentPosition();
            point.type = "0";
            point.videoId = Long.parseLong(pbDataPresenter.getCurrentLiveBackItem().playParams.roomNo);
            point.title = title;
            point.titleType = String.valueOf(titleType);
            try {
                if (!checkOnMinutePoint(point.position)) {
                    if (pbControlPresenter != null) {
                        pbControlPresenter.checkOnMinutePointReport(pbVideoPlayer.getCurrentPosition());
                    }
                    Toast.makeText(LiveBackActivity.this, getResources().getString(R.string.liveback_mark_point_space_sign), Toast.LENGTH_SHORT).show();
                } else {
                    pbMarkPointManager.savePoint(point);
                    Toast.makeText(LiveBackActivity.this, "标记成功", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(LiveBackActivity.this, "标记失败", Toast.LENGTH_SHORT).show();
            }
            // The marks are redrawn after both a save and a rejection.
            pbControlPresenter.invalidateMarkPoints(cloudMarkPoints);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        } finally {
            pbDataPresenter.changePointState();
        }
    }

    @Override
    public void navigateToCustomDot() {
        final PBCustomDotDialogFragment fragment = PBCustomDotDialogFragment.newInstance();
        bindVP(fragment, new PBCustomDotPresenter(fragment));
        showDialogFragment(fragment);
    }

    /**
     * The edu-cloud prefix comes first, then the cloud model's prefix, and an empty string when
     * neither has arrived.
     */
    @Override
    public String getSnapshotPreFix() {
        if (eduCloudDotModel != null) {
            return eduCloudDotModel.snapshotPrefix;
        } else if (cloudMarkPointModel != null) {
            return cloudMarkPointModel.snapshotPrefix;
        }
        return "";
    }

    @Override
    public void seekTo(int time) {
        if (pbVideoPlayer != null) {
            pbVideoPlayer.seekVideo(time);
        }
    }

    @Override
    public PBConstants.EntityType getLiveType() {
        return pbDataPresenter == null ? PBConstants.EntityType.PURE_PLAY_BACK : pbDataPresenter.getCurrentEntityType();
    }

    /**
     * 由控制层判断该时间点是否允许打点
     */
    private boolean checkOnMinutePoint(int second) {
        return pbControlPresenter.checkOnMinutePoint(second);
    }

    /**
     * Success is reported to the listener before the presenter updates. Any exception later in the
     * chain reports failure, even after the stored point was deleted.
     */
    @Override
    public void deletePoint(Long deletePointId, PBDotDeleteListener dotDeleteListener) {
        try {
            if (pbMarkPointManager != null) {
                pbMarkPointManager.deletePoint(deletePointId);
            }
            if (dotDeleteListener != null) {
                dotDeleteListener.deleteSuccess();
            }
            Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
            if (pbControlPresenter != null)
                pbControlPresenter.deletePoint(deletePointId);

            if (pbDataPresenter != null) {
                pbDataPresenter.changePointState();
            }
        } catch (Exception e) {
            Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
            if (dotDeleteListener != null) {
                dotDeleteListener.deleteFailed(e);
            }
        }
    }

    @Override
    public List<PBMarkPoint> getLocalMarkPoints() {
        // Returns an empty list, after a toast, when the lookup fails, for example on a
        // non-numeric room number.
        List<PBMarkPoint> localPoints = new ArrayList<>();
        try {
            LiveBackItem item = pbDataPresenter.getCurrentLiveBackItem();
            localPoints.addAll(pbMarkPointManager.queryPoint(Long.parseLong(item.playParams.roomNo)));
        } catch (Exception e) {
            Toast.makeText(this, "获取本地打点信息失败, exception = " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return localPoints;
    }

    /**
     * When dotLog is present, the stored points for this room are replaced by the server list. The
     * finally block always redraws with the cloud points.
     */
    @Override
    public void requestEduCloudDotSuccess(EduCloudDotModel eduCloudDotModel) {
        this.eduCloudDotModel = eduCloudDotModel;
        try {
            if (eduCloudDotModel.dotLog != null) {
                pbMarkPointManager.delete(PBMarkPointDao.Properties.VideoId.eq(pbDataPresenter.getCurrentLiveBackItem().playParams.roomNo));
                saveEduCloudDot(eduCloudDotModel);
            }
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        } finally {
            if (pbControlPresenter != null) {
                pbControlPresenter.invalidateMarkPoints(cloudMarkPoints);
            }
        }
    }

    /**
     * Each entry's second string is parsed as the position. A missing title becomes "" and a
     * missing title type "0", and duration is the player's current duration.
     */
    private void saveEduCloudDot(EduCloudDotModel eduCloudDotModel) {
        for (int i = 0; eduCloudDotModel.dotLog != null && i < eduCloudDotModel.dotLog.length; i++) {
            PBMarkPoint point = new PBMarkPoint();
            point.duration = pbVideoPlayer.getDuration();
            point.position = Integer.parseInt(eduCloudDotModel.dotLog[i].second);
            point.videoId = Long.parseLong(pbDataPresenter.getCurrentLiveBackItem().playParams.roomNo);
            point.snapshotPrefix = eduCloudDotModel.snapshotPrefix;
            point.title = TextUtils.isEmpty(eduCloudDotModel.dotLog[i].title) ? "" : eduCloudDotModel.dotLog[i].title;
            point.titleType = TextUtils.isEmpty(eduCloudDotModel.dotLog[i].titleType) ? "0" : eduCloudDotModel.dotLog[i].titleType;
            pbMarkPointManager.savePoint(point);
        }
    }

    @Override
    public void savePointSuccess() {
        //nothing
    }

    @Override
    public void savePointFail() {
        //nothing
    }

    @Override
    public void requestEduCloudDotFailed(int statusCode, String description) {
        // On failure the marks are still redrawn, from the cloud points alone.
        if (pbControlPresenter != null) {
            pbControlPresenter.invalidateMarkPoints(cloudMarkPoints);
        }
    }

    @Override
    public void showIframeOperationFragment(JsonObject operationValue) {
        // LiveBackAction may supply a dialog. For one client type the built-in iframe dialog is
        // tried as well, with any parse error caught and printed.
        BaseDialogFragment dialogFragment = LiveBackAction.iframeOperationAction(operationValue, liveBackProfessionalListener);
        if (null != dialogFragment) {
            showDialogFragment(dialogFragment);
        }
        if (LiveBackUiSDK.getClientType() == PBConstants.ClientType.GaoTu) {
            try {
                showIFrameFragment(operationValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reads key and value.iframeUrl, using "" when the URL is absent; data is read only for the
     * three known keys. The interactive quiz is full width, and the surveys are three quarters
     * wide: 1920/4*3 = 1440.
     */
    private void showIFrameFragment(JsonObject operationValue){
        PBIFrameOperationModel iframeOperationModel = new PBIFrameOperationModel();
        iframeOperationModel.type = operationValue.get("key").getAsString();
        iframeOperationModel.iframeUrl = operationValue.get("value").getAsJsonObject().get("iframeUrl") == null?
               "":operationValue.get("value").getAsJsonObject().get("iframeUrl").getAsString();
        Bundle bundle = new Bundle();
        switch (iframeOperationModel.type) {
            case "iframe_operation_interactiveQuiz":
                bundle.putInt("WINDOW_PARAMS_HEIGHT", Utils.getScreenHeightPixels(this));
                bundle.putInt("WINDOW_PARAMS_WIDTH", Utils.getScreenWidthPixels(this));
                bundle.putInt("WINDOW_PARAMS_GRAVITY", Gravity.BOTTOM | Gravity.LEFT);
                bundle.putInt("WINDOW_PARAMS_ANIMATIONS", R.style.LiveBackIFrameWebDialogAnim);
                iframeOperationModel.data = operationValue.get("value").getAsJsonObject().get("data").getAsJsonObject().toString();
                bundle.putSerializable("IFRAME_OPERATION_MODEL", iframeOperationModel);
                // A new quiz dialog is made and shown only when none exists or the old one has
                // lost its window, so a quiz on screen is not shown twice.
                if(courseWareWebDialogFragment == null || (courseWareWebDialogFragment != null && courseWareWebDialogFragment.getDialog() == null)) {
                    courseWareWebDialogFragment = new PopWebDialogFragment();
                    bindVP(courseWareWebDialogFragment, new PopWebDialogPresenter(courseWareWebDialogFragment));
                    courseWareWebDialogFragment.setArguments(bundle);
                    showDialogFragment(courseWareWebDialogFragment);
                }
                break;
            case "iframe_operation_preClassQuiz":
                bundle.putInt("WINDOW_PARAMS_HEIGHT", Utils.getScreenHeightPixels(this));
                bundle.putInt("WINDOW_PARAMS_WIDTH", Utils.getScreenWidthPixels(this)/4*3);
                bundle.putInt("WINDOW_PARAMS_GRAVITY", Gravity.BOTTOM | Gravity.LEFT);
                bundle.putInt("WINDOW_PARAMS_ANIMATIONS", R.style.LiveBackIFrameWebDialogAnim);
                iframeOperationModel.data = operationValue.get("value").getAsJsonObject().get("data").getAsJsonObject().toString();
                bundle.putSerializable("IFRAME_OPERATION_MODEL", iframeOperationModel);
                // The same check decides whether a fresh survey dialog and presenter are created.
                if(preSurveyWebDialogFragment == null || (preSurveyWebDialogFragment != null && preSurveyWebDialogFragment.getDialog() == null)) {
                    preSurveyWebDialogFragment = new PopWebDialogFragment();
                    bindVP(preSurveyWebDialogFragment, new PopWebDialogPresenter(preSurveyWebDialogFragment));
                    preSurveyWebDialogFragment.setArguments(bundle);
                }
                showDialogFragment(preSurveyWebDialogFragment);
                break;
            case "iframe_operation_survey":
                bundle.putInt("WINDOW_PARAMS_HEIGHT", Utils.getScreenHeightPixels(this));
                bundle.putInt("WINDOW_PARAMS_WIDTH", Utils.getScreenWidthPixels(this)/4*3);
                bundle.putInt("WINDOW_PARAMS_GRAVITY", Gravity.BOTTOM | Gravity.LEFT);
                bundle.putInt("WINDOW_PARAMS_ANIMATIONS", R.style.LiveBackIFrameWebDialogAnim);
                iframeOperationModel.data = operationValue.get("value").getAsJsonObject().get("data").getAsJsonObject().toString();
                bundle.putSerializable("IFRAME_OPERATION_MODEL", iframeOperationModel);
                if(surveyWebDialogFragment == null || (surveyWebDialogFragment != null && surveyWebDialogFragment.getDialog() == null)) {
                    surveyWebDialogFragment = new PopWebDialogFragment();
                    bindVP(surveyWebDialogFragment, new PopWebDialogPresenter(surveyWebDialogFragment));
                    surveyWebDialogFragment.setArguments(bundle);
                }
                showDialogFragment(surveyWebDialogFragment);
                break;
        }
    }

    @Override
    public void iframeExit() {
        // Leaving the iframe toggles play and pause through the control presenter.
        if (null != pbControlPresenter) {
            pbControlPresenter.startOrPauseVideo();
        }
    }

    @Override
    public void enterPBRoomMessage(String message) {
        // Each room message goes into the log on its own line.
        surpriseStr += message + "\n";
        pbSurpriseTv.setText(surpriseStr);
    }

    /**
     * Every dialog presenter gets this activity as its router before it is attached to its view.
     */
    private <V extends BaseView, P extends BasePresenter> void bindVP(V view, P presenter) {
        presenter.setRouter(this);
        view.setPresenter(presenter);
    }

    public void setButtonEnable(boolean enable) {}
}
