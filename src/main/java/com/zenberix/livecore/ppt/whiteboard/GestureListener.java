/*
 * Turns single-finger gestures on the whiteboard into drawing, erasing, panning and tap callbacks.
 * Each callback checks the view's mode: with animateTouchEnable on, a down starts a shape on the
 * view's ShapeHandler and each scroll extends it; with it off, scrolls move the view's shared
 * offset Point, which LPWhiteBoardView.drawPage and its touch-up logic then use to pan and flip
 * pages. Eraser mode overrides both on a confirmed single tap. Single taps reach the view's
 * listener at most once per second: tapAllowed is cleared on delivery and a TapResetSubscriber
 * sets it back when an Rx timer fires. Most callbacks return isAnimateTouchEnable(), so the
 * detector reports events as consumed only while drawing.
 */
package com.zenberix.livecore.ppt.whiteboard;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class GestureListener extends GestureDetector.SimpleOnGestureListener {

    private final LPWhiteBoardView view;

    /**
     * Gate for delivering single taps; it stays false from one delivered tap until the one-second
     * timer resets it, so further taps in that window are dropped.
     */
    public boolean tapAllowed = true;

    public GestureListener(LPWhiteBoardView view) {
        this.view = view;
    }

    // 双击
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (view.readDoubleTapListener(view) != null) {
            view.readDoubleTapListener(view).onDoubleTap(view);
        }
        return view.isAnimateTouchEnable();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // 防止滑动期间双指事件的干扰
        if (e.getPointerCount() != 1) {
            // A down with more than one pointer returns at once, so a second finger never starts a
            // shape or halts a running settle animation.
            return true;
        }

        // In drawing mode (not eraser) the down point opens a new shape on the touch thread;
        // otherwise any running scroll animation is stopped so the page stays where the finger
        // caught it.
        if (view.isAnimateTouchEnable() && view.getTouchHandler(view) != null && !this.view.isEraserMode()) {
            view.getTouchHandler(view).startShape((int) e.getX(), (int) e.getY());
        } else {
            if (view.getScroller(view) != null) {
                view.getScroller(view).stopScroll();
            }
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (view.isAnimateTouchEnable()) {
            // The eraser acts on taps only, so dragging in eraser mode changes nothing.
            if (this.view.isEraserMode()) {
                return true;
            }
            int x = (int) e2.getX();
            int y = (int) e2.getY();
            // moveShape is ignored unless startShape already moved drawState out of -1, so this
            // depends on the preceding onDown.
            view.getTouchHandler(view).moveShape(x, y);
        } else {
            // With flipping off, the drag is consumed but the page does not move.
            if (!view.readFlipEnabled(view)) {
                return true;
            }

            if (view.getPages(view) == null)
                return false;
            LPWhiteBoardView.PageItem page = view.getPages(view)[view.getCurrentIndex(view)];
            if (page == null)
                return false;

            // 算出图片高度以居中对齐
            int height = (int) (LPWhiteBoardView.PageItem.getPageHeightOf(page) * LPWhiteBoardView.PageItem.getScaleOf(page));
            // 水平滚动
            view.getOffset(view).x -= distanceX;
            // Vertical panning happens only when the scaled page is taller than the view, and it
            // is clamped to half the overflow, e.g. scaled height 1500 in a 1000 px view gives p =
            // 250 and y in [-250, 250]; the halving is integer division, so an overflow of 501
            // also gives 250.
            if (height > view.readViewHeight(view)) {
                // 上下滚动
                view.getOffset(view).y -= distanceY;
                float p = (height - view.readViewHeight(view)) / 2;
                view.getOffset(view).y = (int) Math.max(-p, Math.min(p, view.getOffset(view).y));
            } else {
                // A page that fits vertically is centred, so any vertical pan is dropped.
                view.getOffset(view).y = 0;
            }

            // A positive x reveals the previous page and a negative x the next. On the first page
            // x cannot go positive, and if that page is also the only one or sits at the maxPage
            // cap, horizontal panning is locked at 0. On the last page or at the cap, x cannot go
            // negative.
            if (view.getCurrentIndex(view) == 0) {
                view.getOffset(view).x = Math.min(0, view.getOffset(view).x);
                if (view.getPages(view) != null && (view.getPages(view).length == 1 || view.getCurrentIndex(view) >= view.readMaxPage(view))) {
                    view.getOffset(view).x = 0;
                }
            } else if (view.getCurrentIndex(view) == view.getPages(view).length - 1 || view.getCurrentIndex(view) >= view.readMaxPage(view)) {
                view.getOffset(view).x = Math.max(0, view.getOffset(view).x);
            }
            // postDraw drops any pending draw message first, so rapid scroll events collapse into
            // one redraw.
            view.getDrawHandler(view).postDraw();
        }
        return view.isAnimateTouchEnable();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return this.view.isAnimateTouchEnable();

    }


    /**
     * Static setter used by TapResetSubscriber; it returns the value it stored.
     */
    public static boolean setTapAllowed(GestureListener listener, boolean tapAllowed) {
        listener.tapAllowed = tapAllowed;
        return tapAllowed;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // In eraser mode a tap removes the topmost shape under the finger on the touch thread and
        // always reports the event as consumed.
        if (this.view.isEraserMode()) {
            this.view.getTouchHandler(view).eraseShapeAt((int) e.getX(), (int) e.getY());
            return true;
        } else if (view.readSingleTapListener(view) != null && tapAllowed) {
            view.readSingleTapListener(view).onSingleTap(view);
            tapAllowed = false;

            // A one-second timer observed on the main thread re-enables taps; its Disposable is
            // kept on the view so release() can cancel it, and it replaces any earlier one stored
            // there.
            view.setDisposable(view, Observable.timer(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new TapResetSubscriber(GestureListener.this)));
        }

        return view.isAnimateTouchEnable();
    }

}
