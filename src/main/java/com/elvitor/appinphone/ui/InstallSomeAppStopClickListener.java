package com.elvitor.appinphone.ui;

import android.view.View;

import com.elvitor.appmanager.utils.AppSotreApp;

/**
 * Stop button handler with the same steps as the close button: a running download is stopped and
 * removed from the download manager, then all activities are finished.
 */
final class InstallSomeAppStopClickListener implements View.OnClickListener {
		final InstallSomeAppActivity activity;
	InstallSomeAppStopClickListener(InstallSomeAppActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void onClick(View v) {
		if (activity.isDownloading) {
			activity.stopDownloading();
			activity.downloadManager.removeDownload(activity.downloadInfo);
		}
		
		AppSotreApp.getInstance().finishAllActivities();
	}
}
