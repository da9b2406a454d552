/*
 * Deferred task that starts CarActivity from the given context; the car-status receiver posts it
 * with a delay after finishing any current instance.
 */
package com.elvitor.appinphone.ui;

import android.content.Context;
import android.content.Intent;

final class CarActivityLaunchTask implements Runnable {
	private final Context context;
		final IndexCarStatusReceiver receiver;
	CarActivityLaunchTask(IndexCarStatusReceiver receiver,Context context) {
		this.receiver=receiver;
		this.context=context;
	}
	@Override
	public final void run() {
		context.startActivity(new Intent(context, CarActivity.class));
	}
}
