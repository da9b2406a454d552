/*
 * Side-menu handler that shows the index activity's update fragment under the update title; the
 * host activity must be an IndexActivity for the cast.
 */
package com.elvitor.appinphone.ui;

import android.view.View;

import com.elvitor.appinphone.kdle.R;

final class LeftUpdateClickListener implements View.OnClickListener {
	final LeftFragment fragment;
	LeftUpdateClickListener(LeftFragment fragment) {
		this.fragment=fragment;
	}
	@Override
	public final void onClick(View v) {
		fragment.showFragment(((IndexActivity)fragment.getActivity()).updateFragment, fragment.getString(R.string.left_update));
	}
}
