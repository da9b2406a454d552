/*
 * Opens the detail screen for a tapped row of DownloadListAdapter. It finds the store app whose
 * package name matches the row's download record, copies the record's version text onto it and
 * starts AppDetails with that app in a map and a "from" value of 3. When no store app matches, the
 * tap does nothing.
 */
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
	public final void onClick(View v) {
		ListItemHolder holder = (ListItemHolder) v
				.getTag();
		int position = holder.position;
		HashMap<String, m_app> mapData = new HashMap<String, m_app>();

		m_app app = null;
		Iterator<m_app> iterator = AppSotreApp.getInstance().storeApps
				.iterator();
		// Linear scan where the first match wins. Writing AppVersionCodeText changes the shared
		// storeApps entry itself, not a copy.
		while (iterator.hasNext()) {
			m_app candidate = iterator.next();
			if (!candidate.PackageName.equals(adapter.downloads.get(
					position).getPackname()))
				continue;
			candidate.AppVersionCodeText = adapter.downloads.get(position)
					.getAppVersionText();
			app = candidate;
			break;
		}
		if (app != null) {
			// The app goes in under the HASH_DETAIL_DATA key, and the map under the
			// INTENT_DETAIL_DATA extra, matching what GridItemClickListener sends.
			mapData.put(HashRequestType.HASH_DETAIL_DATA.toString(), app);
			Intent intent = new Intent(adapter.context, AppDetails.class);
			intent.putExtra(IntentExtraType.INTENT_DETAIL_DATA.toString(),
					mapData); 
			intent.putExtra("from", 3);
			adapter.context.startActivity(intent);
		}
	}
}
