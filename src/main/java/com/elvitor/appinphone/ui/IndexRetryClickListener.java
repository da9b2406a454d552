package com.elvitor.appinphone.ui;

import android.view.View;

final class IndexRetryClickListener implements View.OnClickListener {
	final IndexActivity activity;
	IndexRetryClickListener(IndexActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void onClick(View v) {  	
		activity.switchFragment(activity.indexFragment);  	
	}

}
