/*
 * On click, the left fragment shows its IndexActivity's index fragment with the left_update string
 * as title; any other host activity fails the cast.
 */
package com.elvitor.appinphone.ui;

import android.view.View;

import com.elvitor.appinphone.kdle.R;

final class LeftHomeClickListener implements View.OnClickListener {
	final LeftFragment fragment;
	LeftHomeClickListener(LeftFragment fragment) {
		this.fragment=fragment;
	}
	@Override
	public final void onClick(View v) {
		fragment.showFragment(((IndexActivity)fragment.getActivity()).indexFragment, fragment.getString(R.string.left_update));
	}
}
