/*
 * A SeekBar whose maximum is the video length in seconds and which paints the mark list as dots on
 * its track. invalidateMarkPoint replaces the list and setMarkProgress sets the scale, and both
 * redraw the bar. When a point-click listener is set, each touch first goes through a hit test. A
 * press and release on a dot goes to that listener and never reaches the SeekBar, while other
 * touches seek as usual. clickedIndex draws the last tapped dot at double size until the list
 * changes or setClickNothing clears it.
 */
package com.dralania.liveback.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.dralania.liveback.ui.listener.OnMarkPointSeekBarChangeListener;
import com.dralania.liveback.ui.listener.OnPointClickListener;
import com.zenberix.player.bean.CloudMarkPointModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The replay's seek bar (seconds): it draws the marks on the track (the user's own orange, the
 * course's white) and reports a tap on one of them instead of seeking there.
 */
public class MarkPointView extends SeekBar {
    private final List<CloudMarkPointModel.MarkPoint> markPoints = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The dot radius is 3dp converted to pixels; a tap within three radii (9dp) of a dot, measured
     * horizontally, counts as a hit.
     */
    private final float radius;
    private OnPointClickListener onPointClickListener;
    /**
     * The index of the dot under the current press, or -1 when the gesture did not start on a dot.
     */
    private int pressedIndex = -1;
    private int clickedIndex = -1;

    public MarkPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    /**
     * Adapts the mark listener to the SeekBar's own listener; the listener must not be null,
     * because every callback forwards to it without a check.
     */
    public void setOnMarkPointSeekBarChangeListener(final OnMarkPointSeekBarChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
    }

    public void setOnPointClickListener(OnPointClickListener listener) {
        this.onPointClickListener = listener;
    }

    /** The scale of the bar: the video's duration in seconds. */
    public void setMarkProgress(int duration) {
        setMax(duration);
        invalidate();
    }

    public void invalidateMarkPoint(List<CloudMarkPointModel.MarkPoint> points) {
        markPoints.clear();
        if (points != null) {
            markPoints.addAll(points);
        }
        // Both indices referred to the old list, so they are reset to keep them from pointing past
        // the end of the new one.
        clickedIndex = -1;
        pressedIndex = -1;
        invalidate();
    }

    public void setClickNothing() {
        clickedIndex = -1;
        invalidate();
    }

    private float pointX(CloudMarkPointModel.MarkPoint point) {
        int track = getWidth() - getPaddingLeft() - getPaddingRight();
        // Maps a second to an x position. A mark later than max is clamped to the track's end, and
        // a max of zero or less puts every dot at the left padding. For example, with width 1000,
        // padding 20 on each side, max 600 and second 150, the result is 20 + 960 × 150 / 600 =
        // 260.
        return getPaddingLeft() + (getMax() <= 0 ? 0 : track * Math.min(point.second, getMax()) / (float) getMax());
    }

    private int pointAt(float x) {
        for (int i = 0; i < markPoints.size(); i++) {
            // The first dot within range wins, so among overlapping dots the earliest in the list
            // is chosen; only x is tested, so any y on the bar can hit.
            if (Math.abs(pointX(markPoints.get(i)) - x) <= radius * 3) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dots are drawn on the vertical centre of the view.
        float y = getHeight() / 2f;
        for (int i = 0; i < markPoints.size(); i++) {
            paint.setColor("0".equals(markPoints.get(i).pointType) ? Color.rgb(0xFF, 0x8C, 0x1A) : Color.WHITE);
            canvas.drawCircle(pointX(markPoints.get(i)), y, i == clickedIndex ? radius * 2 : radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a point-click listener, the bar acts as a plain SeekBar and its dots only draw.
        if (onPointClickListener != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pressedIndex = pointAt(event.getX());
            }
            // Once a press starts on a dot, the whole gesture is consumed. Dragging from a dot
            // does not seek, moves are swallowed, and the release reports the dot that was pressed
            // wherever the finger ends up.
            if (pressedIndex >= 0) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    clickedIndex = pressedIndex;
                    pressedIndex = -1;
                    invalidate();
                    // The x passed to the listener is the dot's centre in this view's coordinates.
                    onPointClickListener.click(clickedIndex, pointX(markPoints.get(clickedIndex)), markPoints.get(clickedIndex));
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    pressedIndex = -1;
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
