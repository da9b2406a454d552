/*
 * Advances a CheckSwitchButton animation one step per run, then reposts itself through
 * DelayedPoster until the button's animating flag is cleared.
 */
package com.elvitor.appinphone.widget;

final class CheckPollRunnable implements Runnable {
	final CheckSwitchButton button;

	CheckPollRunnable(CheckSwitchButton button) {
		this.button = button;
	}

	@Override
	public final void run() {
		if (!button.animating)
			return;

		button.doAnimation();

		DelayedPoster.post(this);
	}
}
