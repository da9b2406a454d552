/*
 * Caches one AppIconAdapter cell's icon and title views so a recycled cell skips findViewById.
 */
package com.elvitor.appinphone.widget;

import android.widget.ImageView;
import android.widget.TextView;

final class AppIconViewHolder {
	final AppIconAdapter adapter;
	public ImageView icon;
	public TextView title;

	AppIconViewHolder(AppIconAdapter adapter) {
		this.adapter = adapter;
	}

}
