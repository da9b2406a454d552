/*
 * Calls performClick on a CheckSwitchButton, so a click can be posted instead of called directly.
 */
package com.elvitor.appinphone.widget;

final class ClickRunnable implements Runnable {
	final CheckSwitchButton button;

	ClickRunnable(CheckSwitchButton button) {
		this.button = button;
	}

	@Override
	public final void run() {
		this.button.performClick();
	}
}
