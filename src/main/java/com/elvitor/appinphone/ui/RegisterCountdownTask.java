/*
 * On each timer run, posts a RegisterCountdownTick to the activity's handler, which runs it on the
 * handler's thread.
 */
package com.elvitor.appinphone.ui;

import java.util.TimerTask;

final class RegisterCountdownTask extends TimerTask {
	
	final RegisterActivity activity;
	
	RegisterCountdownTask(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.post(new RegisterCountdownTick(this));
	}
}
