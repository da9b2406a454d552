package com.elvitor.appinphone.widget;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.elvitor.appmanager.beans.m_app;

final class GridMessageHandler extends Handler {
	final AppGridAdapter adapter;

	GridMessageHandler(AppGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	@SuppressLint("NewApi")
	public final void handleMessage(Message message) {
		if (AppGridAdapter.lastClicked != null) {
			AppGridAdapter.lastClicked.getTag();
		}

		switch (message.what) {
			case 1001:
				GridViewHolder localGridViewHolder = (GridViewHolder) message.obj;
				int paramInt = message.arg1;
				String str = ((m_app) adapter.apps.get(paramInt)).AppIcon;
				adapter.thumbnailLoader.display(str, localGridViewHolder.icon);
				break;
			case 1000:
				localGridViewHolder = (GridViewHolder) message.obj;
				int index = message.arg1;
				try {
					adapter.iconLoader.display(
							adapter.apps.get(index).AppIcon,
							localGridViewHolder.icon);
				} catch (Exception localException) {
					// icon loading failures are ignored
				}
				break;
		}
	}
}
