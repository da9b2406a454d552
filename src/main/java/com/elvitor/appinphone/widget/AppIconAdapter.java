/*
 * Shows installed apps as a grid of icon and label, reading both from the package manager by each
 * position's package name. Each bind stores the position as the icon's tag, and one shared
 * AppIconClickListener reads that tag to launch the app.
 */
package com.elvitor.appinphone.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.beans.AppInfo;
import com.elvitor.appmanager.utils.AppUtils;

import java.util.List;

public final class AppIconAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	List<AppInfo> apps;

	/**
	 * One listener serves every cell; it tells cells apart only by the Integer position in the
	 * icon's tag.
	 */
	private View.OnClickListener clickListener = new AppIconClickListener(this);

	public AppIconAdapter(Context context, List<AppInfo> apps) {
		this.inflater = LayoutInflater.from(context);
		this.apps = apps;
		this.context = context;
	}

	@Override
	public final int getCount() {
		// A null list counts as empty so the grid draws nothing; getItem and getView still index
		// the list directly.
		if (this.apps != null) {
			return this.apps.size();
		}
		return 0;
	}

	@Override
	public final Object getItem(int position) {
		return this.apps.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public final View getView(int position, View convertView,
			ViewGroup parent) {

		AppIconViewHolder viewHolder;
		if (convertView == null) {
			// With a null parent the root's layout_* attributes are ignored, and the grid applies
			// its own layout params.
			convertView = this.inflater.inflate(R.layout.gv_item_car, null);
			viewHolder = new AppIconViewHolder(this);
			viewHolder.title = ((TextView) convertView.findViewById(R.id.title));
			viewHolder.icon = ((ImageView) convertView.findViewById(R.id.gv_image));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AppIconViewHolder) convertView.getTag();
		}
			// The tag is reset on every bind, including for recycled cells, so a tap launches the
			// app now shown rather than an earlier one.
			viewHolder.icon.setTag(position);
			String packageName = this.apps.get(position).packageName;
			// Label and icon are loaded from the package manager on every bind without caching, so
			// scrolling repeats the lookups.
			PackageInfo packageInfo = AppUtils.getInstance().getPackageInfo(this.context, packageName);
			CharSequence label = packageInfo.applicationInfo.loadLabel(this.context.getPackageManager());
			Drawable icon = packageInfo.applicationInfo.loadIcon(this.context.getPackageManager());
			viewHolder.icon.setBackgroundDrawable(icon);
		
			viewHolder.title.setText(label);
			viewHolder.icon.setOnClickListener(this.clickListener);
		return convertView;
	}
}
