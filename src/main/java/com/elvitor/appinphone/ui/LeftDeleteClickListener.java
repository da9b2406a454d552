/*
 * Side-menu handler that shows the index activity's dropFragment under the delete title; as with
 * the other menu handlers, the host must be an IndexActivity.
 */
package com.elvitor.appinphone.ui;

import android.view.View;

import com.elvitor.appinphone.kdle.R;

final class LeftDeleteClickListener implements View.OnClickListener {
	final LeftFragment fragment;
	LeftDeleteClickListener(LeftFragment fragment) {
		this.fragment=fragment;
	}
	@Override
	public final void onClick(View v) {
		fragment.showFragment(((IndexActivity)fragment.getActivity()).dropFragment, fragment.getString(R.string.left_delete));
	}
}
