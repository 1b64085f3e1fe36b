/*
 * Builds a modal alert whose settings can be given before or after show(). Each setter stores its
 * value and, once onCreate has found the views, also applies it; onCreate then replays every
 * stored value. Showing restores the window alpha and plays the entry animation on the content
 * view. Closing through cancel(), a button or dismissWithAnimation fades the window out and plays
 * the exit animation. Only when that animation ends does the posted callback call the base cancel
 * or dismiss, chosen by mCloseFromCancel.
 */
package com.common.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.TextView;

import com.solsalix.lib.dialog.R;

/**
 * Sweet-alert style dialog: a title, a content text, an icon for its type, and confirm, cancel
 * and neutral buttons. A button click calls its listener, then closes the dialog.
 */
public class AlertDialog extends Dialog implements View.OnClickListener {
    /**
     * Chooses which icon frame onCreate shows; NORMAL_TYPE, like any value not listed here, shows
     * none.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;

    /**
     * The window's content frame, the whole panel, which both modal animations run on.
     */
    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    /**
     * The alpha read in onCreate; onStart puts it back because the exit fade leaves the window at
     * 0.
     */
    private float windowAlpha;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private Button mConfirmButton;
    private Button mCancelButton;
    private Button mNeutralButton;
    private View mNoTipView;

    /**
     * These fields hold what the setters were given, so onCreate can apply values set before the
     * views existed.
     */
    private int mAlertType;
    private String mTitleText;
    private CharSequence mContentText;
    private int mContentGravity = Gravity.CENTER;
    private String mConfirmText;
    private String mCancelText;
    private String mNeutralText;
    private int mNeutralBackgroundRes;
    private boolean mShowCancel;
    private boolean mShowNeutral;
    private boolean mShowNoTip;
    /**
     * Set at close time: true ends in the base cancel, which also runs any cancel listener, and
     * false ends in the base dismiss.
     */
    private boolean mCloseFromCancel;
    private OnClickListener mConfirmClickListener;
    private OnClickListener mCancelClickListener;
    private OnClickListener mNeutralClickListener;

