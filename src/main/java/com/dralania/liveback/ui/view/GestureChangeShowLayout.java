/*
 * Builds a dimmed vertical panel in code, with an icon, a seek text and a horizontal progress bar
 * stacked and centred. The caller picks whether the text or the bar shows, fills it in, and then
 * calls show. Each show restarts a one-second timer, so the panel disappears one second after the
 * last update in a run of updates rather than after the first.
 */
package com.dralania.liveback.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The panel that shows what a swipe changes: an icon with the seek target ("01:02 / 10:00") or a
 * 12-step bar for brightness and volume. It hides itself a second after the last change.
 */
public class GestureChangeShowLayout extends LinearLayout {
    private static final int HIDE_DELAY = 1000;
    private final ImageView icon;
    private final TextView duration;
    private final ProgressBar progressBar;
    /**
     * Posted on the view's own handler; show removes and re-posts it, so only the timer from the
     * latest update can fire.
     */
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public GestureChangeShowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        icon = new ImageView(context);
        duration = new TextView(context);
        duration.setTextColor(Color.WHITE);
        // The horizontal style has to be passed as the default style attribute, because the plain
        // ProgressBar constructor gives a spinner that shows no progress.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Progress values run from 0 to 12, and ProgressBar clamps any value set outside that
        // range.
        progressBar.setMax(12);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(duration, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The panel stays hidden until the first call to show.
        setVisibility(GONE);
    }

    public void setImageResource(int resId) {
        icon.setImageResource(resId);
    }

    /** Shows the seek text instead of the bar. */
    public void setDurationVisiBility() {
        duration.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    /** Shows the bar instead of the seek text. */
    public void setPBVisibility() {
        duration.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    public void setControalDuration(String current, String total) {
        duration.setText(current + " / " + total);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void show() {
        setVisibility(VISIBLE);
        // A pending hide is cancelled first; without this, an earlier timer would hide the panel
        // while the swipe is still going on.
        removeCallbacks(hide);
        postDelayed(hide, HIDE_DELAY);
    }
}
