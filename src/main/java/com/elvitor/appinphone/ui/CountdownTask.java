package com.elvitor.appinphone.ui;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
	
	final RegisterActivity activity;
	
	CountdownTask(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final RegisterActivity _activity = activity;
		_activity.handler.post(new CountdownTick2(this));
	}
}
