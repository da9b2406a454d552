package com.elvitor.appinphone.widget;

final class CheckPollRunnable implements Runnable {
	final CheckSwitchButton button;

	private CheckPollRunnable(CheckSwitchButton button) {
		this.button = button;
	}

	CheckPollRunnable(CheckSwitchButton button, byte dummy) {
		this(button);
	}

	@Override
	public final void run() {
		if (!button.animating)
			return;

		button.doAnimation();

		DelayedPoster.post(this);
	}
}
