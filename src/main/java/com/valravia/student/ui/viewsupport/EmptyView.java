/*
 * Builds two full-size layers stacked in one frame: a centered progress bar, and a centered column
 * of icon, text and button. showProgress and showEmpty each make the whole view visible and show
 * exactly one layer, while hide takes the view out of layout. The icon and button start hidden and
 * their setters switch them on, so showEmpty with arguments sets every part before it reveals the
 * column.
 */
package com.valravia.student.ui.viewsupport;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The page shown in place of a list or screen that has nothing to show: either a progress
 * indicator (showProgress) or an icon, an instruction and an optional button (showEmpty).
 */
public class EmptyView extends FrameLayout {
    private LinearLayout progressLayout;
    private LinearLayout emptyLayout;
    private ImageView iconView;
    private TextView instructionView;
    private Button button;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressLayout = new LinearLayout(context);
        progressLayout.setGravity(Gravity.CENTER);
        progressLayout.addView(new ProgressBar(context));
        // -1 is MATCH_PARENT on both sides, so each layer fills the frame and lies over the other.
        addView(progressLayout, new LayoutParams(-1, -1));

        emptyLayout = new LinearLayout(context);
        emptyLayout.setOrientation(LinearLayout.VERTICAL);
        emptyLayout.setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        emptyLayout.addView(iconView);
        instructionView = new TextView(context);
        instructionView.setGravity(Gravity.CENTER);
        // The default instruction, kept until setEmptyLayoutInstructionText or showEmpty replaces
        // it.
        instructionView.setText("暂无数据");
        emptyLayout.addView(instructionView);
        button = new Button(context);
        button.setVisibility(GONE);
        emptyLayout.addView(button);
        addView(emptyLayout, new LayoutParams(-1, -1));
        // The empty column is the layer shown at first; showProgress swaps in the spinner.
        progressLayout.setVisibility(GONE);
    }

    public LinearLayout getProgressLayout() {
        return progressLayout;
    }

    public void showProgress() {
        setVisibility(VISIBLE);
        // The other layer must be hidden because both layers are MATCH_PARENT and would draw on
        // top of each other.
        emptyLayout.setVisibility(GONE);
        progressLayout.setVisibility(VISIBLE);
    }

    public void showEmpty() {
        setVisibility(VISIBLE);
        progressLayout.setVisibility(GONE);
        emptyLayout.setVisibility(VISIBLE);
    }

    /** Shows the empty page with this icon (0 for none), text and button (null for none). */
    public void showEmpty(int icon, String text, String buttonText, OnClickListener listener) {
        // 0 is never a valid resource id, so it means "no icon" and hides any icon left over from
        // an earlier call.
        if (icon != 0) {
            setEmptyLayoutIcon(icon);
        } else {
            hideEmptyLayoutIcon();
        }
        setEmptyLayoutInstructionText(text);
        // A null or empty buttonText hides the button, but the listener is still set on it.
        setEmptyLayoutButtonText(buttonText);
        setOnButtonClickListener(listener);
        showEmpty();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setEmptyLayoutIcon(int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(VISIBLE);
    }

    /**
     * Width and height are in pixels; the column's gravity still centers the icon.
     */
    public void setEmptyLayoutIconSize(int width, int height) {
        iconView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    public void hideEmptyLayoutIcon() {
        iconView.setVisibility(GONE);
    }

    public void setEmptyLayoutInstructionText(String text) {
        instructionView.setText(text);
    }

    public void setEmptyLayoutInstructionText(int resId) {
        instructionView.setText(resId);
    }

    public void setEmptyLayoutButtonText(String text) {
        button.setText(text);
        // Visibility follows the text, so callers pass null or "" to show no button.
        button.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setEmptyLayoutButtonText(int resId) {
        // The string is resolved first so that resource texts follow the same visibility rule.
        setEmptyLayoutButtonText(getResources().getString(resId));
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
