package com.elvitor.appinphone.ui;

import com.elvitor.appinphone.kdle.R;

final class CountdownTick2 implements Runnable {
	
	final CountdownTask task;
	
	CountdownTick2(CountdownTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		final RegisterActivity _activity = task.activity;
		if (_activity.countdown > 0) {
			_activity.getCodeButton.setText(_activity.countdown + "秒后");
		} else {
			_activity.timer.cancel();
			_activity.getCodeButton.setText("");
			_activity.getCodeButton.setEnabled(true);
			_activity.getCodeButton
					.setBackgroundResource(R.drawable.button_send);
		}
		_activity.countdown--;
	}
}
