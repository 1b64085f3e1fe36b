/*
 * Drives the on-screen controls of a playback player. It binds the control views inside a
 * LiveBackControlView, wires their click, seek-bar and gesture listeners, and turns the player's
 * callbacks (duration, position, buffering, errors) into text, progress and visibility changes.
 * User actions flow outward to three places: the LiveBackPlayerView (play, pause, seek, rate,
 * definition), the PBRoomRouterListener set through setRouter (quit, next, dialogs, mark points),
 * and EventBus as numbered LiveBackEvent codes. A Handler times the auto-hide of the bars and
 * shows error text, and an RxJava interval floats the danmaku text at random spots until destroy
 * disposes it. Local and remote mark points are merged into one list, which feeds the seek bar,
 * the popup shown when a point is tapped, and a per-position check that pauses for interactive
 * items.
 */
package com.dralania.liveback.ui.presenter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dralania.liveback.ui.LiveBackUiSDK;
import com.dralania.liveback.ui.R;
import com.dralania.liveback.ui.activity.LiveBackActivity;
import com.dralania.liveback.ui.activity.PBRoomRouterListener;
import com.dralania.liveback.ui.constant.PBConstants;
import com.dralania.liveback.ui.listener.OnMarkPointSeekBarChangeListener;
import com.dralania.liveback.ui.listener.OnPointClickListener;
import com.dralania.liveback.ui.model.LiveBackEvent;
import com.dralania.liveback.ui.model.LiveBackItem;
import com.dralania.liveback.ui.model.PBMarkPoint;
import com.dralania.liveback.ui.util.AliCloudImageUtil;
import com.dralania.liveback.ui.util.BrightnessHelper;
import com.dralania.liveback.ui.util.CircleImageView;
import com.dralania.liveback.ui.util.DipUtil;
import com.dralania.liveback.ui.util.LiveBackActionStatistics;
import com.dralania.liveback.ui.util.VideoUtils;
import com.dralania.liveback.ui.view.GestureChangeShowLayout;
import com.dralania.liveback.ui.view.LiveBackControlView;
import com.dralania.liveback.ui.view.LiveBackPlayerView;
import com.dralania.liveback.ui.view.MarkPointView;
import com.dralania.liveback.ui.view.VideoGestureControlView;
import com.squareup.picasso.Picasso;
import com.zenberix.player.utils.Utils;
import com.zenberix.livecore.utils.LPErrorPrintSubscriber;
import com.zenberix.player.bean.CloudMarkPointModel;
import com.zenberix.player.bean.VideoItem;
import com.zenberix.player.playerview.IPlayerBottomContact;
import com.zenberix.player.playerview.IPlayerCenterContact;
import com.zenberix.player.playerview.IPlayerTopContact;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements the bottom, center and top player view contracts plus the gesture listener, so one
 * object receives every callback. Many contract methods are empty because the listeners and fields
 * below do the work.
 */
