/*
 * Places a SurfaceView that shows a small video inside a FrameLayout by writing its layout margins
 * and size, and turns touch gestures on it into moves. A single tap switches between filling the
 * whole active region and a corner box scaled by the display ratio. A horizontal fling either
 * slides the box to the other bottom corner or, in a live lesson, animates it past the edge and
 * hides it. initVideoRegion has to run before showVideoView, onOrientationChanged or any gesture,
 * because calcVideoDisplayRegion reads the stored regions and ratio. Results reach the caller
 * through LivePlayerVideoMotionListener, driven by the shared visibility, fullScreen,
 * currentVideoPosition, swipeOutDirection and viewWidth state.
 */
package com.ixtavan.wenzaizhibo.liveplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

/**
 * Describe:
 * <p>
 * 小视频/播放view
 * <p>
 */

public class LivePlayerVideoView {
    private static final String TAG = "LivePlayerVideoView";

    /**
     * Orientation values compared with currentOrientation; with any other value
     * calcVideoDisplayRegion finds no branch and returns null.
     */
    public static final int kViewPortrait = 0;
    public static final int kViewLandscape = 1;

    /**
     * Area the video may occupy in each orientation: fullscreen uses the whole rect, and corner
     * mode puts a scaled rect at its bottom-left or bottom-right.
     */
    private Rect portraitVideoActiveRegion;

    private Rect landscapeVideoActiveRegion;
    /**
     * Last geometry passed to resizeVideoView; viewWidth sets the fling targets for corner slides
     * and swipe-outs.
     */
    private int viewX = 0;
    private int viewY = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private boolean visibility = false;
    private boolean fullScreen = false;
    private SurfaceView surfaceView = null;
    private GestureDetector gestureDetector = null;
    /**
     * Fraction of the active region used for the corner box, e.g. 0.3 makes a 1002-wide portrait
     * region give a box about 300 wide.
     */
    private double videoDisplayRatio = 0;
    /**
     * Only the two bottom corners are ever stored here; a new view starts at the bottom-right.
     */
    private int currentVideoPosition;
    private int currentOrientation = kViewPortrait;
    private Context context = null;
    private LivePlayerVideoMotionListener actionListener = null;
    private Animation.AnimationListener animationListener = null;
    /**
     * LeftTop and None are used only as the value passed to onVideoSwipeOut.
     */
    private static final int kCornerPositionNone = 0;
    private static final int kCornerPositionLeftTop = 1;
    private static final int kCornerPositionRightTop = 2;
    private static final int kCornerPositionLeftBottom = 3;
    private static final int kCornerPositionRightBottom = 4;

    // gesture config
    private static final int kMinFlingX = 80;
    private static final int kMinFlingY = 50;
    /**
     * With zero thresholds, any nonzero horizontal fling speed passes the velocity test.
     */
    private static final int kMinVelocityX = 0;
    private static final int kMinVelocityY = 0;

    /**
     * Edge the view is leaving, read in onAnimationEnd to choose the swipe-out report; reset by
     * hideVideoView and at the start of every non-fullscreen fling.
     */
    private static final int kSwipeOutNone = 0;
    private static final int kSwipeOutLeft = 1;
    private static final int kSwipeOutRight = 2;
    private int swipeOutDirection = kSwipeOutNone;
    /**
     * When true the region is always the portrait region, whatever the orientation or fullscreen
     * flag.
     */
    private boolean isSingleClassRoom = false;
    private boolean isLiveLesson = false;

