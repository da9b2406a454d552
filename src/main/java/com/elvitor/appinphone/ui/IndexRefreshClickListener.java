package com.elvitor.appinphone.ui;

import android.view.View;

final class IndexRefreshClickListener implements View.OnClickListener {
	final IndexActivity activity;
	IndexRefreshClickListener(IndexActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void onClick(View v) {
		IndexActivity.restartHome(activity);
	}
}
