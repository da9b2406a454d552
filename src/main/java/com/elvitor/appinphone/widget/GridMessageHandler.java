/*
 * Handles icon loads that AppGridAdapter.getView posts, on the handler's looper. Message 1001 uses
 * thumbnailLoader and message 1000 uses iconLoader; both read the icon URL from apps at index arg1
 * and draw it into the holder's icon. Any other code is ignored.
 */
package com.elvitor.appinphone.widget;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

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
				GridViewHolder holder = (GridViewHolder) message.obj;
				// The index is read when the message is handled, not when it was posted, so the
				// list must not change in between.
				adapter.thumbnailLoader.display(adapter.apps.get(message.arg1).AppIcon, holder.icon);
				break;
			case 1000:
				holder = (GridViewHolder) message.obj;
				try {
					// Only the iconLoader path catches exceptions; a failure in the
					// thumbnailLoader path is not caught here.
					adapter.iconLoader.display(
							adapter.apps.get(message.arg1).AppIcon,
							holder.icon);
				} catch (Exception e) {
					// icon loading failures are ignored
				}
				break;
		}
	}
}