    public LivePlayerVideoView(Context context, SurfaceView surfaceView, boolean isLiveLesson) {
        this.context = context;
        this.surfaceView = surfaceView;
        this.isLiveLesson = isLiveLesson;

        currentVideoPosition = kCornerPositionRightBottom;

        if (null != this.surfaceView) {
            // Every event goes to the gesture detector and true is returned, so the view keeps
            // getting MOVE and UP after DOWN; without consuming DOWN the detector could not see
            // taps or flings.
            this.surfaceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    AVLogger.i(getClass().getName(), "onTouch-----" + getActionName(event.getAction()));
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });
        }

        // Built after the touch listener is set, but the listener reads this field only when an
        // event arrives, after construction is over.
        gestureDetector = new GestureDetector(context, new MyOnGestureListener());

        // One listener is shared by every MyTranslateAnimation this view starts.
        animationListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                AVLogger.d(TAG, "onAnimationStart");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AVLogger.d(TAG, "onAnimationEnd");
                // The end position was already written into the layout params by
                // applyTransformation, so clearing the animation leaves the view where it stopped.
                if (LivePlayerVideoView.this.surfaceView != null) LivePlayerVideoView.this.surfaceView.clearAnimation();

                // visibility is still true only after a corner-to-corner slide; a swipe-out set it
                // false before starting the animation.
                if (visibility) {
                    if (null != actionListener) {
                        actionListener.onVideoSlide();
                    }
                } else {
                    if (swipeOutDirection != kSwipeOutNone && actionListener != null) {
                        // A right swipe-out reports kCornerPositionLeftTop (1) and a left one
                        // reports kCornerPositionNone (0).
                        actionListener.onVideoSwipeOut(swipeOutDirection == kSwipeOutRight ? kCornerPositionLeftTop
                                : kCornerPositionNone);
                    }
                }
            }
        };
    }

    public void setSingleClassRoom(boolean singleClassRoom) {
        isSingleClassRoom = singleClassRoom;
        if (isSingleClassRoom) {
            // With no touch listener, taps and flings no longer reach the gesture detector;
            // surfaceView must be non-null here.
            surfaceView.setOnTouchListener(null);
        }
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void onDestroy() {
        // 释放资源
        surfaceView = null;
    }

    public boolean isVisible() {
        return visibility;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setSwipeOutListener(LivePlayerVideoMotionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * While hidden only the orientation is stored; the next showVideoView lays the view out with
     * it.
     */
    public void onOrientationChanged(int orientation) {
        currentOrientation = orientation;
        if (visibility) {
            Rect rect = calcVideoDisplayRegion();
            resizeVideoView(rect.left, rect.top, rect.width(), rect.height());
        }
    }

    /**
     * 调整小视频的位置效果
     */
    public void resizeVideoView(int x, int y, int width, int height) {
        AVLogger.d(TAG, "resizeVideoView, x=" + x + ",y=" + y + ",width=" + width + ",height=" + height);

        // Kept even when surfaceView is null, since flings later read viewWidth.
        viewX = x;
        viewY = y;
        viewWidth = width;
        viewHeight = height;

        if (null != surfaceView) {
            // The cast requires the surface's parent to be a FrameLayout; margins place it from
            // the parent's top-left.
            FrameLayout.LayoutParams layoutParamsVideo = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
            layoutParamsVideo.leftMargin = x;
            layoutParamsVideo.topMargin = y;
            layoutParamsVideo.width = width;
            layoutParamsVideo.height = height;
            surfaceView.setLayoutParams(layoutParamsVideo);
        }
    }

    /**
     * 显示小视频效果
     */
    public void showVideoView() {
        AVLogger.d(TAG, "showVideoView, visibility = " + visibility);
        // Repeat calls do nothing while shown, so the region is recomputed only on a
        // hidden-to-shown change.
        if (visibility) {
            return;
        }

        Rect rect = calcVideoDisplayRegion();
        if (rect == null) {
            AVLogger.e(getClass().getName(), "showViewView, calcVideoDisplayRegion got null");
            return;
        }

        AVLogger.d(TAG, "showVideoView, videoDisplayRegion : " + "[" + rect.left + "," + rect.top + "," + rect.right + ","
                + rect.bottom + "]");
        resizeVideoView(rect.left, rect.top, rect.width(), rect.height());

        // Must run before onDestroy clears surfaceView.
        surfaceView.setVisibility(View.VISIBLE);
        visibility = true;
    }

    /**
     * 隐藏小视频效果
     */
    public void hideVideoView() {
        if (!visibility) {
            return;
        }

        surfaceView.setVisibility(View.GONE);
        // Clearing the direction stops a later animation end from reporting an old swipe-out.
        swipeOutDirection = kSwipeOutNone;
        visibility = false;
    }

    /**
     * 初始化小视频位置的相关参数
     */
    public void initVideoRegion(Rect portraitRegion, Rect landscapeRegion, double videoRatio) {
        portraitVideoActiveRegion = portraitRegion;
        landscapeVideoActiveRegion = landscapeRegion;
        // Multiplied by region width and height in portrait, and by region height only in
        // landscape.
        videoDisplayRatio = videoRatio;
    }

    /**
     * 计算小视频的位置
     */
    private Rect calcVideoDisplayRegion() {
        // Stays null if orientation matches neither constant or the position is not a bottom
        // corner, since the switches have no default.
        Rect videoDisplayRegion = null;

        if (isSingleClassRoom) {
            videoDisplayRegion = portraitVideoActiveRegion;
        } else {

            if (currentOrientation == kViewPortrait) {
                if (fullScreen) {
                    videoDisplayRegion = portraitVideoActiveRegion;
                } else {
                    // round down to an even size
                    int videoWidth = ((int) Math.rint(portraitVideoActiveRegion.width() * videoDisplayRatio)) & ~1;
                    int videoHeight = ((int) Math.rint(portraitVideoActiveRegion.height() * videoDisplayRatio)) & ~1;
                    // Math.rint rounds to nearest and the mask then clears the low bit: region
                    // (0,0,1002,1800), ratio 0.3 gives 300.6→301→300 wide and 540 high, so
                    // RightBottom yields Rect(702,1260,1002,1800).
                    switch (currentVideoPosition) {
                        case kCornerPositionLeftBottom:
                            videoDisplayRegion = new Rect(portraitVideoActiveRegion.left, portraitVideoActiveRegion.bottom
                                    - videoHeight, portraitVideoActiveRegion.left + videoWidth,
                                    portraitVideoActiveRegion.bottom);
                            break;
                        case kCornerPositionRightBottom:
                            videoDisplayRegion = new Rect(portraitVideoActiveRegion.right - videoWidth,
                                    portraitVideoActiveRegion.bottom - videoHeight, portraitVideoActiveRegion.right,
                                    portraitVideoActiveRegion.bottom);
                            break;
                    }
                }
            } else if (currentOrientation == kViewLandscape) {
                // The decor size is only logged; it does not change the result.
                if (context instanceof Activity) {
                    int width = ((Activity) context).getWindow().getDecorView().getWidth();
                    int height = ((Activity) context).getWindow().getDecorView().getHeight();
                    AVLogger.d("rtcplayer", "DecorView width = " + width + ", height = " + height);
                }

                if (fullScreen) {
                    videoDisplayRegion = landscapeVideoActiveRegion;
                } else {
                    // Height is truncated from the ratio and width forced to 4:3 of it, ignoring
                    // region width: height 720 at 0.3 gives 216 high and 288 wide.
                    int videoHeight = (int) (landscapeVideoActiveRegion.height() * videoDisplayRatio);
                    int videoWidth = (int) (videoHeight * (double) (4.0f / 3.0f));
                    switch (currentVideoPosition) {
                        case kCornerPositionLeftBottom:
                            videoDisplayRegion = new Rect(landscapeVideoActiveRegion.left, landscapeVideoActiveRegion.bottom
                                    - videoHeight, landscapeVideoActiveRegion.left + videoWidth,
                                    landscapeVideoActiveRegion.bottom);
                            break;
                        case kCornerPositionRightBottom:
                            videoDisplayRegion = new Rect(landscapeVideoActiveRegion.right - videoWidth,
                                    landscapeVideoActiveRegion.bottom - videoHeight, landscapeVideoActiveRegion.right,
                                    landscapeVideoActiveRegion.bottom);
                            break;
                    }

                    AVLogger.d("rtcplayer", "calcVideoDisplayRegion videoWidth = " + videoWidth + ", videoHeight = " + videoHeight
                            + ", displayRegion = [" + videoDisplayRegion.left + "," + videoDisplayRegion.top + ","
                            + videoDisplayRegion.right + "," + videoDisplayRegion.bottom + "]");
                }

            }
        }

        return videoDisplayRegion;
    }

    /**
     * 测试下 region 是否在合法区域
     */
    private boolean isValidRegion(Rect rect) {
        return rect.width() > 0 && rect.height() > 0;
    }

    /**
     * 缩放小视频 fullScreen 是否是全屏区域
     */
    private void scaleVideoView(boolean fullScreen) {
        // Reads fullScreen, so callers flip that flag first; the listener then gets the new state.
        Rect rect = calcVideoDisplayRegion();
        resizeVideoView(rect.left, rect.top, rect.width(), rect.height());
        if (actionListener != null) {
            actionListener.onVideoShrinkComplete(fullScreen);
        }
    }

    /**
     * 小视频开启动画的效果
     */
    private void animationMoveVideo(int left, boolean visible) {
        // Starts from the current margins and keeps topMargin, so the move is horizontal only.
        FrameLayout.LayoutParams layoutParamsVideo = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        MyTranslateAnimation ta = new MyTranslateAnimation(surfaceView, left, layoutParamsVideo.topMargin, visible);
        ta.setAnimationListener(animationListener);
        surfaceView.startAnimation(ta);
    }

    /**
     * Used only for log text; any action other than DOWN, UP or MOVE gives an empty string.
     */
    private String getActionName(int action) {
        String name = "";
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                name = "ACTION_DOWN";
                break;
            case MotionEvent.ACTION_UP:
                name = "ACTION_UP";
                break;
            case MotionEvent.ACTION_MOVE:
                name = "ACTION_MOVE";
                break;
            default:
                break;
        }
        return name;
    }

    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            AVLogger.i(getClass().getName(), "onSingleTapConfirmed-----" + getActionName(e.getAction()));
            if (!fullScreen) {
                fullScreen = true;
                scaleVideoView(true);
            } else {
                fullScreen = false;
                scaleVideoView(false);
            }
            // Returning false does not stop the tap from taking effect; the toggle has already
            // run.
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            AVLogger.i(getClass().getName(), "onFling-----" + getActionName(e2.getAction()) + ",(" + e1.getX() + ","
                    + e1.getY() + ") ,(" + e2.getX() + "," + e2.getY() + ")");
            // Flings are ignored while the video fills its region.
            if (fullScreen) {
                return false;
            }

            // Reset so a corner-to-corner slide cannot carry an earlier swipe-out direction into
            // onAnimationEnd.
            swipeOutDirection = kSwipeOutNone;

            // A left fling needs the start x more than 80 px right of the end x.
            if (e1.getX() - e2.getX() > kMinFlingX && Math.abs(velocityX) > kMinVelocityX) {
                AVLogger.d(TAG, "Fling to left");

                if (currentVideoPosition == kCornerPositionLeftBottom) {
                    // Outside a live lesson a left fling at the left corner does nothing;
                    // visibility goes false before the animation so onAnimationEnd reports a
                    // swipe-out, and the -viewWidth target puts the right edge at the parent's
                    // left.
                    if (isLiveLesson) {
                        swipeOutDirection = kSwipeOutLeft;
                        visibility = false;
                        animationMoveVideo((-viewWidth), false);
                    }
                } else {
                    // The position changes at once, before the slide ends, so a second fling reads
                    // the new corner.
                    Rect videoDisplayRegion = currentOrientation == kViewLandscape ? landscapeVideoActiveRegion : portraitVideoActiveRegion;
                    animationMoveVideo(videoDisplayRegion.left, true);
                    currentVideoPosition = kCornerPositionLeftBottom;
                }
            }
            // Checked separately from the left case, but both distance tests cannot hold for one
            // fling.
            if (e2.getX() - e1.getX() > kMinFlingX && Math.abs(velocityX) > kMinVelocityX) {
                AVLogger.d(getClass().getName(), "Fling to right");

                if (currentVideoPosition == kCornerPositionRightBottom) {
                    if (isLiveLesson) {
                        swipeOutDirection = kSwipeOutRight;
                        visibility = false;

                        // Moves the left edge one view width past the region's right edge, e.g.
                        // right 1080 and width 300 give 1380.
                        int newLeft = portraitVideoActiveRegion.right + viewWidth;
                        newLeft = currentOrientation == kViewLandscape ? landscapeVideoActiveRegion.right + viewWidth : newLeft;

                        animationMoveVideo(newLeft, false);
                    }
                } else {
                    Rect videoDisplayRegion = currentOrientation == kViewLandscape ? landscapeVideoActiveRegion : portraitVideoActiveRegion;
                    // Puts the view's right edge on the region's right edge: right 1002, width 300
                    // gives left 702, the same as the RightBottom layout.
                    animationMoveVideo((videoDisplayRegion.right - viewWidth), true);
                    currentVideoPosition = kCornerPositionRightBottom;
                }
            }

            return false;
        }
    }

    /**
     * Moves the view by rewriting its layout margins each frame instead of through the
     * transformation matrix, so its real layout position follows the animation.
     */
    private class MyTranslateAnimation extends Animation {
        private View view;
        private boolean visibleAfterAnimation = true;
        /**
         * Duration in milliseconds.
         */
        private final int interval = 300;

        private int fromX;
        private int fromY;
        private int toX;
        private int toY;

        public MyTranslateAnimation(View view, int toX, int toY, boolean visible) {
            this.view = view;
            this.toX = toX;
            this.toY = toY;
            FrameLayout.LayoutParams layoutParamsRenderLocal = (FrameLayout.LayoutParams) view.getLayoutParams();
            fromX = layoutParamsRenderLocal.leftMargin;
            fromY = layoutParamsRenderLocal.topMargin;
            visibleAfterAnimation = visible;
            setInterpolator(new LinearInterpolator());
            setDuration(interval);
            setFillEnabled(true);
            // Fill-after keeps the end state, matching the margins already written on the last
            // frame.
            setFillAfter(true);

            AVLogger.d("MyTranslateAnimation", "MyTranslateAnimation from [ " + fromX + "," + fromY + ","
                    + layoutParamsRenderLocal.width + "," + layoutParamsRenderLocal.height + "],to[ " + toX + "," + toY
                    + "," + layoutParamsRenderLocal.width + "," + layoutParamsRenderLocal.height + "]");
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            // False because the animation's own transformation never moves or resizes the view's
            // bounds.
            return false;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            AVLogger.d("MyTranslateAnimation", "applyTransformation interpolatedTime = " + interpolatedTime);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            // Linear step, truncated to int; the last frame takes the exact target: from 702 to 0
            // at t 0.5 gives 351.
            int newX = (interpolatedTime == 1) ? toX : (int) (fromX + (toX - fromX) * interpolatedTime);
            int newY = (interpolatedTime == 1) ? toY : (int) (fromY + (toY - fromY) * interpolatedTime);
            // Skipping unchanged positions avoids a layout request on frames where the integer
            // margins did not move.
            boolean needUpdateLayout = (newX != lp.leftMargin || newY != lp.topMargin);
            if (needUpdateLayout) {
                AVLogger.d("MyTranslateAnimation", "applyTransformation new [" + newX + "," + newY + "]");
                lp.leftMargin = newX;
                lp.topMargin = newY;

                view.setLayoutParams(lp);

            }
            // Swipe-outs end hidden; corner slides stay visible.
            if (interpolatedTime == 1 && !visibleAfterAnimation) {
                view.setVisibility(View.GONE);
            }

        }
    }

    //
    // Callback when view layout size changed.
    //
    public interface VideoViewRenderListener {
        public void onViewSizeChanged(View view, int width, int height);
    }

    /**
     * onVideoShrinkComplete follows each tap resize with the new fullscreen state, onVideoSlide
     * follows a finished corner slide, and onVideoSwipeOut follows a finished swipe-out with a
     * corner value.
     */
    public interface LivePlayerVideoMotionListener {

        public void onVideoShrinkComplete(boolean isFullScreen);

        public void onVideoSlide();

        public void onVideoSwipeOut(int cornerPosition);
    }
}
