package com.elvitor.appinphone.ui;

import android.view.View;

final class UpGradeExitListener implements View.OnClickListener {
	
	final UpGradeActivity activity;
	
	UpGradeExitListener(UpGradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final UpGradeActivity _activity = activity;
		_activity.cleanCache();
		_activity.finish();
	}

}
