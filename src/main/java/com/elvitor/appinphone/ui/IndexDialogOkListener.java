/*
 * Confirm handler for the index alert dialog. After the same teardown as the cancel handler, type
 * 4 opens the Bluetooth settings and every other type calls restartHome.
 */
package com.elvitor.appinphone.ui;

import android.view.View;

import com.allerix.link.DeviceUtils;
import com.elvitor.appinphone.widget.BaseActivity;

final class IndexDialogOkListener implements View.OnClickListener {
	private final int type;
		final IndexActivity activity;
	IndexDialogOkListener(IndexActivity activity,int type) {
		this.activity=activity;
		this.type=type;
	}
	@Override
	public final void onClick(View v) {
		BaseActivity.dialogShowing=false;
		activity.dialog.dismiss();
		IndexActivity.clearDialog(activity);
		// Type 4 is the alert the car-status receiver shows for the a2dp-closed broadcast.
		if(type==4)
			DeviceUtils.openBluetoothSettings(activity);
		else
			IndexActivity.restartHome(activity);
	}
}
