/*
 * Confirm button of the fragment's clear dialog: it dismisses clearDialog first, then calls
 * deleteInstalledApks on the same SettingData_Fragment.
 */
package com.elvitor.appinphone.ui;

import android.view.View;

final class SettingDataConfirmListener implements View.OnClickListener {
	
	final SettingData_Fragment fragment;
	
	SettingDataConfirmListener(SettingData_Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.clearDialog.dismiss();
		fragment.deleteInstalledApks();
	}

}
