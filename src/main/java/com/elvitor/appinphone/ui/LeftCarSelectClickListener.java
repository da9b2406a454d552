/*
 * Side-menu handler that opens CarSelectAcitivity with the integer extra "from" set to 2; the
 * intent's context comes from the fragment's root view.
 */
package com.elvitor.appinphone.ui;

import android.content.Intent;
import android.view.View;

final class LeftCarSelectClickListener implements View.OnClickListener {
	final LeftFragment fragment;
	LeftCarSelectClickListener(LeftFragment fragment) {
		this.fragment=fragment;
	}
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(fragment.rootView.getContext(),
				CarSelectAcitivity.class);
		intent.putExtra("from", 2);
		fragment.startActivity(intent);
	}
}
