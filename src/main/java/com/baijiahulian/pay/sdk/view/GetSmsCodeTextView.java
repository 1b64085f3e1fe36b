/*
 * A text view that, when clicked, starts a 60-second countdown. During it the view shows the
 * seconds left and stays disabled, then re-enables itself. One static Handler drives every
 * instance: each COUNT_DOWN message carries the view and its remaining seconds and reposts itself
 * a second later. A BREAK message clears all queued messages and restores the view. The tag holds
 * a Boolean that is true while counting, and setEnabled refuses to enable the view while it is
 * true.
 */
package com.baijiahulian.pay.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;

/**
 * 获取短信验证码TextView
 * 重复点击60s内disable
 */
public class GetSmsCodeTextView extends TextView implements View.OnClickListener {

    private interface CODE {
        int BREAK = 0;
        int COUNT_DOWN = 1;
    }

    private static final int MAX_WAIT_SEC = 60;

    /**
     * Shared by all instances, so a BREAK for one view also drops the pending countdown messages
     * of every other view.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            TextView tv = (TextView) msg.obj;
            if (msg.what == CODE.BREAK) {
                removeCallbacksAndMessages(null);
                // The tag is cleared before setEnabled(true), otherwise the override would ignore
                // the enable.
                tv.setTag(false);
                tv.setEnabled(true);
                tv.setText(tv.getContext().getString(R.string.pay_sdk_get_sms_code));
                return;
            }
            int left_second = msg.arg1;

            // At zero the re-get prompt is shown and nothing more is posted. Starting from 60, the
            // view shows 60 down to 1, one second apart.
            if (left_second == 0) {
                tv.setTag(false);
                tv.setEnabled(true);
                tv.setText(tv.getContext().getString(R.string.pay_sdk_re_get_sms_code));
            } else {
                tv.setTag(true);
                tv.setText(String.format(tv.getContext().getString(R.string.pay_sdk_resend_sms_code), left_second));
                Message m = mHandler.obtainMessage(CODE.COUNT_DOWN, --left_second, 0, tv);
                mHandler.sendMessageDelayed(m, 1000);
            }
        }
    };

    private OnClickListener mOuterListener;
    private OnCheckListener mCheckListener;

    public GetSmsCodeTextView(Context context) {
        super(context);
        init();
    }

    public GetSmsCodeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public GetSmsCodeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Sets the tag to false first, because setEnabled casts it to Boolean.
        super.setTag(false);
        setText(getContext().getString(R.string.pay_sdk_get_sms_code));
        setTextColor(getResources().getColorStateList(R.color.selector_pay_sdk_text_send_sms));
        super.setOnClickListener(this);
    }

    public void registerOnClickListener(OnClickListener listener) {
        this.mOuterListener = listener;
    }

    public void registerCheckListener(OnCheckListener listener) {
        this.mCheckListener = listener;
    }

    /**
     * 处于倒计时阶段的时候，不能被重新启用
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Disabling always goes through; only enabling while the tag is true is ignored.
        if ((Boolean) getTag() && enabled)
            return;
        super.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        //只有在处于能被点击的状态的时候，才开始倒计时
        if (!isEnabled())
            return;
        // The check listener can veto the countdown, and the outer listener hears only about
        // clicks that start one.
        if (mCheckListener != null && !mCheckListener.shouldCountDown())
            return;

        setEnabled(false);
        // The first COUNT_DOWN message sets the tag to true, which from then on blocks
        // re-enabling.
        mHandler.sendMessage(mHandler.obtainMessage(CODE.COUNT_DOWN, MAX_WAIT_SEC, 0, this));
        if (mOuterListener != null)
            mOuterListener.onClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the countdown for this view once it leaves the window.
        mHandler.sendMessage(mHandler.obtainMessage(CODE.BREAK, this));
        super.onDetachedFromWindow();
    }

    public void reset() {
        mHandler.sendMessage(mHandler.obtainMessage(CODE.BREAK, this));
        // Runs before the queued BREAK clears the tag, so mid-countdown this enable is ignored and
        // the BREAK enables the view instead.
        setEnabled(true);
    }

    public interface OnClickListener {
        void onClick();
    }

    public interface OnCheckListener {
        boolean shouldCountDown();
    }
}
