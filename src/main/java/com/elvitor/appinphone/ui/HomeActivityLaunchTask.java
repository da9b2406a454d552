/*
 * Runnable that opens HomeActiviy from the index activity, so the start can be posted to a handler
 * instead of run at once.
 */
package com.elvitor.appinphone.ui;

import android.content.Intent;

import com.allerix.link.activity.HomeActiviy;

final class HomeActivityLaunchTask implements Runnable {
		final IndexActivity activity;
	HomeActivityLaunchTask(IndexActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void run() {
		 activity.startActivity(new Intent(activity, HomeActiviy.class));
	}
}
