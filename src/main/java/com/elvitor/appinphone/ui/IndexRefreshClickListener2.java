package com.elvitor.appinphone.ui;

import android.view.View;

final class IndexRefreshClickListener2 implements View.OnClickListener {
	final IndexActivity activity;
	IndexRefreshClickListener2(IndexActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void onClick(View v) {
		IndexActivity.restartHome(activity);
	}
}
