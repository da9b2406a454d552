/*
 * Sets a CheckSwitchButton to the checked state captured at construction, so the change can be
 * posted and applied later.
 */
package com.elvitor.appinphone.widget;

final class SetCheckedRunnable implements Runnable {
	final CheckSwitchButton button;
	private final boolean checked;

	SetCheckedRunnable(CheckSwitchButton button, boolean checked) {
		this.button = button;
		this.checked = checked;
	}

	@Override
	public final void run() {
		this.button.setChecked(checked);
	}
}
