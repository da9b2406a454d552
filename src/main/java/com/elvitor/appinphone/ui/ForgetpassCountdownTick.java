/*
 * Runs one step of the activity's resend countdown. While countdownSeconds is positive, it shows
 * the remaining seconds on the check-number button. At zero or below, it cancels sendTimer and
 * restores the button's empty text, enabled state and send background.
 */
package com.elvitor.appinphone.ui;

import com.elvitor.appinphone.kdle.R;

final class ForgetpassCountdownTick implements Runnable {
	private final ForgetpassTimerTask timerTask;

	ForgetpassCountdownTick(ForgetpassTimerTask timerTask) {
		this.timerTask = timerTask;
	}

	@Override
	public final void run() {
		if (this.timerTask.activity.countdownSeconds > 0) {
			this.timerTask.activity.getCheckNumberButton.setText(this.timerTask.activity.countdownSeconds + "秒后");
		} else {
			this.timerTask.activity.sendTimer.cancel();
			this.timerTask.activity.getCheckNumberButton.setText("");
			this.timerTask.activity.getCheckNumberButton.setEnabled(true);
			this.timerTask.activity.getCheckNumberButton.setBackgroundResource(R.drawable.button_send);
		}
		// The counter drops on every tick, including the one that re-enables the button, so it
		// ends below zero.
		this.timerTask.activity.countdownSeconds--;
	}
}
