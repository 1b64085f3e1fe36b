/*
 * Countdown that disables the given button and shows the remaining whole seconds on each tick,
 * then re-enables it and restores its text. finish() ends the display early and sets a flag that
 * suppresses later ticks.
 */
package com.valravia.student.ui.activities.logon;

import android.os.CountDownTimer;
import android.widget.Button;

public class MyCount extends CountDownTimer {

	private Button button;
	private boolean state;

	public MyCount(long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
	}

	public void onFinish() {
		button.setEnabled(true);
		button.setText("获取验证码");
	}

	public void finish() {
		state = true;
		onFinish();
	}

	public void startTime() {
		state = false;
		start();
	}

	public void onTick(long millisUntilFinished) {
		if (!state) {
			button.setEnabled(false);
			button.setText((millisUntilFinished / 1000) + "秒后重新获取");
		}
	}
}
