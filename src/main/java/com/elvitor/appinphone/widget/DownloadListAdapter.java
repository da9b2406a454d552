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
	List<DownloadInfo> downloads = null;
	Context context = null;
	private LayoutInflater inflater;

	private View.OnClickListener detailClickListener = new DownloadItemClickListener(this);
	
	private View.OnClickListener installClickListener = new InstallClickListener(this);

	public DownloadListAdapter(Context paramContext, List<DownloadInfo> paramList) {
		this.downloads = paramList;
		this.context = paramContext;
		this.inflater = LayoutInflater.from(paramContext);
		
	}

	@Override
	public final int getCount() {
		return this.downloads.size();
	}

	@Override
	public final Object getItem(int paramInt) {
		return null;
	}

	@Override
	public final long getItemId(int paramInt) {
		return 0L;
	}

	@Override
	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		ListItemHolder holder;
		if (paramView == null) {
			holder = new ListItemHolder(this);
			paramView = this.inflater.inflate(R.layout.drop_product_list_item, null);
			holder.itemLayout = (RelativeLayout) paramView.findViewById(R.id.rel_list);
			holder.nameView = ((TextView) paramView.findViewById(R.id.drop_name));
			holder.logoView = ((ImageView) paramView.findViewById(R.id.drop_logo));
			holder.downloadButton = ((TextView) paramView.findViewById(R.id.drop_download));
			holder.descriptionView = ((TextView) paramView.findViewById(R.id.tv_versionName));
			paramView.setTag(holder);
		}else{
			holder = (ListItemHolder) paramView.getTag();

		}
		
		holder.position = paramInt;
		holder.downloadInfo = this.downloads.get(paramInt);
		holder.downloadButton.setTag(holder);
		holder.logoView.setTag(holder);
		holder.itemLayout.setTag(holder);
		holder.nameView.setText(this.downloads.get(paramInt).getFileName());
		holder.descriptionView.setText("v" + this.downloads.get(paramInt).getAppVersionText());
		PackageInfo localPackageInfo =  AppUtils.getInstance().getPackageInfo(context, this.downloads.get(paramInt).getPackname());
		holder.logoView.setBackgroundDrawable(localPackageInfo.applicationInfo.loadIcon(this.context.getPackageManager()));
	               
		holder.downloadButton.setOnClickListener(this.installClickListener);
		holder.logoView.setOnClickListener(this.detailClickListener);
		holder.itemLayout.setOnClickListener(this.detailClickListener);

		return paramView;
	}
}
