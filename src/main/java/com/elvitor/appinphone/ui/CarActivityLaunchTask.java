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
		Intent i=new Intent(context, CarActivity.class);
		context.startActivity(i);
	}
}
