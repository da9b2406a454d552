package com.elvitor.appmanager.download;

import android.content.Context;

/**
 * Hands out the one DownloadManager of the process; the only place that creates it.
 */
public final class DownloadService {

	public static DownloadManager getDownloadManager(Context context) {
		return DownloadManager.getInstance(context.getApplicationContext());
	}

	public static DownloadManager getInstance(Context context) {
		return getDownloadManager(context);
	}
}
