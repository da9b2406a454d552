/*
 * On click, reads the ListItemHolder from the clicked view's tag and asks AppUtils to uninstall
 * that row's package.
 */
package com.elvitor.appinphone.widget;

import android.view.View;

import com.elvitor.appmanager.utils.AppUtils;

final class UninstallClickListener implements View.OnClickListener {
	final DownloadListAdapter adapter;

	UninstallClickListener(DownloadListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		ListItemHolder holder = (ListItemHolder) v
				.getTag();
		AppUtils.getInstance().uninstallApp(
				holder.downloadInfo.getPackname(),adapter.context);
	}
}
