package com.elvitor.appinphone.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler behind DelayedPoster: message 1000 carries a Runnable to run.
 */
final class DelayedRunHandler extends Handler {

	DelayedRunHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1000) {
			((Runnable) msg.obj).run();
		}
	}
}
