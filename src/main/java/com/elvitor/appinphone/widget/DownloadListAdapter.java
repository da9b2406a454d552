/*
 * Lists download records as rows showing the file name, a "v" plus version text and the icon of
 * the installed package. Each bind stores the position and record in a ListItemHolder and tags the
 * row layout, logo and uninstall button with it. The row and logo share one
 * DownloadItemClickListener, and the button shares one UninstallClickListener.
 */
package com.elvitor.appinphone.widget;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.download.DownloadInfo;
import com.elvitor.appmanager.utils.AppUtils;

import java.util.List;

public final class DownloadListAdapter extends BaseAdapter {
	/**
	 * Stored by reference from the constructor; getCount reads its size directly, so it must not
	 * be null.
	 */
	List<DownloadInfo> downloads = null;
	Context context = null;
	private LayoutInflater inflater;

	private View.OnClickListener detailClickListener = new DownloadItemClickListener(this);
	
	private View.OnClickListener uninstallClickListener = new UninstallClickListener(this);

	public DownloadListAdapter(Context context, List<DownloadInfo> downloads) {
		this.downloads = downloads;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		
	}

	@Override
	public final int getCount() {
		return this.downloads.size();
	}

	@Override
	public final Object getItem(int position) {
		// Listeners reach records through the holder's position and the downloads list, so items
		// and ids are not exposed here.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0L;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		ListItemHolder holder;
		if (convertView == null) {
			holder = new ListItemHolder(this);
			convertView = this.inflater.inflate(R.layout.drop_product_list_item, null);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_list);
			holder.nameView = ((TextView) convertView.findViewById(R.id.drop_name));
			holder.logoView = ((ImageView) convertView.findViewById(R.id.drop_logo));
			holder.uninstallButton = ((TextView) convertView.findViewById(R.id.drop_download));
			holder.versionView = ((TextView) convertView.findViewById(R.id.tv_versionName));
			convertView.setTag(holder);
		}else{
			holder = (ListItemHolder) convertView.getTag();

		}
		
		// Everything below is rebound even for recycled rows, so the tags and text always belong
		// to the current record.
		holder.position = position;
		holder.downloadInfo = this.downloads.get(position);
		holder.uninstallButton.setTag(holder);
		holder.logoView.setTag(holder);
		holder.itemLayout.setTag(holder);
		holder.nameView.setText(this.downloads.get(position).getFileName());
		// Version text "2.1" shows as "v2.1"; a null text shows as "vnull" through string
		// concatenation.
		holder.versionView.setText("v" + this.downloads.get(position).getAppVersionText());
		// The logo is read from the installed package with this record's package name, loaded
		// synchronously on each bind.
		PackageInfo packageInfo =  AppUtils.getInstance().getPackageInfo(context, this.downloads.get(position).getPackname());
		holder.logoView.setBackgroundDrawable(packageInfo.applicationInfo.loadIcon(this.context.getPackageManager()));
	               
		// The same two listener instances are set on every row; they identify the row only through
		// the holder tags above.
		holder.uninstallButton.setOnClickListener(this.uninstallClickListener);
		holder.logoView.setOnClickListener(this.detailClickListener);
		holder.itemLayout.setOnClickListener(this.detailClickListener);

		return convertView;
	}
}
