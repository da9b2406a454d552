/*
 * Reacts to four status broadcasts for one BaseActivity by showing the matching alert dialog. Each
 * alert is gated by a static one-shot flag in BaseActivity, so once it is cleared that alert stays
 * off for every activity.
 */
package com.elvitor.appinphone.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ActionReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	ActionReceiver(BaseActivity baseActivity) {
		this.activity = baseActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		// Broadcasts that arrive while a dialog is up, or while this activity lacks window focus,
		// are dropped without using up a flag.
		if (BaseActivity.dialogShowing || !activity.windowFocused) {
			return;
		}

		String action = intent.getAction();
		if ("com.allerix.link.bluetoothstatus.unconnected".equals(action) && BaseActivity.bluetoothUnconnectedAlert) {

			BaseActivity.bluetoothUnconnectedAlert = false;
			// The flag is cleared before this check, so if the activity still holds a dialog the
			// alert is skipped, not postponed.
			if (activity.dialog == null) {
				activity.showAlertDialog(1);
			}
		} else if ("com.allerix.link.mirrircast.unconnected".equals(action) && BaseActivity.mirrorcastUnconnectedAlert) {

			BaseActivity.mirrorcastUnconnectedAlert = false;
			if (activity.dialog == null) {
				activity.showAlertDialog(2);
			}
		} else if (action.equals("com.allerix.link.bluetooth.disconect") && BaseActivity.bluetoothDisconnectAlert) {

			BaseActivity.bluetoothDisconnectAlert = false;
			if (activity.dialog == null) {
				activity.showAlertDialog(3);
			}
		} else if (action.equals("com.allerix.link.a2dp.closed") && BaseActivity.a2dpClosedAlert) {

			BaseActivity.a2dpClosedAlert = false;
			if (activity.dialog == null) {
				activity.showAlertDialog(4);
			}
		}

		clearAbortBroadcast();

	}

}
