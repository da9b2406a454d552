/*
 * Binds a list of store app records to grid cells and keeps the shared download manager in step
 * with each record as its cell is drawn. For each position, getView first creates or refreshes the
 * download record for the app's package. It then inflates or reuses a cell with a GridViewHolder,
 * and either reads the icon from the installed package or posts a message to GridMessageHandler,
 * which loads it later with iconLoader or thumbnailLoader. While a download is running, its
 * request callback is pointed at a GridCellDownloadCallback and tagged with the holder, so
 * progress reaches the visible cell.
 */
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
	/**
	 * The constructor replaces this default with the caller's list. GridItemClickListener and
	 * GridMessageHandler index it by the position stored in a holder or message, so it must still
	 * hold the same items when they run.
	 */
	List<m_app> apps = new ArrayList<m_app>();

	AsyncImageLoader iconLoader;
	@SuppressLint("HandlerLeak")
	public Handler handler;
	SimpleImageLoader thumbnailLoader;
	private View.OnClickListener itemClickListener;
	LevelListDrawable loadingDrawable;
	private AppUtils appUtils;
	/**
	 * Static, so it is shared by every adapter instance; GridItemClickListener sets it on each tap
	 * and GridMessageHandler reads it.
	 */
	static View lastClicked;

	/**
	 * The handler and click listener only keep a reference to this adapter and read its fields
	 * later, so creating them before the other fields are set is fine. The list is stored by
	 * reference, not copied, so callers must call notifyDataSetChanged after changing it.
	 */
	public AppGridAdapter(Context context, List<m_app> apps) {
		this.handler = new GridMessageHandler(this);
		this.itemClickListener = new GridItemClickListener(this);
		this.context = context;
		this.apps = apps;
		this.inflater = LayoutInflater.from(this.context);
		this.downloads = DownloadService.getDownloadManager(this.context);
		this.iconLoader = new AsyncImageLoader(this.context);
		this.thumbnailLoader = new SimpleImageLoader(this.context);
		// The cast requires btn_downloading to be a level-list drawable, or construction fails
		// with ClassCastException.
		this.loadingDrawable = ((LevelListDrawable) this.context
				.getResources().getDrawable(R.drawable.btn_downloading));
		this.appUtils = AppUtils.getInstance();
	}

	@Override
	public final int getCount() {
		return this.apps.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.apps.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is just the position, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		m_app app = this.apps.get(position);
		GridViewHolder holder;
			// Each bind makes sure the download manager holds a record for this package: an
			// existing record gets the current download URL, and a missing one is built from the
			// app's fields through addFromMap.
			DownloadInfo storedInfo = this.downloads
					.findByPackname(app.PackageName);
			if (storedInfo != null) {
				storedInfo.setDownloadUrl(app.AppFile);
				// Only for this one hard-coded package name is the stored record rewritten from
				// the current app fields, using the same save-path pattern as new records. Its
				// version is replaced only when it currently equals 100.
				if (storedInfo.getPackname().equals(
						"com.shanghaigm.android.mycadillac")) {
					String storageDir = AppUtils.getInstance()
							.getStorageDir(this.context) + "";
					String savePath = storageDir + "/com.appStore/apk/"
							+ AppUtils.getInstance().getFileName(app.AppFile);
					storedInfo.setDownloadUrl(app.AppFile);
					storedInfo.setFileName(app.AppName);
					storedInfo.setFileSavePath(savePath);
					storedInfo.setAppid(app.AppId);
					storedInfo.setPackname(app.PackageName);
					storedInfo
							.setAppVersionText(app.AppVersionCodeText);
					if (storedInfo.getAppversion() == 100L)
						storedInfo
								.setAppversion(app.AppVersionCode);
				}
				// Saves the URL change made to any existing record, not only to the special-cased
				// package.
				this.downloads.updateInfo(storedInfo);
			} else {
				String storageDir = AppUtils.getInstance()
						.getStorageDir(this.context) + "";
				// The target path is the storage directory plus "/com.appStore/apk/" plus the file
				// name that AppUtils derives from the download URL.
				String savePath = storageDir + "/com.appStore/apk/"
						+ AppUtils.getInstance().getFileName(app.AppFile);
				HashMap<String, Object> appMap = new HashMap<String, Object>();
				appMap.put("packageName", app.PackageName);
				appMap.put("app_downurl", app.AppFile);
				appMap.put("app_name", app.AppName);
				appMap.put("app_downtarget", savePath);
				appMap.put("app_id", app.AppId);
				appMap.put("app_version", app.AppVersionCode);
				appMap.put("app_version_text",
						app.AppVersionCodeText);
				this.downloads.addFromMap(appMap);
			}

			// Looked up again after the update or add so the holder gets the record as the manager
			// now stores it; the active-download check below reads its app id.
			DownloadInfo info = downloads.findByPackname(app.PackageName);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gv_item, null);
			// A new cell attaches one holder to the icon, the title and the root view, so both the
			// click listener and view recycling can find it through getTag.
			holder = new GridViewHolder(this, info);
			holder.title = ((TextView) convertView
					.findViewById(R.id.title));
			holder.icon = ((ImageView) convertView
					.findViewById(R.id.gv_image));
			holder.status = ((TextView) convertView
					.findViewById(R.id.status_gv));
			holder.icon.setOnClickListener(this.itemClickListener);
			holder.icon.setTag(holder);
			holder.title.setOnClickListener(this.itemClickListener);
			holder.title.setTag(holder);
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
			// A recycled cell keeps its holder but must take this position's download record, or
			// progress would be drawn for the app the cell showed before.
			holder.downloadInfo = info;
		}
		// Reset on every bind because GridItemClickListener and the download callback rely on it
		// to find the current app.
		holder.position = (position);

		// There are three icon paths. A local app with localIconsFromServer set posts message
		// 1001, which goes to thumbnailLoader. Any other local app reads its icon synchronously
		// from the installed package. A store app posts message 1000, which goes to iconLoader.
		// Posted messages are handled after getView returns.
		if (app.isLocal) {
			if (this.appUtils.localIconsFromServer) {
				holder.title.setText(app.AppName);
				Message message = new Message();
				message.what = 1001;
				message.arg1 = position;
				message.obj = holder;
				this.handler.sendMessage(message);
			} else {
				String packageName = this.apps.get(position).PackageName;
				PackageInfo packageInfo = AppUtils.getInstance()
						.getPackageInfo(this.context, packageName);
				Drawable icon = packageInfo.applicationInfo
						.loadIcon(this.context.getPackageManager());
				holder.icon.setBackgroundDrawable(icon);
				holder.title.setText(app.AppName);
			}
		} else {
			holder.title.setText(app.AppName);
			Message message = new Message();
			message.what = 1000;
			message.arg1 = position;
			message.obj = holder;
			this.handler.sendMessage(message);
		}

		// A running download found by app id marks the cell as downloading. GridItemClickListener
		// then sends a signed-out user to details instead of login.
		DownloadInfo activeDownload = this.downloads
				.findByAppId(holder.downloadInfo.getAppid());
		if (activeDownload != null) {
			holder.downloading = true;
			HttpHandler<File> handler = activeDownload.getHandler();
			if (handler != null) {
				RequestCallBack<File> callback = handler.getRequestCallBack();
				// Only a DownloadCallBack gets its delegate replaced, and each bind replaces it
				// again, so progress goes to whichever cell bound this download last.
				if ((callback instanceof DownloadCallBack)) {
					((DownloadCallBack) callback)
							.setDelegate(new GridCellDownloadCallback(this,
									activeDownload));
				}
				// A weak reference lets a request that outlives the cell avoid keeping the holder
				// and its views in memory.
				callback.setUserTag(new WeakReference<GridViewHolder>(
						holder));
			}
		} else {
			// With no running download, the status overlay is hidden, which also clears what a
			// recycled cell showed before.
			holder.downloading = false;
			holder.status.setVisibility(View.GONE);
		}

		return convertView;
	}
}
