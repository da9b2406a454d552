package com.elvitor.appinphone.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.beans.m_app;
import com.elvitor.appmanager.download.DownloadCallBack;
import com.elvitor.appmanager.download.DownloadInfo;
import com.elvitor.appmanager.download.DownloadManager;
import com.elvitor.appmanager.download.DownloadService;
import com.elvitor.appmanager.utils.AppUtils;
import com.elvitor.appmanager.utils.AsyncImageLoader;
import com.elvitor.appmanager.utils.SimpleImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AppGridAdapter extends BaseAdapter {
	Context context;
	private DownloadManager downloads;
	private LayoutInflater inflater;
	List<m_app> apps = new ArrayList<m_app>();

	AsyncImageLoader iconLoader;
	@SuppressLint("HandlerLeak")
	public Handler handler;
	SimpleImageLoader thumbnailLoader;
	private View.OnClickListener itemClickListener;
	LevelListDrawable loadingDrawable;
	private AppUtils appUtils;
	static View lastClicked;

	public AppGridAdapter(Context paramContext, List<m_app> apps) {
		this.handler = new GridMessageHandler(this);
		this.itemClickListener = new GridItemClickListener(this);
		this.context = paramContext;
		this.apps = apps;
		this.inflater = LayoutInflater.from(this.context);
		this.downloads = DownloadService.getDownloadManager(this.context);
		this.iconLoader = new AsyncImageLoader(this.context);
		this.thumbnailLoader = new SimpleImageLoader(this.context);
		this.loadingDrawable = ((LevelListDrawable) this.context
				.getResources().getDrawable(R.drawable.btn_downloading));
		this.appUtils = AppUtils.getInstance();
	}

	@Override
	public final int getCount() {
		return this.apps.size();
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
		m_app localm_app = this.apps.get(paramInt);
		GridViewHolder localGridViewHolder;
			DownloadInfo localDownloadInfo = this.downloads
					.findByPackname(localm_app.PackageName);
			if (localDownloadInfo != null) {
				localDownloadInfo.setDownloadUrl(localm_app.AppFile);
				if (localDownloadInfo.getPackname().equals(
						"com.shanghaigm.android.mycadillac")) {
					String str1 = AppUtils.getInstance()
							.getStorageDir(this.context) + "";
					String str2 = str1 + "/com.appStore/apk/"
							+ AppUtils.getInstance().getFileName(localm_app.AppFile);
					localDownloadInfo.setDownloadUrl(localm_app.AppFile);
					localDownloadInfo.setFileName(localm_app.AppName);
					localDownloadInfo.setFileSavePath(str2);
					localDownloadInfo.setAppid(localm_app.AppId);
					localDownloadInfo.setPackname(localm_app.PackageName);
					localDownloadInfo
							.setAppVersionText(localm_app.AppVersionCodeText);
					if (localDownloadInfo.getAppversion() == 100L)
						localDownloadInfo
								.setAppversion(localm_app.AppVersionCode);
				}
				this.downloads.updateInfo(localDownloadInfo);
			} else {
				String str1 = AppUtils.getInstance()
						.getStorageDir(this.context) + "";
				String str2 = str1 + "/com.appStore/apk/"
						+ AppUtils.getInstance().getFileName(localm_app.AppFile);
				HashMap<String, Object> localHashMap = new HashMap<String, Object>();
				localHashMap.put("packageName", localm_app.PackageName);
				localHashMap.put("app_downurl", localm_app.AppFile);
				localHashMap.put("app_name", localm_app.AppName);
				localHashMap.put("app_downtarget", str2);
				localHashMap.put("app_id", localm_app.AppId);
				localHashMap.put("app_version", localm_app.AppVersionCode);
				localHashMap.put("app_version_text",
						localm_app.AppVersionCodeText);
				this.downloads.addFromMap(localHashMap);
			}

			DownloadInfo info = downloads.findByPackname(localm_app.PackageName);
		if (paramView == null) {
			paramView = inflater.inflate(R.layout.gv_item, null);
			localGridViewHolder = new GridViewHolder(this, info);
			localGridViewHolder.title = ((TextView) paramView
					.findViewById(R.id.title));
			localGridViewHolder.icon = ((ImageView) paramView
					.findViewById(R.id.gv_image));
			localGridViewHolder.status = ((TextView) paramView
					.findViewById(R.id.status_gv));
			localGridViewHolder.icon.setOnClickListener(this.itemClickListener);
			localGridViewHolder.icon.setTag(localGridViewHolder);
			localGridViewHolder.title.setOnClickListener(this.itemClickListener);
			localGridViewHolder.title.setTag(localGridViewHolder);
			paramView.setTag(localGridViewHolder);
		} else {
			localGridViewHolder = (GridViewHolder) paramView.getTag();
			localGridViewHolder.downloadInfo = info;
		}
		localGridViewHolder.position = (paramInt);

		if (localm_app.isLocal) {
			if (this.appUtils.enabled) {
				localGridViewHolder.title.setText(localm_app.AppName);
				Message localMessage = new Message();
				localMessage.what = 1001;
				localMessage.arg1 = paramInt;
				localMessage.obj = localGridViewHolder;
				this.handler.sendMessage(localMessage);
			} else {
				String str1 = this.apps.get(paramInt).PackageName;
				PackageInfo localPackageInfo = AppUtils.getInstance()
						.getPackageInfo(this.context, str1);
				Drawable icon = localPackageInfo.applicationInfo
						.loadIcon(this.context.getPackageManager());
				localGridViewHolder.icon.setBackgroundDrawable(icon);
				localGridViewHolder.title.setText(localm_app.AppName);
			}
		} else {
			localGridViewHolder.title.setText(localm_app.AppName);
			Message localMessage = new Message();
			localMessage.what = 1000;
			localMessage.arg1 = paramInt;
			localMessage.obj = localGridViewHolder;
			this.handler.sendMessage(localMessage);
		}

		DownloadInfo localm_app2 = this.downloads
				.findByAppId(localGridViewHolder.downloadInfo.getAppid());
		if (localm_app2 != null) {
			localGridViewHolder.downloading = true;
			HttpHandler<File> handler = localm_app2.getHandler();
			if (handler != null) {
				RequestCallBack<File> callback = handler.getRequestCallBack();
				if ((callback instanceof DownloadCallBack)) {
					DownloadCallBack localDownloadCallBack = (DownloadCallBack) callback;
					localDownloadCallBack
							.setDelegate(new GridCellDownloadCallback(this,
									localm_app2));
				}
				callback.setUserTag(new WeakReference<GridViewHolder>(
						localGridViewHolder));
			}
		} else {
			localGridViewHolder.downloading = false;
			localGridViewHolder.status.setVisibility(View.GONE);
		}

		return paramView;
	}
}
