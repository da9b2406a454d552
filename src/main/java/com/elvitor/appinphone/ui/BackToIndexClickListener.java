/*
 * On click, asks the index activity to switch back to its index fragment.
 */
package com.elvitor.appinphone.ui;

import android.view.View;

final class BackToIndexClickListener implements View.OnClickListener {
	final IndexActivity activity;
	BackToIndexClickListener(IndexActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void onClick(View v) {  	
		activity.switchFragment(activity.indexFragment);  	
	}

}
