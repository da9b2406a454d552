/*
 * Broadcast receiver bound to UpdateData_Fragment. The literal action refresh_update_frament
 * rebuilds the update list. The download-status change action only redraws the list through the
 * adapter, and only once the adapter exists.
 */
package com.elvitor.appinphone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvitor.appmanager.utils.DownloadAction;

final class UpdateReceiver extends BroadcastReceiver {
	
	final UpdateData_Fragment fragment;
	
	UpdateReceiver(UpdateData_Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("refresh_update_frament")) {
			fragment.refreshUpdateList();
		}
		else if(intent.getAction().equals(DownloadAction.CHANGE_UPDATE_DOWNLOAD_STATUS.toString()) && fragment.adapter != null) {
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
