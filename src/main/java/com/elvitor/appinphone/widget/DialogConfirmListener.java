/*
 * Handles the confirm button of a BaseActivity dialog. It clears the shared dialog state, then,
 * when mode is 4, opens Bluetooth settings. Otherwise it finishes the current home screen, sets
 * all four alert flags back to true and starts a new home screen one second later through
 * RestartHomeRunnable.
 */
package com.elvitor.appinphone.widget;

import android.os.Handler;
import android.view.View;

import com.allerix.link.DeviceUtils;
import com.allerix.link.activity.HomeActiviy;

final class DialogConfirmListener implements View.OnClickListener {
	final BaseActivity activity;
	private final int mode;

	DialogConfirmListener(BaseActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public final void onClick(View v) {
		BaseActivity.dialogShowing = false;
		activity.dialog.dismiss();
		activity.dialog = null;

		if (this.mode == 4) {
			DeviceUtils.openBluetoothSettings(activity);
		} else {
			if (HomeActiviy.instance != null) {
				HomeActiviy.instance.finish();
			}
			BaseActivity.bluetoothUnconnectedAlert = true;
			BaseActivity.mirrorcastUnconnectedAlert = true;
			BaseActivity.bluetoothDisconnectAlert = true;
			BaseActivity.a2dpClosedAlert = true;
			new Handler().postDelayed(new RestartHomeRunnable(this), 1000);
		}
	}
}
