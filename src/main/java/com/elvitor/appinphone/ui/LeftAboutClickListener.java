/*
 * Side-menu handler that shows the index activity's about fragment under the about title; the host
 * activity must be an IndexActivity for the cast.
 */
package com.elvitor.appinphone.ui;

import android.view.View;

import com.elvitor.appinphone.kdle.R;

final class LeftAboutClickListener implements View.OnClickListener {
	final LeftFragment fragment;
	LeftAboutClickListener(LeftFragment fragment) {
		this.fragment=fragment;
	}
	@Override
	public final void onClick(View v) {
		fragment.showFragment(((IndexActivity)fragment.getActivity()).aboutFragment, fragment.getString(R.string.left_about));
	}
}
