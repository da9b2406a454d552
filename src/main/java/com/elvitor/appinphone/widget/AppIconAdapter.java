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

	private View.OnClickListener clickListener = new AppIconClickListener(this);

	public AppIconAdapter(Context paramContext, List<AppInfo> apps) {
		this.inflater = LayoutInflater.from(paramContext);
		this.apps = apps;
		this.context = paramContext;
	}

	@Override
	public final int getCount() {
		if (this.apps != null) {
			return this.apps.size();
		}
		return 0;
	}

	@Override
	public final Object getItem(int paramInt) {
		return this.apps.get(paramInt);
	}

	@Override
	public final long getItemId(int paramInt) {
		return paramInt;
	}

	@Override
	@SuppressLint("NewApi")
	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {

		AppIconViewHolder viewHolder;
		if (paramView == null) {
			paramView = this.inflater.inflate(R.layout.gv_item_car, null);
			viewHolder = new AppIconViewHolder(this,(byte)0);
			viewHolder.title = ((TextView) paramView.findViewById(R.id.title));
			viewHolder.icon = ((ImageView) paramView.findViewById(R.id.gv_image));
			paramView.setTag(viewHolder);
		} else {
			viewHolder = (AppIconViewHolder) paramView.getTag();
		}
			viewHolder.icon.setTag(paramInt);
			String str1 = this.apps.get(paramInt).packageName;
			PackageInfo localPackageInfo = AppUtils.getInstance().getPackageInfo(this.context, str1);
			CharSequence localCharSequence = localPackageInfo.applicationInfo.loadLabel(this.context.getPackageManager());
			Drawable icon = localPackageInfo.applicationInfo.loadIcon(this.context.getPackageManager());
			viewHolder.icon.setBackgroundDrawable(icon);
		
			viewHolder.title.setText(localCharSequence);
			viewHolder.icon.setOnClickListener(this.clickListener);
		return paramView;
	}
}
