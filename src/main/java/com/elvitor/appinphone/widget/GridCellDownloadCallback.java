/*
 * Download callback for one app cell of the grid: every event pushes this download's state into
 * the cell's holder, and success may also open the installer. The holder arrives through the
 * inherited userTag as a weak reference, so a discarded cell is not kept alive by the download.
 */
package com.elvitor.appinphone.widget;

import android.content.Intent;
import android.net.Uri;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elvitor.appmanager.download.DownloadInfo;
import com.elvitor.appmanager.utils.PrefsUtil;

import java.io.File;
import java.lang.ref.WeakReference;

final class GridCellDownloadCallback extends RequestCallBack<File> {
	final AppGridAdapter adapter;
	DownloadInfo downloadInfo;

	public GridCellDownloadCallback(AppGridAdapter gridAdapter, DownloadInfo info) {
		this.adapter = gridAdapter;
		this.downloadInfo = info;
	}

	private void refreshView() {
		// Without a userTag there is no cell to refresh.
		if (this.userTag != null) {
			// Raw cast: userTag must hold a WeakReference to a GridViewHolder, or reading the
			// holder throws ClassCastException.
			WeakReference<GridViewHolder> holderWeakRef = (WeakReference) this.userTag;
			GridViewHolder holder = holderWeakRef.get();
			// A cell recycled for another app no longer shows this download.
			if (holder != null && holder.downloadInfo.getAppid().equals(this.downloadInfo.getAppid())) {
				holder.setDownloadInfo(this.downloadInfo);
				holder.refreshProgress();
			}
		}

	}

	@Override
	public final void onCancelled() {
		refreshView();
	}

	@Override
	public final void onFailure(HttpException error,
			String msg) {
		refreshView();
	}

	@Override
	public final void onLoading(long total, long current,
			boolean isUploading) {
		refreshView();
	}

	@Override
	public final void onStart() {
		refreshView();
	}

	@Override
	public final void onSuccess(ResponseInfo<File> responseInfo) {
		refreshView();
		// The installer opens only when the "set_install" preference is true; it defaults to
		// false.
		if (PrefsUtil.getBoolean("set_install", adapter.context, false)) {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent
					.setDataAndType(
							Uri.fromFile(new File(this.downloadInfo
									.getFileSavePath())),
							"application/vnd.android.package-archive");
			adapter.context.startActivity(intent);
		}
	}
}
