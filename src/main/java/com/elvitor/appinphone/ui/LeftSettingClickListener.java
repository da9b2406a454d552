/*
 * Side-menu handler that shows the index activity's setting fragment under the setting title; the
 * host activity must be an IndexActivity for the cast.
 */
package com.elvitor.appinphone.ui;

import android.view.View;

import com.elvitor.appinphone.kdle.R;

final class LeftSettingClickListener implements View.OnClickListener {
	final LeftFragment fragment;
	LeftSettingClickListener(LeftFragment fragment) {
		this.fragment=fragment;
	}
	@Override
	public final void onClick(View v) {
		fragment.showFragment(((IndexActivity)fragment.getActivity()).settingFragment, fragment.getString(R.string.left_setting));
	}
}
