/*
 * Shows video in a black FrameLayout that hosts a single SurfaceView, added full-size at first.
 * layoutPreview later resizes that SurfaceView so it fills the view's height at the video's aspect
 * ratio, centred horizontally. It uses the sizes most recently passed to setViewSize and
 * setVideoSize, so both must be called first. Touches on the surface go to a GestureDetector, and
 * double taps reach whatever listener setOnDoubleTapListener installs. The surface lifecycle
 * callbacks here only log, so the surface itself is reached through getLocalPreview.
 */
package com.ixtavan.wenzaizhibo.liveplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

public class LivePlayerLocalPreview extends FrameLayout {
    private static final String TAG = LivePlayerLocalPreview.class.getSimpleName();
    private SurfaceView preview;
    private int videoWidth;
    private int videoHeight;
    private int viewWidth;
    private int viewHeight;

    /**
     * Registered in the constructor; each callback only writes a debug log and does no rendering
     * setup.
     */
    private SurfaceHolder.Callback holderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            AVLogger.d(TAG, "surfaceCreated");
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int heigth) {
            AVLogger.d(TAG, "surfaceChanged, format=" + format + ",width=" + width + ",height=" + heigth);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            AVLogger.d(TAG, "surfaceDestroyed");
        }
    };
    private GestureDetector gestureDetector = null;
    private GestureDetector.OnDoubleTapListener onDoubleTapListener = null;

    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            AVLogger.i(getClass().getName(), "onDoubleTap-----" + getActionName(e.getAction()));
            return false;
        }
    }

    public LivePlayerLocalPreview(Context context) {
        this(context, null);
    }

    public LivePlayerLocalPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivePlayerLocalPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0xFF000000);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(holderCallback);
        // Returning true consumes every event, so the detector sees the full down/up sequence it
        // needs to recognise taps. The null check covers events that arrive before the detector is
        // built on the next statement.
        preview.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AVLogger.i(getClass().getName(), "onTouch-----" + getActionName(event.getAction()));
                if (gestureDetector != null) {
                    gestureDetector.onTouchEvent(event);
                }
                return true;
            }
        });
        // A plain SimpleOnGestureListener reacts to nothing, so double taps only have an effect
        // once setOnDoubleTapListener is called.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
        addView(preview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener onDoubleTapListener) {
        if (gestureDetector != null) {
            gestureDetector.setOnDoubleTapListener(onDoubleTapListener);
        }
    }

    public SurfaceView getLocalPreview() {
        return preview;
    }

    /**
     * Only records the size; nothing is resized until layoutPreview runs.
     */
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    /**
     * videoHeight must be non-zero, or the division throws ArithmeticException. The cast holds
     * because the preview was added to this FrameLayout. Example: a 1920x1080 view with 640x480
     * video gives width 640*1080/480 = 1440 and leftMargin 240. A 1080x1920 view with 1280x720
     * video gives width 3413 and leftMargin -1166, so the video extends past both sides.
     */
    public void layoutPreview() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)preview.getLayoutParams();

        // 高度铺满视图，宽度按视频宽高比缩放并水平居中
        int videoMeasureHeight = viewHeight;
        int videoMeasureWidth = videoWidth * videoMeasureHeight / videoHeight;
        params.leftMargin = (viewWidth - videoMeasureWidth) / 2;
        // Always 0, because the height is set equal to viewHeight.
        params.topMargin = (viewHeight - videoMeasureHeight) / 2;
        params.width = videoMeasureWidth;
        params.height = videoMeasureHeight;
        AVLogger.d(TAG, "layoutPreview viewWidth=" + viewWidth + ",viewHeight=" + viewHeight
                + ",videoMeasureWidth=" + videoMeasureWidth + ",videoMeasureHeight=" + videoMeasureHeight);
        preview.setLayoutParams(params);
    }

    /**
     * Logs the specs and then measures as a normal FrameLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AVLogger.d(TAG, "onMeasure, widthMeasureSpec=" + widthMeasureSpec + ",heightMeasureSpec=" + heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean change, int l, int t, int r, int b) {
        AVLogger.d(TAG, "onLayout, changed=" + change + ",l=" + l + ",t=" + t + ",r=" + r + ",b=" + b);
        super.onLayout(change, l, t, r, b);
    }

    /**
     * Maps only DOWN, MOVE and UP to names; any other action code, including ones carrying
     * pointer-index bits, yields an empty string.
     */
    private String getActionName(int action) {
        String actionName = "";
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                actionName = "ACTION_DOWN";
                break;
            case MotionEvent.ACTION_MOVE:
                actionName = "ACTION_MOVE";
                break;
            case MotionEvent.ACTION_UP:
                actionName = "ACTION_UP";
                break;
            default:
        }
        return actionName;
    }

}
