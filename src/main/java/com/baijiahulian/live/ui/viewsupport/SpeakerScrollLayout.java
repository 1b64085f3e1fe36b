/*
 * A frame layout that the user can drag around the screen in landscape when it is not locked; on
 * release it snaps to the top or bottom edge. LPConfiguration turns dragging on or off.
 * onInterceptTouchEvent takes a gesture away from the children only when it moves mostly
 * vertically. onTouchEvent then moves the view with layout(), clamps it to the display bounds and
 * copies the position into the lpFeedback margins. Those margins are RelativeLayout parameters, so
 * the stored position takes effect inside a RelativeLayout parent.
 */
package com.baijiahulian.live.ui.viewsupport;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SpeakerScrollLayout extends FrameLayout {

    /**
     * dx and dy are the finger movement per event. lastX and lastY are the last raw screen
     * position, shared by both touch handlers. marginLeft is the left edge after the last move and
     * is reused on release.
     */
    private int dx, dy, lastX = 0, lastY = 0, marginLeft = 0;
    /**
     * Stays false until LPConfiguration is called, so dragging is off by default.
     */
    private boolean lpSpeakerViewCanMove;
    private Context context;
    private int lastInterceptX = 0;// 上次触碰控件时的x轴坐标
    private int lastInterceptY = 0;// 上次触碰控件时的y轴坐标
    private boolean isShouldIntercept = true;
    private int interceptDx = 0;// 此次拦截位移x轴距离
    private int interceptDy = 0;// 此次拦截位移y轴距离
    /**
     * Number of pixels by which vertical movement must exceed horizontal movement before the
     * gesture is taken from the children.
     */
    private int threshold = 3;// 判定为拖动的阈值

    /**
     * One params object is reused for every move, so its margins always hold the latest position.
     */
    RelativeLayout.LayoutParams lpFeedback = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

    public SpeakerScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScreenParam(context);
        this.context = context;
    }

    private void initScreenParam(Context context) {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });
    }

    /**
     * Dragging is allowed only in landscape with islocked false; landscape while locked gives
     * false, and portrait always gives false.
     */
    public void LPConfiguration(Configuration newConfig, boolean islocked) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (islocked) {
                lpSpeakerViewCanMove = false;
            } else {
                lpSpeakerViewCanMove = true;
            }
        } else {  //竖分辨率下，禁用拖动
            lpSpeakerViewCanMove = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With dragging off, touches get normal FrameLayout handling.
        if (!lpSpeakerViewCanMove) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Uses raw screen coordinates, so the view's own movement does not change the
                // measured finger position.
                dx = (int) event.getRawX() - lastX;
                dy = (int) event.getRawY() - lastY;
                int left = getLeft() + dx;
                int top = getTop() + dy;
                int right = getRight() + dx;
                int bottom = getBottom() + dy;

                // The clamps keep the view's size. For example, with width 200 on a 1080-wide
                // screen, a left of 950 gives a right of 1150, which is pinned to 1080, so left
                // becomes 880.
                if (left < 0) {
                    left = 0;
                    right = left + getWidth();
                }

                if (right > getScreenWidth()) {
                    right = getScreenWidth();
                    left = right - getWidth();
                }

                if (top < 0) {
                    top = 0;
                    bottom = top + getHeight();
                }

                if (bottom >= getScreenHeight()) {
                    bottom = getScreenHeight();
                    top = getScreenHeight() - getHeight();
                }

                //让X，Y点楼布局，重置控件摆放位置，此处为移动控件位置
                layout(left, top, right, bottom);

                // Copying the position into the margins makes a later layout pass keep it instead
                // of snapping the view back.
                lpFeedback.setMargins(left, top, 0, 0);
                this.setLayoutParams(lpFeedback);
                marginLeft = left;
                // Resets the reference point so each MOVE delta counts only the movement since the
                // previous event.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                //控件已移动至中上或中下时，
                if (getTop() > (getScreenHeight() - getHeight()) / 2) {
                    lpFeedback.setMargins(marginLeft, getScreenHeight() - getHeight(), 0, 0);
                } else {
                    lpFeedback.setMargins(marginLeft, 0, 0, 0);
                }
                this.setLayoutParams(lpFeedback);
                break;
        }
        // While dragging is enabled, every event is consumed, including actions the switch
        // ignores.
        return true;
    }

    /**
     * 视频窗口还原至左上角
     */
    public void LPSpeakerRecover() {
        // Resets only the margins; whether dragging is enabled is left as it is.
        lpFeedback.topMargin = 0;
        lpFeedback.leftMargin = 0;
        this.setLayoutParams(lpFeedback);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With dragging off, the children receive every touch.
        if (!lpSpeakerViewCanMove) {
            return false;
        }

        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN is never intercepted, so the children see the press, but it still sets
                // lastX and lastY for onTouchEvent. Because of that, the first MOVE handled there
                // covers the whole distance since the press.
                lastX = (int) ev.getRawX();// 获取触碰点X坐标
                lastY = (int) ev.getRawY();
                lastInterceptX = x;
                lastInterceptY = y;
                isShouldIntercept = false;
                break;
            case MotionEvent.ACTION_MOVE:
                interceptDx = x - lastInterceptX;
                interceptDy = y - lastInterceptY;
                // 根据水平和竖直偏移量来判断是否应该拦截
                if (Math.abs(interceptDy) - Math.abs(interceptDx) > threshold) {
                    isShouldIntercept = true;
                } else {
                    isShouldIntercept = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                isShouldIntercept = false;
                break;
            default:
                break;
        }
        return isShouldIntercept;
    }

    /**
     * Reads the default display size on every call, so the value follows the current rotation.
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    private int getScreenHeight() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }
}
