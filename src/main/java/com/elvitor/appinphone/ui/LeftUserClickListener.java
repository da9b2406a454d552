/*
 * Side-menu handler for the user row. A null or empty stored user name opens the login screen, and
 * any other name opens the user center. It reads the fragment's storeEntity, which must already be
 * set.
 */
package com.elvitor.appinphone.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

final class LeftUserClickListener implements View.OnClickListener {
	final LeftFragment fragment;
	LeftUserClickListener(LeftFragment fragment) {
		this.fragment=fragment;
	}
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();

		if (TextUtils.isEmpty(fragment.storeEntity.S_UserName))
		{
			intent.setClass(fragment.getActivity(), LoginActivity.class);
		}
		else
		{
			intent.setClass(fragment.getActivity(), UserCenterActivity.class);
		}

		fragment.startActivity(intent);
	}
}