    public AlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public AlertDialog(Context context, int alertType) {
        super(context, R.style.alert_dialog);
        // Back press cancels; an outside touch does not until setCanceledOnTouchOutsidePanel(true)
        // is called.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        mAlertType = alertType;
        // The casts require both resources to load as animation sets.
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden first, so the panel stays out of sight until the window is removed.
                mDialogView.setVisibility(View.GONE);
                // Posted so the animation callback ends before the window goes; super.cancel()
                // and super.dismiss() skip the overridden cancel(), which would animate again.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            AlertDialog.super.cancel();
                        } else {
                            AlertDialog.super.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Fades the window out with the panel; onStart restores the alpha for a reshown dialog.
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // interpolatedTime runs from 0 to 1, so the alpha falls from 1 to 0; at an
                // interpolated time of 0.25 it is 0.75.
                params.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(params);
            }
        };
        mOverlayOutAnim.setDuration(120);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_alert_dialog);
        // The content frame holds the whole inflated layout, so animating it moves the full panel.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mContentTextView = (TextView) findViewById(R.id.content_text);
        mConfirmButton = (Button) findViewById(R.id.confirm_button);
        mCancelButton = (Button) findViewById(R.id.cancel_button);
        mNeutralButton = (Button) findViewById(R.id.neutral_button);
        mNoTipView = findViewById(R.id.no_tip_checkbox);
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mNeutralButton.setOnClickListener(this);
        // At most one icon frame is visible, the one matching the alert type.
        findViewById(R.id.error_frame).setVisibility(mAlertType == ERROR_TYPE ? View.VISIBLE : View.GONE);
        findViewById(R.id.success_frame).setVisibility(mAlertType == SUCCESS_TYPE ? View.VISIBLE : View.GONE);
        findViewById(R.id.warning_frame).setVisibility(mAlertType == WARNING_TYPE ? View.VISIBLE : View.GONE);
        findViewById(R.id.progress_dialog).setVisibility(mAlertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        // A progress dialog has no buttons; the others always show confirm.
        mConfirmButton.setVisibility(mAlertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
        // Applies what was set before show(); the setters only store it until the views exist.
        setTitleText(mTitleText);
        setContentText(mContentText);
        setContentGravity(mContentGravity);
        setConfirmText(mConfirmText);
        setCancelText(mCancelText);
        showCancelButton(mShowCancel);
        setNeutralText(mNeutralText);
        showNeutralButton(mShowNeutral);
        // A zero id means none was set, so the layout's own background stays.
        if (mNeutralBackgroundRes != 0) {
            setNeutralBackgroundRes(mNeutralBackgroundRes);
        }
        showNoTip(mShowNoTip);
        // Read after the style has set up the window and before any fade, so this is the value to
        // return to.
        windowAlpha = getWindow().getAttributes().alpha;
    }

    /**
     * An empty title hides the title view.
     */
    public AlertDialog setTitleText(String text) {
        // A null title counts as empty and also hides the view; before onCreate the text is only
        // stored.
        mTitleText = text;
        if (mTitleTextView != null) {
            mTitleTextView.setText(mTitleText);
            mTitleTextView.setVisibility(TextUtils.isEmpty(mTitleText) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    /**
     * Plain or styled text; empty text hides the content view.
     */
    public AlertDialog setContentText(CharSequence text) {
        // Null also hides the view; styled text keeps its spans because it is set as given.
        mContentText = text;
        if (mContentTextView != null) {
            mContentTextView.setText(mContentText);
            mContentTextView.setVisibility(TextUtils.isEmpty(mContentText) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public AlertDialog setContentGravity(int gravity) {
        mContentGravity = gravity;
        // Gravity applies to the content text view only.
        if (mContentTextView != null) {
            mContentTextView.setGravity(gravity);
        }
        return this;
    }

    /**
     * A null text keeps the default label.
     */
    public AlertDialog setConfirmText(String text) {
        mConfirmText = text;
        if (mConfirmButton != null && mConfirmText != null) {
            mConfirmButton.setText(mConfirmText);
        }
        return this;
    }

    /**
     * A non-empty text also shows the cancel button.
     */
    public AlertDialog setCancelText(String text) {
        mCancelText = text;
        // Empty text leaves the button's visibility as it was; only non-empty text forces it on.
        // setCancelText("No") before show makes onCreate show the button.
        if (!TextUtils.isEmpty(text)) {
            mShowCancel = true;
        }
        // Once the views exist, a null text leaves both the label and the visibility untouched.
        if (mCancelButton != null && mCancelText != null) {
            mCancelButton.setText(mCancelText);
            showCancelButton(mShowCancel);
        }
        return this;
    }

    public AlertDialog setNeutralText(String text) {
        mNeutralText = text;
        // Unlike setCancelText, this does not show the button; showNeutralButton(true) is also
        // needed.
        if (mNeutralButton != null && mNeutralText != null) {
            mNeutralButton.setText(mNeutralText);
        }
        return this;
    }

    public AlertDialog showCancelButton(boolean isShow) {
        mShowCancel = isShow;
        if (mCancelButton != null) {
            mCancelButton.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public AlertDialog showNeutralButton(boolean isShow) {
        mShowNeutral = isShow;
        if (mNeutralButton != null) {
            mNeutralButton.setVisibility(mShowNeutral ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public AlertDialog setNeutralBackgroundRes(int resId) {
        // Stored so that onCreate can apply it when it is called before show().
        mNeutralBackgroundRes = resId;
        if (mNeutralButton != null) {
            mNeutralButton.setBackgroundResource(resId);
        }
        return this;
    }

    /**
     * Shows or hides the "don't remind me again" check box; it starts hidden.
     */
    public AlertDialog showNoTip(boolean isShow) {
        mShowNoTip = isShow;
        if (mNoTipView != null) {
            mNoTipView.setVisibility(mShowNoTip ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public AlertDialog setCanceledOnTouchOutsidePanel(boolean b) {
        setCanceledOnTouchOutside(b);
        return this;
    }

    public AlertDialog setConfirmClickListener(OnClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public AlertDialog setCancelClickListener(OnClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public AlertDialog setNeutralClickListener(OnClickListener listener) {
        mNeutralClickListener = listener;
        return this;
    }

    @Override
    protected void onStart() {
        // Runs each time the dialog is shown, so a dialog that was closed with the fade and shown
        // again gets its alpha back and replays the entry animation.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = windowAlpha;
        getWindow().setAttributes(params);
        mDialogView.setVisibility(View.VISIBLE);
        mDialogView.startAnimation(mModalInAnim);
    }

    /**
     * Back press and outside touch close with the exit animation.
     */
    @Override
    public void cancel() {
        // The base cancel, with its cancel listener, runs only when the exit animation ends.
        dismissWithAnimation(true);
    }

    public void dismissWithAnimation() {
        // Ends in the base dismiss, so no cancel listener runs.
        dismissWithAnimation(false);
    }

    private void dismissWithAnimation(boolean fromCancel) {
        // Needs the views from onCreate, so it only works after show(); the flag tells the
        // end-of-animation callback which base close to call.
        mCloseFromCancel = fromCancel;
        // The fade is started on the confirm button only so that a view runs it; its
        // transformation changes the window alpha, not the button.
        mConfirmButton.startAnimation(mOverlayOutAnim);
        mDialogView.startAnimation(mModalOutAnim);
    }

    @Override
    public void onClick(View v) {
        OnClickListener listener = null;
        // Buttons are told apart by view id, each with its own listener.
        if (v.getId() == R.id.confirm_button) {
            listener = mConfirmClickListener;
        } else if (v.getId() == R.id.cancel_button) {
            listener = mCancelClickListener;
        } else if (v.getId() == R.id.neutral_button) {
            listener = mNeutralClickListener;
        }
        if (listener != null) {
            // The listener runs while the dialog is still showing, before any exit animation
            // starts.
            listener.onClick(this);
        }
        // A listener that already dismissed the dialog leaves nothing to animate.
        if (isShowing()) {
            // Always takes the dismiss path, so even the cancel button does not fire the dialog's
            // cancel listener.
            dismissWithAnimation();
        }
    }

    /**
     * Receives the dialog itself, so a listener can read it or close it at once; calling dismiss()
     * there skips the exit animation.
     */
    public interface OnClickListener {
        void onClick(AlertDialog dialog);
    }
}
