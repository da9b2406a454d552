/*
 * Confirm handler on the upgrade screen: it starts downloading activity.downloadInfo and passes a
 * new UpGradeDownloadCallback built from the same activity and info.
 */
package com.elvitor.appinphone.ui;

import android.view.View;

final class UpGradeConfirmListener implements View.OnClickListener {
	
	final UpGradeActivity activity;
	
	UpGradeConfirmListener(UpGradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.downloadManager.startDownload(activity.downloadInfo, new UpGradeDownloadCallback(activity, activity.downloadInfo));
	}

}
