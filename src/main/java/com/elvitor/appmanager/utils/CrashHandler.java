package com.elvitor.appmanager.utils;

import android.content.Context;

/**
 * Uncaught exceptions: running out of memory tells the user and closes the screens
 * (LowMemoryNotifier); anything else goes on to the handler that was installed before.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	Context context;
	private final Thread.UncaughtExceptionHandler previous;

	public CrashHandler(Context context) {
		this.context = context;
		this.previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (ex instanceof OutOfMemoryError) {
			new LowMemoryNotifier(this).start();
		} else if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
