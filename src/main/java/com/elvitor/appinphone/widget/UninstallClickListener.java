package com.elvitor.appinphone.widget;

import android.view.View;

import com.elvitor.appmanager.utils.AppUtils;

final class InstallClickListener implements View.OnClickListener {
	final DownloadListAdapter adapter;

	InstallClickListener(DownloadListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View paramView) {
		ListItemHolder localListItemHolder = (ListItemHolder) paramView
				.getTag();
		AppUtils.getInstance().uninstallApp(
				localListItemHolder.downloadInfo.getPackname(),adapter.context);
	}
}
