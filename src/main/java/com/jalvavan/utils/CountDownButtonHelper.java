/*
 * Turns a Button into a countdown: start() runs a CountDownTimer that disables the button and
 * shows the remaining seconds on each tick, then re-enables it, restores the label and calls the
 * optional finish listener.
 */
package com.jalvavan.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 倒计时按钮：倒计时期间按钮不可点击并显示剩余秒数，结束后恢复原文字
 */
public class CountDownButtonHelper {

	private final CountDownTimer countDownTimer;
	private OnFinishListener listener;

	public CountDownButtonHelper(final Button button, final String defaultString, int max, int interval) {
		// 间隔减去10毫秒，避免最后一秒被跳过
		countDownTimer = new CountDownTimer(max * 1000L, interval * 1000L - 10) {
			@Override
			public void onTick(long millisUntilFinished) {
				button.setEnabled(false);
				// Adding 15 ms before dividing rounds a slightly early tick up; e.g. with max 60
				// and interval 1, ticks fall every 990 ms and a remaining 59985 ms shows 60 rather
				// than 59.
				button.setText(defaultString + "(" + ((millisUntilFinished + 15) / 1000) + "秒)");
			}

			@Override
			public void onFinish() {
				button.setEnabled(true);
				button.setText(defaultString);
				if (listener != null) {
					listener.finish();
				}
			}
		};
	}

	public void start() {
		countDownTimer.start();
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	public interface OnFinishListener {
		void finish();
	}
}
