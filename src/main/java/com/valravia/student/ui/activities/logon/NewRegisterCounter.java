/*
 * Countdown for a send-code button: startTime greys the button and starts the timer, each tick
 * disables it and shows the remaining whole seconds, and finishing re-enables it, restores
 * normalText and notifies the OnButtonColorListener. The button and listener can be swapped or
 * detached through the setters and release. Every callback checks them for null, so a detached
 * counter keeps running without touching views.
 */
package com.valravia.student.ui.activities.logon;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;

public class NewRegisterCounter extends CountDownTimer {

    private Button button;
    private boolean state;
    /**
     * Set on the first tick, not by startTime, and cleared in onFinish before the listener is
     * called, so the listener sees false.
     */
    private boolean isRunning = false;

    private String normalText = "获取验证码";
    private String unUseableText;


    private OnButtonColorListener listener;

    public void setNormalText(String normalText) {
        this.normalText = normalText;
    }

    public void setUnUseableText(String unUseableText) {
        this.unUseableText = unUseableText;
    }

    public NewRegisterCounter(long millisInFuture, long countDownInterval, Button button,
                              OnButtonColorListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
        this.button = button;
    }

    public void setButton(Button button) {
        this.button = button;
    }

    public void setOnButtonColorListener(OnButtonColorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        isRunning = false;
        if(button != null) {
            button.setEnabled(true);
            button.setText(normalText);
        }
        if (listener != null)
            listener.onFinish();
    }

    public void finish() {
        // Cancels the timer first so no later tick or second onFinish follows; state also blocks
        // any tick still pending.
        super.cancel();
        state = true;
        onFinish();
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void startTime() {
        state = false;
        if(button != null)
            button.setTextColor(Color.parseColor("#9d9e9e"));
        start();
    }

    public void onTick(long millisUntilFinished) {
        isRunning = true;
        if (!state && button != null) {
            button.setEnabled(false);
            if (TextUtils.isEmpty(unUseableText)) {
                button.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            } else {
                button.setText(millisUntilFinished / 1000 + unUseableText);
            }
        }
    }


    public interface OnButtonColorListener {
        void onFinish();
    }

    public void release() {
        this.button = null;
        this.listener = null;
    }
}
