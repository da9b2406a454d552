/*
 * Shows the remaining count on the get-code button, or once it reaches zero cancels the timer and
 * re-enables the button.
 */
package com.elvitor.appinphone.ui;

import com.elvitor.appinphone.kdle.R;

final class RegisterCountdownTick implements Runnable {
	
	final RegisterCountdownTask task;
	
	RegisterCountdownTick(RegisterCountdownTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		final RegisterActivity activity = task.activity;
		if (activity.countdown > 0) {
			activity.getCodeButton.setText(activity.countdown + "秒后");
		} else {
			activity.timer.cancel();
			activity.getCodeButton.setText("");
			activity.getCodeButton.setEnabled(true);
			activity.getCodeButton
					.setBackgroundResource(R.drawable.button_send);
		}
		// Starting at 3, runs show 3, 2, 1; the fourth resets the button.
		activity.countdown--;
	}
}
