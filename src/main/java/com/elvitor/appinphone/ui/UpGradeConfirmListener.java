package com.elvitor.appinphone.ui;

import android.view.View;

final class UpGradeConfirmListener implements View.OnClickListener {
	
	final UpGradeActivity activity;
	
	UpGradeConfirmListener(UpGradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final UpGradeActivity _activity = activity;
		_activity.downloadManager.startDownload(_activity.downloadInfo, new DownloadCallback(_activity, _activity.downloadInfo));
	}

}
