/*
 * Schedules a Runnable about 16 ms ahead by wrapping it as obj in a message with what set to 1000,
 * sent to one static DelayedRunHandler.
 */
package com.elvitor.appinphone.widget;

import android.os.Handler;
import android.os.Message;

public final class DelayedPoster {
	private static final Handler handler;

	static {
		handler = new DelayedRunHandler();
	}

	public static void post(Runnable runnable) {
		Message msg = new Message();
		msg.what = 1000;
		msg.obj = runnable;
		handler.sendMessageDelayed(msg, 16L);
	}
}
