/*
 * Exit handler on the upgrade screen: it clears the cache through activity.cleanCache, then
 * finishes the activity.
 */
package com.elvitor.appinphone.ui;

import android.view.View;

final class UpGradeExitListener implements View.OnClickListener {
	
	final UpGradeActivity activity;
	
	UpGradeExitListener(UpGradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cleanCache();
		activity.finish();
	}

}
