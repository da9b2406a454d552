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

final class DownloadCallback2 extends RequestCallBack<File> {
	final AppGridAdapter adapter;
	DownloadInfo downloadInfo;

	public DownloadCallback2(AppGridAdapter gridAdapter, DownloadInfo info) {
		this.adapter = gridAdapter;
		this.downloadInfo = info;
	}

	private void refreshView() {
		if (this.userTag != null) {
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
	public final void onFailure(HttpException paramHttpException,
			String paramString) {
		refreshView();
	}

	@Override
	public final void onLoading(long paramLong1, long paramLong2,
			boolean paramBoolean) {
		refreshView();
	}

	@Override
	public final void onStart() {
		refreshView();
	}

	@Override
	public final void onSuccess(ResponseInfo<File> paramResponseInfo) {
		refreshView();
		if (PrefsUtil.getBoolean("set_install", adapter.context, false)) {
			Intent localIntent = new Intent("android.intent.action.VIEW");
			DownloadInfo localDownloadInfo = this.downloadInfo;
			localIntent
					.setDataAndType(
							Uri.fromFile(new File(localDownloadInfo
									.getFileSavePath())),
							"application/vnd.android.package-archive");
			adapter.context.startActivity(localIntent);
		}
	}
}
