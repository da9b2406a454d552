/*
 * Click handler that closes the fragment's update dialog; the fragment must have created
 * updateDialog before any click arrives.
 */
package com.elvitor.appinphone.ui;

import android.view.View;

final class AboutDismissClickListener implements View.OnClickListener {
	final AboutData_Fragment fragment;
	AboutDismissClickListener(AboutData_Fragment fragment) {
		this.fragment=fragment;
	}
	@Override
	public final void onClick(View v) {
		fragment.updateDialog.dismiss();
	}
}
