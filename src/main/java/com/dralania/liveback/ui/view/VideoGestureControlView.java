/*
 * Feeds every touch to a GestureDetector and turns its callbacks into listener calls. The first
 * scroll of a gesture fixes the mode, based on the direction of travel since the down event and on
 * where the gesture started. Later scrolls in the same gesture keep that mode even if the finger
 * turns. On release or cancel after any scroll, scrollUp tells the listener the swipe has ended,
 * and the mode is reset for the next gesture.
 */
package com.dralania.liveback.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * The gesture layer over the video: a horizontal swipe seeks, a vertical one on the left half sets
 * brightness and on the right half volume; taps and double taps go to the listener.
 */
public class VideoGestureControlView extends View {
    /**
     * NONE means no scroll has happened yet in the current gesture.
     */
    private static final int NONE = 0, PROGRESS = 1, BRIGHTNESS = 2, VOLUME = 3;
    private VideoGestureControlListener listener;
    private final GestureDetector detector;
    private int scrollMode = NONE;

    public interface VideoGestureControlListener {
        void onDown(MotionEvent e);

        void slideProgress(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void changeBrightness(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void changeVolume(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void scrollUp();

        void onDoubleTap();

        void singleClick(MotionEvent e);
    }

    public VideoGestureControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scrollMode = NONE;
                if (listener != null) listener.onDown(e);
                // Returning true from onDown is what makes the detector go on to report scrolls
                // and taps for this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A scroll whose start event is null is ignored and does not set a mode.
                if (listener == null || e1 == null) return false;
                if (scrollMode == NONE) {
                    // Ties count as horizontal, so a drag of 30 px right and 30 px down seeks.
                    // Otherwise the side of the start point decides: on a view 1080 px wide, a
                    // start at x 400 adjusts brightness and a start at x 700 adjusts volume.
                    if (Math.abs(e2.getX() - e1.getX()) >= Math.abs(e2.getY() - e1.getY())) {
                        scrollMode = PROGRESS;
                    } else {
                        scrollMode = e1.getX() < getWidth() / 2f ? BRIGHTNESS : VOLUME;
                    }
                }
                if (scrollMode == PROGRESS) {
                    listener.slideProgress(e1, e2, distanceX, distanceY);
                } else if (scrollMode == BRIGHTNESS) {
                    listener.changeBrightness(e1, e2, distanceX, distanceY);
                } else {
                    listener.changeVolume(e1, e2, distanceX, distanceY);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Only confirmed single taps are sent, so a double tap does not also produce a
                // single click.
                if (listener != null) listener.singleClick(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) listener.onDoubleTap();
                return true;
            }
        });
    }

    public void setVideoGestureControlListener(VideoGestureControlListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        int action = event.getAction();
        // This check runs after the detector, so the last scroll callback comes before scrollUp;
        // taps leave the mode at NONE and send no scrollUp.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrollMode != NONE) {
            scrollMode = NONE;
            if (listener != null) listener.scrollUp();
        }
        // Falls back to View's own handling when the detector did not consume the event.
        return handled || super.onTouchEvent(event);
    }
}
