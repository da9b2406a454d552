/*
 * Start button handler that begins the APK download only when none is running. The button is made
 * unclickable first, so repeated taps do nothing, and it is hidden afterward.
 */
package com.elvitor.appinphone.ui;

import android.view.View;

final class InstallSomeAppStartClickListener implements View.OnClickListener {
		final InstallSomeAppActivity activity;
	InstallSomeAppStartClickListener(InstallSomeAppActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void onClick(View v) {
		if (!activity.isDownloading) {
			activity.startButton.setClickable(false);
			activity.progressLayout.setVisibility(View.VISIBLE);
			activity.introView.setVisibility(View.GONE);
			activity.prepareDownload();
			activity.startDownload();
			activity.startButton.setVisibility(View.GONE);
		}
	}
}
