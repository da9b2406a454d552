/*
 * Handles taps on a grid cell's icon or title. An installed app is launched through its launch
 * intent. A store app opens AppDetails or LoginActivity with the app in a map and a "from" value
 * of 2. A signed-in user, meaning a non-empty S_UserId, goes to details, and so does any tap on an
 * app whose download is running; everyone else goes to login.
 */
package com.elvitor.appinphone.widget;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elvitor.appinphone.ui.AppDetails;
import com.elvitor.appinphone.ui.LoginActivity;
import com.elvitor.appmanager.beans.StoreEntity;
import com.elvitor.appmanager.beans.m_app;
import com.elvitor.appmanager.utils.AppStoreManager;
import com.elvitor.appmanager.utils.HashRequestType;
import com.elvitor.appmanager.utils.IntentExtraType;

import java.util.HashMap;

final class GridItemClickListener implements View.OnClickListener {
	final AppGridAdapter adapter;

	GridItemClickListener(AppGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		// Stored before any other work, so GridMessageHandler can see the last tapped view even
		// when no activity starts.
		AppGridAdapter.lastClicked = v;
		GridViewHolder holder = (GridViewHolder) (v.getTag());
		// The position comes from the holder that getView updates on every bind, so it indexes the
		// item the cell shows now.
		int position = holder.position;
		if(adapter.apps.get(position).isLocal){
			//startActivityForPackage
			 String pkgName = adapter.apps.get(position).PackageName;
			 Intent intent = adapter.context.getPackageManager().getLaunchIntentForPackage(pkgName);
			 // An installed package with no launch intent makes the tap do nothing.
			 if (intent != null)
			 	adapter.context.startActivity(intent);
		}else{
		StoreEntity entity = AppStoreManager.getInstance(adapter.context)
				.getStoreEntity();
		HashMap<String, m_app> mapData = new HashMap<String, m_app>();
				
		mapData.put(HashRequestType.HASH_DETAIL_DATA.toString(),
				adapter.apps.get(position));
		// TextUtils.isEmpty is true for both null and "", so either counts as signed out.
		if (TextUtils.isEmpty(entity.S_UserId)) {
			if (holder.downloading) {
				Intent intent = new Intent(adapter.context, AppDetails.class);
				intent.putExtra(IntentExtraType.INTENT_DETAIL_DATA.toString(),
						mapData); // 这里Intent传值
				intent.putExtra("from", 2);
				adapter.context.startActivity(intent);
			} else {
				// LoginActivity gets the same "from" value and app map, so the chosen app travels
				// with the login step.
				Intent intent = new Intent(adapter.context, LoginActivity.class);
				intent.putExtra("from", 2);
				intent.putExtra(IntentExtraType.INTENT_DETAIL_DATA.toString(),
						mapData);
				adapter.context.startActivity(intent);
			}
		} else {
			Intent intent = new Intent(adapter.context, AppDetails.class);
			intent.putExtra(IntentExtraType.INTENT_DETAIL_DATA.toString(),
					mapData); // 这里Intent传值
			intent.putExtra("from", 2);
			adapter.context.startActivity(intent);
		}
		}
	}
}
