package com.elvitor.appinphone.widget;

final class ClickRunnable implements Runnable {
	final CheckSwitchButton button;

	private ClickRunnable(CheckSwitchButton button) {
		this.button = button;
	}

	ClickRunnable(CheckSwitchButton button, byte dummy) {
		this(button);
	}

	@Override
	public final void run() {
		this.button.performClick();
	}
}
