package com.elvitor.appinphone.widget;

import android.content.Intent;
import android.view.View;

import com.elvitor.appinphone.ui.AppDetails;
import com.elvitor.appmanager.beans.m_app;
import com.elvitor.appmanager.utils.AppSotreApp;
import com.elvitor.appmanager.utils.HashRequestType;
import com.elvitor.appmanager.utils.IntentExtraType;

import java.util.HashMap;
import java.util.Iterator;

final class DownloadItemClickListener implements View.OnClickListener {
	final DownloadListAdapter adapter;

	DownloadItemClickListener(DownloadListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View paramView) {
		ListItemHolder localListItemHolder = (ListItemHolder) paramView
				.getTag();
		int i = localListItemHolder.position;
		HashMap<String, m_app> mapData = new HashMap<String, m_app>();

		m_app localm_app = null;
		Iterator<m_app> localIterator = AppSotreApp.getInstance().storeApps
				.iterator();
		while (localIterator.hasNext()) {
			m_app candidate = localIterator.next();
			if (!candidate.PackageName.equals(adapter.downloads.get(
					i).getPackname()))
				continue;
			candidate.AppVersionCodeText = adapter.downloads.get(i)
					.getAppVersionText();
			localm_app = candidate;
			break;
		}
		if (localm_app != null) {
			mapData.put(HashRequestType.HASH_DETAIL_DATA.toString(), localm_app);
			Intent intent = new Intent(adapter.context, AppDetails.class);
			intent.putExtra(IntentExtraType.INTENT_DETAIL_DATA.toString(),
					mapData); 
			intent.putExtra("from", 3);
			adapter.context.startActivity(intent);
		}
	}
}