public class LiveBackControlPresenter implements IPlayerBottomContact.BottomView,
        VideoGestureControlView.VideoGestureControlListener, IPlayerCenterContact.CenterView, IPlayerTopContact.TopView, PBBasePresenter {

    /**
     * Message codes for handler: auto-hide of the top and bottom bars, hiding the lock icon, and
     * showing error text carried in Message.obj.
     */
    private static final int WHAT_AUTO_HIDE_CONTROLLERS = 1;
    private static final int WHAT_AUTO_HIDE_ORIENTATION = 2;
    private static final int WHAT_SHOW_ERROR_MESSAGE = 3;
    private static final String Tag = LiveBackControlPresenter.class.getSimpleName();
    private RelativeLayout container;
    private LinearLayout mProgressBarContainer;
    private RelativeLayout mTopContainer;
    private TextView mSpeed;
    private ImageView mOrientation;
    private LinearLayout mLeftControlLinearLayout;
    private ImageView cancel;
    private ImageView mChatOptionsIv;
    private TextView mTimeDivider;
    /**
     * The two popups; the toggle handlers keep at most one of them open at a time.
     */
    private RelativeLayout mClarityContainer, mSpeedContainer;
    private TextView mClarity1080P, mClaritySuper, mClarityHigh, mClarity720P, mClarityLow;
    private LinearLayout mErrorContainer;
    private TextView mErrorTxt;
    private LinearLayout mBottomContainer;
    /**
     * Seek bar that also draws mark points and reports taps on them through OnPointClickListener.
     */
    private MarkPointView mSeekBar;
    private ImageView mPlayBtn, mNextBtn;
    private TextView mCurrentPos, mDurationTxt,
            mPosDuration, mClarity;
    private ImageView mSwitchBtn;
    private TextView mSpeed1, mSpeed12, mSpeed15, mSpeed18, mSpeedSlow;
    /**
     * True after setOrientation(1); the switch button then calls the player's onBackPressed
     * instead of switchOrientation.
     */
    private boolean isLandscape;
    private LiveBackPlayerView mPlayer;
    /**
     * Zero until setDuration runs; progress and buffering code map a zero duration to progress 0,
     * and a duration of 3600 or more makes the current time be formatted with hours.
     */
    private int mDuration = 0;
    private int mCurrentPosition = 0;
    private ImageView mDotListIv, pbDownLoadIv, pbCatalogIV;
    /**
     * Set true only by setOrientation(1) and cleared by the lock button, which requests fixed
     * landscape only while this is true.
     */
    private boolean isSensor;
    private TextView horseRace;
    /**
     * Interval started in the constructor; destroy disposes it and clears the field.
     */
    private Disposable subscriptionOfHorseRaceLamp;
    /**
     * Type of the last tapped mark point, "0" for a local point and "1" for a remote one; it is
     * sent with the seek report and the one-minute report.
     */
    private String markPointType = "";
    private boolean isForbiddenPop = false;
    /**
     * Set by slideProgress so that scrollUp seeks to currentDuration only when the gesture that
     * just ended was a horizontal progress slide.
     */
    private boolean isPlayerCurrent = false;
    private boolean isVolumeCurrent = false;
    private boolean isOffline;
    private RelativeLayout horseRaceRl;
    private RelativeLayout markPointClickShowRl;
    private ImageView markPointSignArrow;
    private CircleImageView markPointFrameIv, markPointSeekIv;
    private TextView markPointDeleteSignTv, markPointSignTitleTv, markPointSignTimeTv;
    /**
     * Point behind the open popup; the delete label sends its id to the router.
     */
    private CloudMarkPointModel.MarkPoint clickPoint;
    //手势调整音量
    private AudioManager audioManager;
    /**
     * currentDuration is the seek target computed by slideProgress and applied in scrollUp;
     * maxVolume is the music stream's step count, read once in initGestureControlData.
     */
    private int maxVolume,currentDuration=0;
    /**
     * Seek-bar progress when a drag starts; compared with the live progress to pick the arrow, and
     * reported together with the end position.
     */
    private int oldProgress;
    /**
     * Baseline brightness in 0..1 captured in onDown; -1 is the window value that means no
     * override, which onDown replaces with the system level.
     */
    private float brightness = -1.0f;
    private WindowManager.LayoutParams mLayoutParams;
    private Window window;
    /**
     * True when both touch points of a slide lie in the left 160 dp strip; slideProgress then
     * posts an event and does not seek.
     */
    private boolean signal;
    private LiveBackControlView view;
    /**
     * Shared overlay used by seek drags and by every gesture to show time, brightness or volume.
     */
    private GestureChangeShowLayout gestureChangeShowLayout;
    /**
     * Touch layer that sends gesture callbacks to this presenter; it is hidden while the screen is
     * locked.
     */
    private VideoGestureControlView videoGestureControlView;
    private PBConstants.EntityType videoEntityType;
    private int newVolume;
    private ImageView markPointIv;
    private Context context;
    /**
     * Merged local and remote points in insertion order, local first. Shared by the seek bar,
     * deletePoint, checkOnMinutePoint and checkIFrameOperation.
     */
    private List<CloudMarkPointModel.MarkPoint> markPoints = new ArrayList<>();
    private PBRoomRouterListener pbRoomRouterListener;
    private String danmakuContent;
    private BrightnessHelper brightnessHelper;
    /**
     * Music volume at the start of a gesture; changeVolume adds the swipe's steps to it.
     */
    private int oldVolume = 0;
    private Animation translate;
    /**
     * Only setDrawerIsOpen changes this flag; the chat button reads it to decide which way to
     * toggle.
     */
    private boolean isDrawerOpen = true;
    /**
     * Second of the tapped point, used when the popup's seek icon is tapped.
     */
    private long markPointSeekPosition;

    private int danmakuFlag = 1;

    /**
     * context must be a LiveBackActivity, because initGestureControlData casts it to that type and
     * the orientation code casts it to Activity.
     */
    public LiveBackControlPresenter(Context context, LiveBackControlView view,
                                    LiveBackPlayerView player, boolean isOffline,
                                    PBConstants.EntityType videoEntityType) {
        this.context = context;
        this.view = view;
        this.mPlayer = player;
        this.isOffline = isOffline;
        this.videoEntityType = videoEntityType;

        // Views must be bound first, because every later step in this sequence reads the fields
        // that initView sets.
        initView();
        // Applies the player's current orientation before the first progress refresh, so the
        // landscape-only widgets start in the right state.
        setOrientation(mPlayer.getOrientation());
        initGestureControlData();
        registerListener();
        updateVideoProgress();
        setIsPlaying(mPlayer.isPlaying());

        // Starts the repeating danmaku timer here; destroy must be called to stop it.
        initDanmakuAnimaltion();
        // Pure playback starts with the control view not intercepting touches and other types
        // intercept, matching what onControlHide sets later.
        if (videoEntityType == PBConstants.EntityType.PURE_PLAY_BACK) {
            view.setIsIntercept(false);
        } else {
            view.setIsIntercept(true);
        }

    }

    /**
     * Hides the gesture layer while the screen is locked, so brightness, volume and seek swipes
     * have no effect then.
     */
    public void setIsOptionsShow(boolean isShow) {
        if (isShow) {
            videoGestureControlView.setVisibility(View.VISIBLE);
        } else {
            videoGestureControlView.setVisibility(View.GONE);
        }
    }

    public String getDanmakuContent() {
        return danmakuContent;
    }

    /**
     * Null is stored as an empty string, so startDanmaku can set it as text without a check.
     */
    public void setDanmakuContent(String danmakuContent) {
        if (danmakuContent == null) {
            this.danmakuContent = "";
        } else {
            this.danmakuContent = danmakuContent;
        }
    }

    /**
     * Binds every control from the view's layout. The ids must exist in the inflated layout,
     * because the fields are used directly afterwards.
     */
    private void initView() {
        container = view.findViewById(R.id.layout_liveback_control_container);
        mTopContainer = view.findViewById(R.id.ayout_liveback_control_top_container);
        mSpeed = view.findViewById(R.id.ayout_liveback_control_speed);
        mOrientation = view.findViewById(R.id.ayout_liveback_control_screen_orientation);
        mLeftControlLinearLayout = view.findViewById(R.id.layout_liveback_left_control_ll);
        cancel = view.findViewById(R.id.ayout_liveback_control_cancel);
        mChatOptionsIv = view.findViewById(R.id.layout_liveback_control_danmu_options_iv);
        mTimeDivider = view.findViewById(R.id.layout_liveback_control_time_divider_tv);

        mClarityContainer = view.findViewById(R.id.ayout_liveback_control_clarity_container);
        mClarity1080P = view.findViewById(R.id.ayout_liveback_control_clarity_1080);
        mClarity720P = view.findViewById(R.id.ayout_liveback_control_clarity_720);
        mClaritySuper = view.findViewById(R.id.ayout_liveback_control_clarity_super);
        mClarityHigh = view.findViewById(R.id.ayout_liveback_control_clarity_high);
        mClarityLow = view.findViewById(R.id.ayout_liveback_control_clarity_low);

        mSpeedContainer = view.findViewById(R.id.ayout_liveback_control_speed_container);
        mSpeed1 = view.findViewById(R.id.ayout_liveback_control_spped1);
        mSpeed12 = view.findViewById(R.id.ayout_liveback_control_spped12);
        mSpeed15 = view.findViewById(R.id.ayout_liveback_control_spped15);
        mSpeed18 = view.findViewById(R.id.ayout_liveback_control_spped18);
        mSpeedSlow = view.findViewById(R.id.ayout_liveback_control_spped_slow);

        mErrorContainer = view.findViewById(R.id.ayout_liveback_control_error_info_container);
        mErrorTxt = view.findViewById(R.id.ayout_liveback_control_error_info_txt);

        mBottomContainer = view.findViewById(R.id.ayout_liveback_control_bottom_container);
        mSeekBar = view.findViewById(R.id.ayout_liveback_control_seekbar);
        mPlayBtn = view.findViewById(R.id.ayout_liveback_control_play_btn);
        mNextBtn = view.findViewById(R.id.ayout_liveback_control_next_btn);
        mCurrentPos = view.findViewById(R.id.ayout_liveback_control_current_pos_tx);
        mDurationTxt = view.findViewById(R.id.ayout_liveback_control_duration_tx);

        mPosDuration = view.findViewById(R.id.ayout_liveback_control_pos_duration_tx);
        mClarity = view.findViewById(R.id.ayout_liveback_control_clarity);
        mSwitchBtn = view.findViewById(R.id.ayout_liveback_control_orientation_switch_btn);
        mDotListIv = view.findViewById(R.id.liveback_dot_list_iv);
        pbDownLoadIv = view.findViewById(R.id.activity_playback_download_img);
        pbCatalogIV = view.findViewById(R.id.activity_play_playback_catalog_img);
        horseRace = view.findViewById(R.id.layout_liveback_control_top_danmaku);
        horseRaceRl = view.findViewById(R.id.layout_liveback_control_danmu_layout);
        markPointIv = view.findViewById(R.id.layout_liveback_mark_point_iv);
        markPointClickShowRl = view.findViewById(R.id.liveback_mark_point_click_show_rl);
        markPointSignArrow = view.findViewById(R.id.liveback_mark_point_sign_arrow);
        markPointFrameIv = view.findViewById(R.id.liveback_mark_point_click_show_bg_iv);
        markPointSeekIv = view.findViewById(R.id.liveback_mark_point_click_seek_to_iv);
        markPointDeleteSignTv = view.findViewById(R.id.liveback_mark_point_click_sign_delete_tv);
        markPointSignTitleTv = view.findViewById(R.id.liveback_mark_point_click_sign_title_tv);
        markPointSignTimeTv = view.findViewById(R.id.liveback_mark_point_click_sign_time_tv);
        videoGestureControlView = view.findViewById(R.id.layout_liveback_control_gesture_view);
        gestureChangeShowLayout = view.findViewById(R.id.layout_liveback_control_gesture_layout);

        // INVISIBLE rather than GONE keeps the popup in layout, so it already has a measured width
        // when the first point tap centers it.
        markPointClickShowRl.setVisibility(View.INVISIBLE);

        // The catalog icon follows a global SDK switch that is read once here.
        if (LiveBackUiSDK.isShowCatalogButton()) {
            pbCatalogIV.setVisibility(View.VISIBLE);
        } else {
            pbCatalogIV.setVisibility(View.GONE);
        }
    }

    /**
     * state is passed straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or GONE.
     */
    public void setChatOptionState(int state) {
        mChatOptionsIv.setVisibility(state);
    }

    /**
     * Captures the window and its attributes once; changeBrightness edits this same LayoutParams
     * object and writes it back. The volume limits come from the music stream.
     */
    private void initGestureControlData() {
        videoGestureControlView.setVideoGestureControlListener(this);
        LiveBackActivity mActivity = (LiveBackActivity) context;
        window = mActivity.getWindow();
        mLayoutParams = window.getAttributes();
        brightnessHelper = new BrightnessHelper(mActivity);
        audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        oldVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Static, so the lock state is shared by every instance of this presenter in the process;
     * singleClick, onControlHide and setOrientation all read it.
     */
    public static boolean isLocked = false;

    private void registerListener() {
        // An empty click listener makes the container clickable, so taps that land on it are
        // consumed here.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pbRoomRouterListener != null) {
                    pbRoomRouterListener.quitPBRoom();
                }
            }
        });

        // Toggles the speed popup; opening it closes the clarity popup, so only one popup is
        // shown.
        mSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSpeedContainer.getVisibility() != View.VISIBLE) {
                    mSpeedContainer.setVisibility(View.VISIBLE);
                    if (mClarityContainer.getVisibility() == View.VISIBLE) {
                        mClarityContainer.setVisibility(View.GONE);
                    }
                } else {
                    mSpeedContainer.setVisibility(View.GONE);
                }
            }
        });

        // Each speed option resets every color, highlights itself, closes the popup, and passes a
        // rate code to the player and a label to setSpeed. This option pairs code 0 with "1.0",
        // and the others pair 12, 15, 18 and 21 with "1.2", "1.5", "1.8" and "0.8".
        mSpeed1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reSetSpeedView(false);
                mSpeed1.setTextColor(context.getResources().getColor(R.color.liveback_orange));
                mSpeedContainer.setVisibility(View.GONE);
                if (mPlayer != null) {
                    mPlayer.setVideoRate(0);
                    setSpeed("1.0");
                }

            }
        });

        mSpeed12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reSetSpeedView(false);
                mSpeed12.setTextColor(context.getResources().getColor(R.color.liveback_orange));
                mSpeedContainer.setVisibility(View.GONE);
                if (mPlayer != null) {
                    mPlayer.setVideoRate(12);
                    setSpeed("1.2");
                }

            }
        });

        mSpeed15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reSetSpeedView(false);
                mSpeed15.setTextColor(context.getResources().getColor(R.color.liveback_orange));
                mSpeedContainer.setVisibility(View.GONE);
                if (mPlayer != null) {
                    mPlayer.setVideoRate(15);
                    setSpeed("1.5");
                }

            }
        });

        mSpeed18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reSetSpeedView(false);
                mSpeed18.setTextColor(context.getResources().getColor(R.color.liveback_orange));
                mSpeedContainer.setVisibility(View.GONE);
                if (mPlayer != null) {
                    mPlayer.setVideoRate(18);
                    setSpeed("1.8");
                }

            }
        });

        mSpeedSlow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reSetSpeedView(false);
                mSpeedSlow.setTextColor(context.getResources().getColor(R.color.liveback_orange));
                mSpeedContainer.setVisibility(View.GONE);
                if (mPlayer != null) {
                    mPlayer.setVideoRate(21);
                    setSpeed("0.8");
                }

            }
        });

        // Asks the router to close the chat view when isDrawerOpen is true and to open it
        // otherwise, swaps the icon, then fades the icon in over 500 ms. The flag itself is left
        // for setDrawerIsOpen to update.
        mChatOptionsIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDrawerOpen) {
                    pbRoomRouterListener.doOperationChatView(false);
                    mChatOptionsIv.setImageResource(R.drawable.liveback_ic_chat_close);
                } else {
                    pbRoomRouterListener.doOperationChatView(true);
                    mChatOptionsIv.setImageResource(R.drawable.liveback_ic_chat_open);
                }
                ObjectAnimator alpha = ObjectAnimator.ofFloat(mChatOptionsIv, "alpha", 0f, 1.0f);
                alpha.setDuration(500);
                alpha.start();
            }
        });

        markPointIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pbRoomRouterListener != null) {
                    pbRoomRouterListener.markPoint();
                }
            }
        });

        // The delete label is shown only for local points, those whose pointType is not "1"; it
        // sends the tapped point's id.
        markPointDeleteSignTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pbRoomRouterListener != null) {
                    pbRoomRouterListener.deletePoint(clickPoint.id, null);
                }
            }
        });

        // userTouch separates drags from progress set by code. updateVideoProgress calls
        // setProgress on every tick, and only a drag should show the overlay or seek.
        mSeekBar.setOnMarkPointSeekBarChangeListener(new OnMarkPointSeekBarChangeListener() {
            private boolean userTouch;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (userTouch) {
                    // The arrow points right when the thumb is past where the drag began, and left
                    // otherwise, including when it has not moved.
                    if (progress > oldProgress) {
                        gestureChangeShowLayout.setImageResource(R.drawable.liveback_ic_control_slide_progress_right);
                    } else {
                        gestureChangeShowLayout.setImageResource(R.drawable.liveback_ic_control_slide_progress_left);
                    }
                    gestureChangeShowLayout.setDurationVisiBility();
                    // Shows the dragged time, with hours when the video is an hour or longer, next
                    // to the total.
                    gestureChangeShowLayout.setControalDuration(VideoUtils.formatDuration(seekBar.getProgress(), mDuration >= 3600),
                            VideoUtils.formatDuration(mDuration));
                    gestureChangeShowLayout.show();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userTouch = true;
                oldProgress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek happens once on release, not during the drag; after it the controls
                // hide and the start and end positions are reported.
                if (userTouch) {
                    int progress = seekBar.getProgress();
                    mPlayer.seekVideo(progress);
                }
                onControlHide();
                userTouch = false;
                LiveBackActionStatistics.newInstance().touchToSeekReport(oldProgress, seekBar.getProgress());
            }
        });
        // Seeks to the tapped point's second, closes the popup, clears the seek bar's point
        // selection, and reports the position reached with the point type.
        markPointSeekIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.seekVideo((int) markPointSeekPosition);
                    markPointClickShowRl.setVisibility(View.GONE);
                    mSeekBar.setClickNothing();
                    LiveBackActionStatistics.newInstance().markPointSeekReport(mPlayer.getCurrentPosition(),markPointType);
                }
            }
        });
        // width is the point's x offset and is used to center the popup: leftMargin = width -
        // popupWidth / 2, so a width of 400 with a 200 px popup gives 300.
        mSeekBar.setOnPointClickListener(new OnPointClickListener() {
            @Override
            public void click(int index, float width, CloudMarkPointModel.MarkPoint markPoint) {
                clickPoint = markPoint;
                markPointSeekPosition = markPoint.second;
                markPointType = markPoint.pointType;
                markPointClickShowRl.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) markPointClickShowRl.getLayoutParams();

                params.setMargins((int) (width - markPointClickShowRl.getMeasuredWidth() / 2f), params.topMargin, params.rightMargin, params.bottomMargin);
                markPointClickShowRl.setLayoutParams(params);
                // Remote points ("1") show their title and cannot be deleted; local points show
                // the delete label instead, and each kind has its own arrow drawable.
                if (markPoint.pointType.equals("1")) {
                    markPointSignTitleTv.setVisibility(View.VISIBLE);
                    markPointSignTitleTv.setText(markPoint.title);
                    markPointDeleteSignTv.setVisibility(View.GONE);
                    markPointSignArrow.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.liveback_mark_point_click_sign_white_arrow));
                } else {
                    markPointSignTitleTv.setVisibility(View.GONE);
                    markPointDeleteSignTv.setVisibility(View.VISIBLE);
                    markPointSignArrow.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.liveback_mark_point_click_sign_arrow));
                }

                markPointSignTimeTv.setText(VideoUtils.formatDuration(markPoint.second));
                // The snapshot URL uses the router's prefix when a router is set and the point's
                // own prefix otherwise, followed by the zero-padded second; second 75 gives
                // 00075.jpg. The result then passes through getRectUrl, and Picasso shows a
                // placeholder until it loads.
                if (pbRoomRouterListener != null) {
                    Picasso.with(context).
                            load(AliCloudImageUtil.getRectUrl(pbRoomRouterListener.getSnapshotPreFix() + appendDotPicUrlSuffix(String.valueOf(markPoint.second)))).
                            placeholder(ContextCompat.getDrawable(context, R.drawable.liveback_ic_dot_pic_loading)).
                            into(markPointFrameIv);

                } else {
                    Picasso.with(context).
                            load(AliCloudImageUtil.getRectUrl(markPoint.snapshotPrefix + appendDotPicUrlSuffix(String.valueOf(markPoint.second)))).
                            placeholder(ContextCompat.getDrawable(context, R.drawable.liveback_ic_dot_pic_loading)).
                            into(markPointFrameIv);
                }
            }
        });

        // Pausing reports a pause; playing starts with playVideo(false) and calls onHide, which is
        // empty here.
        mPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer == null) {
                    return;
                }
                if (mPlayer.isPlaying()) {
                    mPlayer.pauseVideo();
                    LiveBackActionStatistics.newInstance().clickToPauseReport();
                } else {
                    mPlayer.playVideo(false);
                    onHide();
                    LiveBackActionStatistics.newInstance().clickToPlayReport();
                }
            }
        });

        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pbRoomRouterListener != null) {
                    pbRoomRouterListener.doPlayNext();
                }
            }
        });

        // The clarity popup is wired only when online; offline, the label is dimmed and gets no
        // listener.
        if (!LiveBackUiSDK.isOffline()) {
            mClarity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setFocusDefinition runs before every opening, so the visible options and the
                    // highlight match the current video.
                    if (mClarityContainer.getVisibility() != View.VISIBLE) {
                        setFocusDefinition();
                        mClarityContainer.setVisibility(View.VISIBLE);

                        if (mSpeedContainer.getVisibility() == View.VISIBLE) {
                            mSpeedContainer.setVisibility(View.GONE);
                        }
                    } else {
                        mClarityContainer.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            mClarity.setTextColor(context.getResources().getColor(R.color.liveback_transment_white_low));
        }

        // In landscape the button leaves through the player's back handling; in portrait it asks
        // the player to switch orientation. The controls hide in both cases.
        mSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    if (isLandscape) {
                        mPlayer.onBackPressed();
                    } else {
                        mPlayer.switchOrientation();
                    }
                    onControlHide();
                }
            }
        });

        // The dot list opens only when a router is set; the controls then hide and the click is
        // reported.
        mDotListIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pbRoomRouterListener != null) {
                    pbRoomRouterListener.showPBDotListDialog();
                    onControlHide();

                    LiveBackActionStatistics.newInstance().clickToDotList();
                }
            }
        });

        pbDownLoadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pbRoomRouterListener != null) {
                    pbRoomRouterListener.showDownloadFragment();
                }
            }
        });

        pbCatalogIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pbRoomRouterListener != null) {
                    pbRoomRouterListener.showCatalogFragment();
                }
            }
        });

        // Locking hides the gesture layer and all controls but keeps the lock icon visible, then
        // posts event 4096. Unlocking restores gestures and controls and posts 4097.
        mOrientation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLocked) {
                    isLocked = true;
                    setIsOptionsShow(false);
                    mOrientation.setImageResource(R.drawable.liveback_ic_lock_n);
                    onControlHide();
                    mOrientation.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new LiveBackEvent(4096));
                } else {
                    isLocked = false;
                    setIsOptionsShow(true);
                    mOrientation.setImageResource(R.drawable.liveback_ic_unlock_n);
                    onControlShow();
                    EventBus.getDefault().post(new LiveBackEvent(4097));
                }

                // Fixed landscape is requested only while isSensor is true, and isSensor is then
                // cleared. Only setOrientation(1) sets it true again; in every other case sensor
                // landscape is requested.
                if (isSensor) {
                    isSensor = false;
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }
        });

        // Tapping the error banner hides it and asks the router to retry.
        mErrorContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorContainer.setVisibility(View.GONE);
                if (pbRoomRouterListener != null) {
                    pbRoomRouterListener.doErrorTry();
                }
            }
        });
    }

    /**
     * Left-pads the number with zeros to five characters and appends ".jpg". The loop runs 5 -
     * length times, so "12" becomes "00012.jpg"; with five or more digits no zeros are added.
     */
    private String appendDotPicUrlSuffix(String current) {
        int length = current.length();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 4 - length + 1; i++) {
            builder.append("0");
        }
        builder.append(current).append(".jpg");
        return builder.toString();
    }

    /**
     * Called on every position update. A point of one of the four interactive types fires when the
     * position equals its second plus one, so a point at 120 fires at 121. Points without a
     * message are skipped and the scan continues. The first match that has a message ends the
     * scan; it pauses the player and shows the message only when both the router and the player
     * are set.
     */
    private void checkIFrameOperation(int mCurrentPosition) {
        for (CloudMarkPointModel.MarkPoint markPoint : markPoints) {
            if (checkPointType(markPoint) && (mCurrentPosition == (markPoint.second + 1))) {
                if (markPoint.message != null) {
                    if (pbRoomRouterListener != null && mPlayer != null) {
                        mPlayer.pauseVideo();
                        pbRoomRouterListener.showIframeOperationFragment(markPoint.message);
                    }
                    break;
                }
            }
        }
    }

    /**
     * A null type never matches; otherwise the type string must equal one of the four
     * IFrameOperation type strings.
     */
    private boolean checkPointType(CloudMarkPointModel.MarkPoint markPoint) {
        return markPoint.type != null &&
                (markPoint.type.equals(PBConstants.IFrameOperation.INTERACTION_QUESTION.getType())
                        || markPoint.type.equals(PBConstants.IFrameOperation.PRE_CLASS_QUIZ.getType())
                        || markPoint.type.equals(PBConstants.IFrameOperation.LOTTERY_DRAW.getType())
                        || markPoint.type.equals(PBConstants.IFrameOperation.SURVEY.getType()));
    }

    /**
     * Toggles playback, then reads isPlaying back, so the icon reflects the player's state after
     * the call.
     */
    public void startOrPauseVideo() {
        if (mPlayer == null) {
            return;
        }
        if (!mPlayer.isPlaying()) {
            mPlayer.playVideo();
        } else {
            mPlayer.pauseVideo();
        }
        setIsPlaying(mPlayer.isPlaying());
    }

    /**
     * Pins the left control group to the parent's left for pure playback and video, and to the
     * right otherwise. addRule with -1 (RelativeLayout.TRUE) sets a rule and 0 clears the opposite
     * one, so the two rules never conflict; the margins are 30 px.
     */
    public void layoutOrientation(PBConstants.EntityType entityType) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                mLeftControlLinearLayout.getLayoutParams();
        if (entityType == PBConstants.EntityType.PURE_PLAY_BACK || entityType == PBConstants.EntityType.VIDEO) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.leftMargin = 30;
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            layoutParams.rightMargin = 30;
        }
        mLeftControlLinearLayout.setLayoutParams(layoutParams);
    }

    /**
     * Resets every option to white first, so only the current one ends up orange.
     */
    private void setFocusDefinition() {
        mClarity1080P.setTextColor(context.getResources().getColor(R.color.liveback_white));
        mClarity720P.setTextColor(context.getResources().getColor(R.color.liveback_white));
        mClaritySuper.setTextColor(context.getResources().getColor(R.color.liveback_white));
        mClarityHigh.setTextColor(context.getResources().getColor(R.color.liveback_white));
        mClarityLow.setTextColor(context.getResources().getColor(R.color.liveback_white));

        // With no play info every option is hidden; otherwise an option shows only when its stream
        // is present.
        VideoItem.PlayInfo playInfo = mPlayer.getVideoItem().playInfo;
        if (playInfo == null) {
            mClarity1080P.setVisibility(View.GONE);
            mClarity720P.setVisibility(View.GONE);
            mClarityLow.setVisibility(View.GONE);
            mClarityHigh.setVisibility(View.GONE);
            mClaritySuper.setVisibility(View.GONE);
        } else {
            mClarity1080P.setVisibility(mPlayer.getVideoItem().playInfo._1080p != null ? View.VISIBLE : View.GONE);
            mClarity720P.setVisibility(mPlayer.getVideoItem().playInfo._720p != null ? View.VISIBLE : View.GONE);
            mClarityLow.setVisibility(mPlayer.getVideoItem().playInfo.low != null ? View.VISIBLE : View.GONE);
            mClarityHigh.setVisibility(mPlayer.getVideoItem().playInfo.high != null ? View.VISIBLE : View.GONE);
            mClaritySuper.setVisibility(mPlayer.getVideoItem().playInfo.superHD != null ? View.VISIBLE : View.GONE);
        }

        // Listeners are set again on each opening. Each option posts event 4098 with its code
        // under "definition", applies that code to the player, and closes the popup. The codes are
        // 0 low, 1 high, 2 super, 3 720P and 4 1080P.
        mClarity1080P.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveBackEvent liveBackEvent = new LiveBackEvent(4098);
                liveBackEvent.putData("definition", 4);
                EventBus.getDefault().post(liveBackEvent);

                mPlayer.setVideoDefinition(4);

                mClarityContainer.setVisibility(View.GONE);
            }
        });
        mClarity720P.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveBackEvent liveBackEvent = new LiveBackEvent(4098);
                liveBackEvent.putData("definition", 3);
                EventBus.getDefault().post(liveBackEvent);
                mPlayer.setVideoDefinition(3);
                mClarityContainer.setVisibility(View.GONE);
            }
        });
        mClaritySuper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveBackEvent liveBackEvent = new LiveBackEvent(4098);
                liveBackEvent.putData("definition", 2);
                EventBus.getDefault().post(liveBackEvent);
                mPlayer.setVideoDefinition(2);
                mClarityContainer.setVisibility(View.GONE);
            }
        });
        mClarityHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveBackEvent liveBackEvent = new LiveBackEvent(4098);
                liveBackEvent.putData("definition", 1);
                EventBus.getDefault().post(liveBackEvent);
                mPlayer.setVideoDefinition(1);
                mClarityContainer.setVisibility(View.GONE);
            }
        });
        mClarityLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveBackEvent liveBackEvent = new LiveBackEvent(4098);
                liveBackEvent.putData("definition", 0);
                EventBus.getDefault().post(liveBackEvent);
                mPlayer.setVideoDefinition(0);
                mClarityContainer.setVisibility(View.GONE);
            }
        });
        // A code outside 0..4 leaves every option white.
        int currentDefination = mPlayer.getVideoDefinition();
        switch (currentDefination) {
            case 0:
                mClarityLow.setTextColor(context.getResources().getColor(R.color.liveback_orange));
                break;
            case 1:
                mClarityHigh.setTextColor(context.getResources().getColor(R.color.liveback_orange));
                break;
            case 2:
                mClaritySuper.setTextColor(context.getResources().getColor(R.color.liveback_orange));
                break;
            case 3:
                mClarity720P.setTextColor(context.getResources().getColor(R.color.liveback_orange));
                break;
            case 4:
                mClarity1080P.setTextColor(context.getResources().getColor(R.color.liveback_orange));
                break;
            default:
                break;
        }
    }

    /**
     * Sets the clarity button's label from the same codes; 0 and any unknown code fall to the
     * default label.
     */
    public void setDefinition(int currentDefination) {
        switch (currentDefination) {
            case 1:
                mClarity.setText("高清");
                break;
            case 2:
                mClarity.setText("超清");
                break;
            case 3:
                mClarity.setText("720P");
                break;
            case 4:
                mClarity.setText("1080P");
                break;
            default:
                mClarity.setText("标清");
                break;
        }
    }

    /**
     * Stores the chat drawer state that the chat button reads and shows the matching icon.
     */
    public void setDrawerIsOpen(boolean isOpen) {
        isDrawerOpen = isOpen;
        if (isDrawerOpen) {
            mChatOptionsIv.setImageResource(R.drawable.liveback_ic_chat_open);
        } else {
            mChatOptionsIv.setImageResource(R.drawable.liveback_ic_chat_close);
        }
    }

    /**
     * Changes the type used by later show, hide and orientation layout calls; nothing is laid out
     * again now.
     */
    public void setCurrentEntityType(PBConstants.EntityType videoEntityType) {
        this.videoEntityType = videoEntityType;
    }

    /**
     * "1.0" shows the plain speed-up label, and any other non-empty value shows with an x suffix,
     * such as "1.5x". An empty or null value leaves the text unchanged, but the current text is
     * reported in every case.
     */
    public void setSpeed(String speed) {
        if(!TextUtils.isEmpty(speed)) {
            if (speed.equals("1.0")) {
                mSpeed.setText("加速");
            } else {
                mSpeed.setText(speed + "x");
            }
        }
        LiveBackActionStatistics.newInstance().clickToSpeedUpReport(mSpeed.getText().toString());
    }

    /**
     * isNormal true highlights the 1.0 option; the other four options always turn white.
     */
    public void reSetSpeedView(boolean isNormal) {
        if (isNormal) {
            mSpeed1.setTextColor(context.getResources().getColor(R.color.liveback_orange));
        } else {
            mSpeed1.setTextColor(context.getResources().getColor(R.color.liveback_white));
        }

        mSpeed12.setTextColor(context.getResources().getColor(R.color.liveback_white));
        mSpeed15.setTextColor(context.getResources().getColor(R.color.liveback_white));
        mSpeed18.setTextColor(context.getResources().getColor(R.color.liveback_white));
        mSpeedSlow.setTextColor(context.getResources().getColor(R.color.liveback_white));
    }

    /**
     * Refreshes the texts and progress, then hands the duration to the seek bar's mark scale.
     */
    @Override
    public void setDuration(int duration) {
        mDuration = duration;
        updateVideoProgress();

        mSeekBar.setMarkProgress(duration);

    }

    /**
     * Each tick refreshes the progress and checks for an interactive point at this position.
     */
    @Override
    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
        updateVideoProgress();
        checkIFrameOperation(mCurrentPosition);
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public int getDuration() {
        return mDuration;
    }

    /**
     * Picks a random top-left corner inside the danmaku layout, then pulls it back when the text
     * plus a margin would cross the limit. Horizontally, if left + textWidth + 500 reaches the
     * limit, left becomes limit - textWidth - 200; a limit of 1000, text width 200 and left 800
     * give 600. The vertical check follows the same pattern with 100 and 50.
     */
    private void startDanmaku() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) horseRace.getLayoutParams();
        int top = (int) (Math.random() * horseRaceRl.getHeight());
        int left = (int) (Math.random() * horseRaceRl.getWidth());

        layoutParams.topMargin = top;
        layoutParams.leftMargin = left;

        // For pure playback the horizontal limit is three quarters of the screen width and the
        // vertical test uses the screen height; other types use the layout's own width and height.
        if(pbRoomRouterListener !=null && pbRoomRouterListener.getLiveType() == PBConstants.EntityType.PURE_PLAY_BACK){
           if((layoutParams.leftMargin+horseRace.getWidth()+500) >= (Utils.getScreenWidthPixels(context)/4*3)){
               //限制在主屏
               layoutParams.leftMargin = (Utils.getScreenWidthPixels(context)/4*3)-horseRace.getWidth()-200;
           }

           if(layoutParams.topMargin+horseRace.getHeight()+100 >=Utils.getScreenHeightPixels(context)){
               layoutParams.topMargin = horseRaceRl.getHeight()-horseRace.getHeight()-50;
           }
        }else {
            if((layoutParams.leftMargin+horseRace.getWidth()+500) >= horseRaceRl.getWidth()){
                layoutParams.leftMargin = horseRaceRl.getWidth()-horseRace.getWidth()-200;
            }

            if(layoutParams.topMargin+horseRace.getHeight()+100 >= horseRaceRl.getHeight()){
                layoutParams.topMargin = horseRaceRl.getHeight()-horseRace.getHeight()-50;
            }
        }

        horseRace.setAlpha(0.0f);
        horseRace.setText(getDanmakuContent());
        horseRace.setLayoutParams(layoutParams);
        startHorseRaceLampAnimator(horseRace);
    }

    /**
     * Fades the text up to 0.4 alpha and back to zero over 4 s; every listener callback is empty.
     */
    private void startHorseRaceLampAnimator(final TextView horseRace) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(horseRace, "alpha", 0f, 0.4f, 0f);

        alpha.setDuration(4000);
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alpha.start();
    }

    /**
     * Emits at once and then every 9 s, so each 4 s fade ends before the next one moves the text.
     * observeOn the main thread is needed because startDanmaku edits views, and the try/catch
     * keeps an exception from escaping the subscriber's callback.
     */
    private void initDanmakuAnimaltion() {
        subscriptionOfHorseRaceLamp = Observable.interval(0, 9, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new LPErrorPrintSubscriber<Long>() {
                    @Override
                    public void call(Long aLong) {
                        try {
                            startDanmaku();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise.
     */
    @Override
    public void setIsPlaying(boolean isPlaying) {
        if (isPlaying) {
            mPlayBtn.setImageResource(R.drawable.bjplayer_ic_pause);
        } else {
            mPlayBtn.setImageResource(R.drawable.bjplayer_ic_play);
        }
    }

    /**
     * Rebuilds the list. Local points from the router become entries with pointType "0", then
     * every remote point is tagged "1" (changing the caller's objects) and appended. A null or
     * empty list adds nothing. The router is read without a null check, so setRouter must come
     * first.
     */
    public void invalidateMarkPoints(List<CloudMarkPointModel.MarkPoint> totalList) {
        if (markPoints != null) {
            markPoints.clear();
        }
        //加载本地数据，拼接远端数据
        List<PBMarkPoint> localPoints = pbRoomRouterListener.getLocalMarkPoints();
        for (int i = 0; (localPoints != null && localPoints.size() > 0) && i < localPoints.size(); i++) {
            CloudMarkPointModel.MarkPoint markPoint = new CloudMarkPointModel.MarkPoint();
            markPoint.second = localPoints.get(i).position;
            markPoint.pointType = "0";
            markPoint.id = localPoints.get(i).id;
            markPoint.type = localPoints.get(i).type;
            markPoint.snapshotPrefix = localPoints.get(i).snapshotPrefix;
            markPoint.title = localPoints.get(i).title;

            markPoints.add(markPoint);
        }
        for (int i = 0; (totalList != null && totalList.size() > 0) && i < totalList.size(); i++) {
            totalList.get(i).pointType = "1";
            markPoints.add(totalList.get(i));
        }

        mSeekBar.invalidateMarkPoint(markPoints);

    }

    /**
     * Closes the popup, removes the first point whose id equals deleteId, clears the selection,
     * and redraws the seek bar. An unknown id removes nothing.
     */
    public void deletePoint(Long deleteId) {
        markPointClickShowRl.setVisibility(View.GONE);
        for (int i = 0; markPoints != null && markPoints.size() > 0 && i < markPoints.size(); i++) {
            if (markPoints.get(i).id.equals(deleteId)) {
                markPoints.remove(i);
                break;
            }
        }
        mSeekBar.setClickNothing();
        mSeekBar.invalidateMarkPoint(markPoints);
    }

    /**
     * Returns false when any local point (pointType "0") lies less than 60 from progress; remote
     * points never block. With a local point at 300, progress 350 gives false and 360 gives true.
     */
    public boolean checkOnMinutePoint(int progress) {
        boolean canReport = true;
        for (int i = 0; i < markPoints.size(); i++) {
            if (markPoints.get(i).pointType != null) {
                //自己打点
                if (markPoints.get(i).pointType.equals("0")) {
                    if (Math.abs(progress - markPoints.get(i).second) < 60) {
                        canReport = false;
                        break;
                    }
                }
            }
        }

        return canReport;
    }

    /**********************************************LiveBack更新部分UI***********************************************/
    @Override
    public void onBufferingUpdate(int percent) {
        // Turns the buffered percent into a position on the progress scale, so 40% of 3000 gives
        // 1200; a zero duration gives 0.
        mSeekBar.setSecondaryProgress(
                mDuration == 0 ? 0 : percent * mDuration / 100);
    }

    /**
     * Hides both bars; currentItem is not used.
     */
    @Override
    public void showLoading(String currentItem) {
        mTopContainer.setVisibility(View.GONE);
        mBottomContainer.setVisibility(View.GONE);
    }

    /**
     * These player contract callbacks are left empty and have no effect on this presenter.
     */
    @Override
    public void onVideoInfoLoaded(VideoItem videoItem) {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showWarning(String message) {

    }

    @Override
    public void setOnBackClickListener(View.OnClickListener listener) {

    }

    @Override
    public void updateDefinition() {
    }

    @Override
    public void onBind(IPlayerBottomContact.IPlayer player) {
    }

    @Override
    public void onBind(IPlayerCenterContact.IPlayer player) {
    }

    @Override
    public void onBind(IPlayerTopContact.IPlayer player) {
    }

    @Override
    public void showBrightnessSlide(int brightness) {
    }

    @Override
    public void showError(int what, int extra) {
    }

    @Override
    public void showProgressSlide(int delta) {
    }

    @Override
    public void showVolumeSlide(int volume, int max) {
    }

    /**
     * Non-null messages go through the handler, which hides both bars and shows the banner with
     * the text; the router is also told with code 1001. A null message does nothing.
     */
    @Override
    public void showError(int mPlayMode, String message) {
        if (message != null) {
            Message errorMsg = handler.obtainMessage();
            errorMsg.what = WHAT_SHOW_ERROR_MESSAGE;
            errorMsg.obj = message;
            handler.sendMessage(errorMsg);

            if (pbRoomRouterListener != null) {
                pbRoomRouterListener.showMessage(1001);
            }
        }

    }

    /**
     * Captures the gesture baselines, the window brightness and the music volume at touch-down, so
     * the later slide callbacks add a relative change to them.
     */
    @Override
    public void onDown(MotionEvent e) {
        brightness = mLayoutParams.screenBrightness;
        oldVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // With no window override, the system brightness on a 0..255 scale is read and scaled to
        // 0..1, so 128 gives about 0.5.
        if (brightness == -1) {
            brightness = brightnessHelper.getBrightness() / 255.0f;
        }
    }

    @Override
    public void slideProgress(MotionEvent motionEvent, MotionEvent e2, float distanceX, float distanceY) {
        // A slide that starts and stays within the left 160 dp posts event 4099 and stops, leaving
        // the seek target untouched.
        if (e2.getX() < DipUtil.dip2px(context, 160)
                && motionEvent.getX() < DipUtil.dip2px(context, 160)) {
            signal = true;
            EventBus.getDefault().post(new LiveBackEvent(4099));
        } else {
            signal = false;
        }
        if (signal) {
            return;
        }
        // A positive baseLength means a swipe to the right, which picks the forward arrow.
        float baseLength = e2.getX() - motionEvent.getX();
        isPlayerCurrent = true;
        gestureChangeShowLayout.setDurationVisiBility();
        if (baseLength > 0) {
            gestureChangeShowLayout.setImageResource(R.drawable.liveback_ic_control_slide_progress_right);
        } else {
            gestureChangeShowLayout.setImageResource(R.drawable.liveback_ic_control_slide_progress_left);
        }
        // A full-width swipe moves 90 units of position: with a 1000 px view, a 500 px swipe from
        // position 200 targets 245. The result is clamped to 0..mDuration and applied later in
        // scrollUp.
        currentDuration = mCurrentPosition + (int) ((baseLength /
                Float.valueOf(String.valueOf(videoGestureControlView.getMeasuredWidth()))) * 90);

        if (currentDuration < 0) {
            currentDuration = 0;
        } else if (currentDuration > mDuration) {
            currentDuration = mDuration;
        }
        gestureChangeShowLayout.setControalDuration(VideoUtils.formatDuration(currentDuration, mDuration >= 3600),
                VideoUtils.formatDuration(mDuration));
        gestureChangeShowLayout.show();
    }

    /**
     * Upward travel as a fraction of the view height is added to the onDown baseline, clamped to
     * 0..1, and applied to the window. The overlay scale is 0..12, because 12/100 × target × 100
     * is 12 × target, so a target of 0.5 shows 6.
     */
    @Override
    public void changeBrightness(MotionEvent motionEvent, MotionEvent e2, float distanceX, float distanceY) {
        gestureChangeShowLayout.setPBVisibility();
        float baseLength;
        baseLength = (motionEvent.getY() - e2.getY()) / videoGestureControlView.getMeasuredHeight();
        float targetBrightness = baseLength + brightness;
        if (targetBrightness < 0) {
            targetBrightness = 0;
        } else if (targetBrightness > 1) {
            targetBrightness = 1;
        }
        mLayoutParams.screenBrightness = targetBrightness;
        window.setAttributes(mLayoutParams);
        gestureChangeShowLayout.setProgress((int) (Float.valueOf(String.valueOf(12))
                / Float.valueOf(String.valueOf(100)) * targetBrightness * 100));
        gestureChangeShowLayout.setImageResource(R.drawable.liveback_ic_gesture_brightness);
        gestureChangeShowLayout.show();
    }

    /**
     * Pixels per volume step are height / maxVolume in integer division, and the upward travel in
     * steps is added to oldVolume. With height 600 and max 15 that is 40 px per step, so a 120 px
     * upward swipe from volume 5 gives 8. The result is clamped to 0..maxVolume, set with flags 0,
     * and shown on the 0..12 overlay scale (8 of 15 shows 6).
     */
    @Override
    public void changeVolume(MotionEvent motionEvent, MotionEvent e2, float distanceX, float distanceY) {
        isVolumeCurrent = true;
        gestureChangeShowLayout.setPBVisibility();
        int prhension = ((videoGestureControlView.getMeasuredHeight()) / maxVolume);
        newVolume = (int) ((motionEvent.getY() - e2.getY()) / prhension+oldVolume);

        if(newVolume < 1){
            newVolume = 0;
        }else if(newVolume > maxVolume){
            newVolume = maxVolume;
        }

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
        int volumeProgress = (int) (Float.valueOf(String.valueOf(12))
                / Float.valueOf(String.valueOf(maxVolume)) * newVolume);
        gestureChangeShowLayout.setProgress(volumeProgress);
        if (newVolume == 0) {
            gestureChangeShowLayout.setImageResource(R.drawable.liveback_ic_gesture_volume_no);
        } else {
            gestureChangeShowLayout.setImageResource(R.drawable.liveback_ic_gesture_volume_have);
        }
        gestureChangeShowLayout.show();
    }

    @Override
    public void scrollUp() {
        // Commits a progress slide with one seek at release; volume and brightness were already
        // applied during the move.
        if (isPlayerCurrent) {
            mPlayer.seekVideo(currentDuration);
            isPlayerCurrent = false;
        }
        if (isVolumeCurrent) {
            isVolumeCurrent = false;
        }
    }

    /**
     * Same toggle as startOrPauseVideo, with a toast when pausing.
     */
    @Override
    public void onDoubleTap() {
        if (mPlayer == null) {
            return;
        }
        if (!mPlayer.isPlaying()) {
            mPlayer.playVideo();
        } else {
            mPlayer.pauseVideo();
            Toast.makeText(context, R.string.liveback_video_pause, Toast.LENGTH_SHORT).show();
        }
        setIsPlaying(mPlayer.isPlaying());
    }

    /**
     * While locked, a tap only brings back the lock icon, and the bars stay hidden.
     */
    @Override
    public void singleClick(MotionEvent e) {
        if (isLocked) {
            if (mOrientation.getVisibility() == View.GONE) {
                mOrientation.setVisibility(View.VISIBLE);
            }
            return;
        }

        singleClickBottomControl();
    }

    /**
     * A tap first closes an open clarity or speed popup and stops there. Only when no popup is
     * open does it toggle the bars, using the bottom bar's visibility as the current state.
     */
    public void singleClickBottomControl() {
        if (mClarityContainer.getVisibility() == View.VISIBLE) {
            mClarityContainer.setVisibility(View.GONE);
            return;
        }
        if (mSpeedContainer.getVisibility() == View.VISIBLE) {
            mSpeedContainer.setVisibility(View.GONE);
            return;
        }

        if (mBottomContainer.getVisibility() == View.VISIBLE) {
            onControlHide();
        } else {
            onControlShow();
        }
    }

    /**
     * Reads and writes the static lock flag that all instances share.
     */
    public boolean getScreenLockState() {
        return isLocked;
    }

    public void setScreenLockState(boolean state) {
        isLocked = state;
    }

    @Override
    public boolean onBackTouch() {
        return false;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public boolean isDialogShowing() {
        return false;
    }

    @Override
    public void setSeekBarDraggable(boolean canDrag) {
    }

    /**
     * Shows the bars and chooses the icons. Download follows the router; the lock icon appears
     * only in orientation 1; mark and dot-list icons show only for pure playback or video, online,
     * and with mark points enabled by the SDK. The router is called before its null check, so it
     * must be set.
     */
    public void onControlShow() {
        pbRoomRouterListener.outSideOptionsControl(true);
        mTopContainer.setVisibility(View.VISIBLE);
        mBottomContainer.setVisibility(View.VISIBLE);
        markPointIv.setVisibility(View.VISIBLE);

        if (pbRoomRouterListener != null && pbRoomRouterListener.isShowDownloadIv()) {
            pbDownLoadIv.setVisibility(View.VISIBLE);
        } else {
            pbDownLoadIv.setVisibility(View.GONE);
        }
        if (mPlayer != null && mPlayer.getOrientation() == 1) {
            mOrientation.setVisibility(View.VISIBLE);
        } else {
            mOrientation.setVisibility(View.GONE);
        }

        if (videoEntityType == PBConstants.EntityType.PURE_PLAY_BACK || videoEntityType == PBConstants.EntityType.VIDEO) {
            if (LiveBackUiSDK.isOffline()) {
                markPointIv.setVisibility(View.GONE);
                mDotListIv.setVisibility(View.GONE);
            } else {
                markPointIv.setVisibility(View.VISIBLE);
                mDotListIv.setVisibility(View.VISIBLE);
            }
        } else {
            markPointIv.setVisibility(View.GONE);
            mDotListIv.setVisibility(View.GONE);
        }
        if (!LiveBackUiSDK.canMarkPoint()) {
            markPointIv.setVisibility(View.GONE);
            mDotListIv.setVisibility(View.GONE);
        }
        // Removing any pending hide restarts the 12 s timer on every show.
        handler.removeMessages(WHAT_AUTO_HIDE_CONTROLLERS);
        handler.sendEmptyMessageDelayed(WHAT_AUTO_HIDE_CONTROLLERS, 12 * 1000);

        // The view intercepts touches while the bars are visible, whatever the entity type.
        view.setIsIntercept(true);
    }

    /**
     * Hides the bars, both popups and the mark popup, while the lock icon stays visible when
     * locked. Touch interception turns off for pure playback, on for playback and video, and stays
     * unchanged for other types.
     */
    public void onControlHide() {
        mTopContainer.setVisibility(View.GONE);
        mBottomContainer.setVisibility(View.GONE);
        if (isLocked) {
            mOrientation.setVisibility(View.VISIBLE);
        } else {
            mOrientation.setVisibility(View.GONE);
        }
        mClarityContainer.setVisibility(View.GONE);
        mSpeedContainer.setVisibility(View.GONE);
        markPointIv.setVisibility(View.GONE);
        pbRoomRouterListener.outSideOptionsControl(false);

        if (videoEntityType == PBConstants.EntityType.PURE_PLAY_BACK) {
            view.setIsIntercept(false);
        } else if (videoEntityType == PBConstants.EntityType.PLAY_BACK ||
                videoEntityType == PBConstants.EntityType.VIDEO) {
            view.setIsIntercept(true);
        }

        markPointClickShowRl.setVisibility(View.GONE);
        mSeekBar.setClickNothing();
    }

    /**
     * Orientation 1 is treated as landscape. It shows the time texts and speed, clarity (online
     * only), next (only with more than one video) and the switch button (except for pure
     * playback). Chat options appear except for pure playback and video, and sensor landscape is
     * requested. Any other value shows the compact portrait layout with one combined time text.
     */
    @Override
    public void setOrientation(int orientation) {
        if (orientation == 1) {
            mTimeDivider.setVisibility(View.VISIBLE);
            if (videoEntityType == PBConstants.EntityType.PURE_PLAY_BACK || videoEntityType == PBConstants.EntityType.VIDEO) {
                mChatOptionsIv.setVisibility(View.GONE);
            } else {
                mChatOptionsIv.setVisibility(View.VISIBLE);
            }
            isLandscape = true;
            mSpeed.setVisibility(View.VISIBLE);
            // The popups and the error banner close on every orientation change.
            mClarityContainer.setVisibility(View.GONE);
            mSpeedContainer.setVisibility(View.GONE);
            mErrorContainer.setVisibility(View.GONE);
            isSensor = true;
            if (isLocked) {
                mOrientation.setImageResource(R.drawable.liveback_ic_lock_n);
            } else {
                mOrientation.setImageResource(R.drawable.liveback_ic_unlock_n);
            }

            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

            if (LiveBackUiSDK.getVideoList().size() > 1) {
                mNextBtn.setVisibility(View.VISIBLE);
            } else {
                mNextBtn.setVisibility(View.GONE);
            }
            mDurationTxt.setVisibility(View.VISIBLE);
            mCurrentPos.setVisibility(View.VISIBLE);
            if (LiveBackUiSDK.isOffline()) {
                mClarity.setVisibility(View.GONE);
            } else {
                mClarity.setVisibility(View.VISIBLE);
            }
            mPosDuration.setVisibility(View.GONE);

            if (videoEntityType == PBConstants.EntityType.PURE_PLAY_BACK) {
                mSwitchBtn.setVisibility(View.GONE);
            } else {
                mSwitchBtn.setVisibility(View.VISIBLE);
            }
            // Repositions the popups for the landscape bar before the switch icon changes.
            layoutClarityAndSpeedContainer();
            mSwitchBtn.setImageResource(R.drawable.liveback_ic_player_switching_lanscape);

        } else {
            mTimeDivider.setVisibility(View.GONE);
            mChatOptionsIv.setVisibility(View.GONE);
            isLandscape = false;
            mSpeed.setVisibility(View.GONE);
            mClarityContainer.setVisibility(View.GONE);
            mSpeedContainer.setVisibility(View.GONE);
            mErrorContainer.setVisibility(View.GONE);
            mOrientation.setVisibility(View.GONE);
            mNextBtn.setVisibility(View.GONE);
            mDurationTxt.setVisibility(View.GONE);
            mCurrentPos.setVisibility(View.GONE);
            mClarity.setVisibility(View.GONE);
            mPosDuration.setVisibility(View.VISIBLE);
            mSwitchBtn.setImageResource(R.drawable.liveback_ic_switching_n);
        }
    }

    /**
     * Only pure playback is adjusted. Online, the clarity popup sits 40 px from the right and the
     * speed popup 140 px. Offline the clarity button is hidden, so the speed popup takes the 40 px
     * slot.
     */
    private void layoutClarityAndSpeedContainer() {
        RelativeLayout.LayoutParams clarityParms = (RelativeLayout.LayoutParams)
                mClarityContainer.getLayoutParams();
        RelativeLayout.LayoutParams speedParms = (RelativeLayout.LayoutParams)
                mSpeedContainer.getLayoutParams();
        if (videoEntityType == PBConstants.EntityType.PURE_PLAY_BACK) {
            if (!LiveBackUiSDK.isOffline()) {
                clarityParms.rightMargin = 40;
                speedParms.rightMargin = 140;

                mClarityContainer.setLayoutParams(clarityParms);
                mSpeedContainer.setLayoutParams(speedParms);
            } else {
                speedParms.rightMargin = 40;
                mSpeedContainer.setLayoutParams(speedParms);
            }
        }
    }

    /**
     * Formats the current time with hours once the duration reaches 3600, so both texts line up;
     * progress stays 0 while the duration is unknown.
     */
    private void updateVideoProgress() {
        String durationString = VideoUtils.formatDuration(mDuration);
        String currentString = VideoUtils.formatDuration(mCurrentPosition, mDuration >= 3600);
        mCurrentPos.setText(currentString);
        mDurationTxt.setText(durationString);
        mPosDuration.setText(String.format("%s/%s", currentString, durationString));
        mSeekBar.setProgress(mDuration == 0 ? 0 : mCurrentPosition);

    }

    /**
     * Created without a Looper, so it uses the looper of the thread that constructs the presenter;
     * messages from showError and onControlShow are handled there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_AUTO_HIDE_CONTROLLERS:
                    // An open clarity or speed popup cancels this auto-hide; the next show
                    // restarts the timer.
                    if (mClarityContainer.getVisibility() != View.VISIBLE) {
                        if (mSpeedContainer.getVisibility() != View.VISIBLE) {
                            onControlHide();
                        }
                    }

                    break;
                case WHAT_AUTO_HIDE_ORIENTATION:
                    if (mOrientation.getVisibility() == View.VISIBLE) {
                        mOrientation.setVisibility(View.GONE);
                    }
                    break;
                case WHAT_SHOW_ERROR_MESSAGE:
                    mTopContainer.setVisibility(View.GONE);
                    mBottomContainer.setVisibility(View.GONE);
                    mErrorContainer.setVisibility(View.VISIBLE);
                    // msg.obj holds the non-null string that showError set.
                    mErrorTxt.setText(msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * onControlShow, onControlHide, invalidateMarkPoints and the chat button use the router
     * without a null check, so it must be set before any of them run.
     */
    @Override
    public void setRouter(PBRoomRouterListener router) {
        pbRoomRouterListener = router;
    }

    /**
     * Stops the danmaku interval only if it is still active, and clears the field so a second call
     * does nothing.
     */
    @Override
    public void destroy() {
        if(subscriptionOfHorseRaceLamp !=null && !subscriptionOfHorseRaceLamp.isDisposed()){
            subscriptionOfHorseRaceLamp.dispose();
            subscriptionOfHorseRaceLamp = null;
        }
    }

    /**
     * Reports the given second with the type of the last tapped mark point.
     */
    public void checkOnMinutePointReport(int second) {
        LiveBackActionStatistics.newInstance().oneMinuteCheckReport(second,markPointType);
    }

    /**
     * Builds the room and video numbers from the current item. Offline, a VIDEO entity reports
     * room 0 and its offline number as the video, while other types report the offline number as
     * the room and video 0. Online, VIDEO reports room 0 and other types the room number, and the
     * video number comes from the player's item. Nothing is sent without a router.
     */
    public void initBaseReport(){
        if(pbRoomRouterListener !=null){
            LiveBackItem currentLiveBackItem = pbRoomRouterListener.getCurrentLiveBackItem();

            String roomNo = null,videoNo = null;
            if(LiveBackUiSDK.isOffline()){
                roomNo = String.valueOf(currentLiveBackItem.playParams.entityType == PBConstants.EntityType.VIDEO?0:
                        currentLiveBackItem.playParams.offlineRoomNo);
                videoNo = String.valueOf(currentLiveBackItem.playParams.entityType == PBConstants.EntityType.VIDEO?
                        currentLiveBackItem.playParams.offlineRoomNo:0);
            }else {
                roomNo = String.valueOf(currentLiveBackItem.playParams.entityType == PBConstants.EntityType.VIDEO?
                                0:currentLiveBackItem.playParams.roomNo);
                videoNo = String.valueOf(mPlayer.getVideoItem().videoId);
            }
            LiveBackActionStatistics.newInstance().initBaseReportData(
                    roomNo, LiveBackUiSDK.getLessonId(), videoNo, LiveBackUiSDK.getUserId(),
                    LiveBackUiSDK.getPartnerId(), LiveBackUiSDK.isOffline(), getAppVersionName());
        }
    }

    /**
     * Returns an empty string when the package lookup fails.
     */
    private String getAppVersionName() {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
