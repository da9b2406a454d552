// Stand-in for xUtils' util.LogUtils: logs an error to the Android log.
package com.lidroid.xutils.util;

import android.util.Log;

public final class LogUtils {
	private LogUtils() {
	}

	public static void e(String msg, Throwable tr) {
		Log.e("xUtils", String.valueOf(msg), tr);
	}
}
