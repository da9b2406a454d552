/*
 * Starts a new HomeActiviy from the activity held by the owning DialogConfirmListener, which posts
 * this one second after finishing the old home screen.
 */
package com.elvitor.appinphone.widget;

import android.content.Intent;

import com.allerix.link.activity.HomeActiviy;

final class RestartHomeRunnable implements Runnable {
	final DialogConfirmListener owner;

	RestartHomeRunnable(DialogConfirmListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Intent intent = new Intent(owner.activity, HomeActiviy.class);
		owner.activity.startActivity(intent);
	}
}
