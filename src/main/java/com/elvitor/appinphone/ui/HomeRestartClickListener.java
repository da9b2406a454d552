/*
 * On click, passes the held activity to the static IndexActivity.restartHome.
 */
package com.elvitor.appinphone.ui;

import android.view.View;

final class HomeRestartClickListener implements View.OnClickListener {
	final IndexActivity activity;
	HomeRestartClickListener(IndexActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void onClick(View v) {
		IndexActivity.restartHome(activity);
	}
}
