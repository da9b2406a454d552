/*
 * Wraps an xUtils file download callback so that each lifecycle event first updates the shared
 * DownloadInfo record and then forwards the event to an optional delegate. Each event copies the
 * handler's current state into the record and sets appstatus to a DownloadStatus ordinal. It then
 * saves the record through the manager's DbUtils when one exists, and only after that calls the
 * delegate, so a delegate that reads the database sees the new status. Cancel and failure both
 * store the pause status, and DownloadManager.init reloads records with that status.
 */
package com.elvitor.appmanager.download;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.elvitor.appmanager.network.ApiClient;
import com.elvitor.appmanager.utils.DownloadStatus;

import java.io.File;

public final class DownloadCallBack extends RequestCallBack<File> {
	/**
	 * Supplies the database, the tracked list and the context used on success.
	 */
	final DownloadManager manager;

	/**
	 * May be null, as startDownloadAndTrack passes it; every forwarding call checks for that.
	 */
	private RequestCallBack<File> delegate;

	private DownloadInfo downloadInfo;

	DownloadCallBack(DownloadManager downloadTaskManager,
			DownloadInfo downloadInfo, RequestCallBack<File> delegate) {
		this.manager = downloadTaskManager;
		this.delegate = delegate;
		this.downloadInfo = downloadInfo;
	}

	public final void setDelegate(RequestCallBack<File> delegate) {
		this.delegate = delegate;
	}

	@Override
	public final Object getUserTag() {

		// Tags live on the delegate only: with no delegate the tag is null, and setUserTag drops
		// the value.
		return this.delegate == null ? null : this.delegate.getUserTag();
	}

	@Override
	public final void onCancelled() {
		HttpHandler<File> handler = downloadInfo.getHandler();
		if (handler != null) {
			downloadInfo.setState(handler.getState());
		}
		// A cancel is stored as a pause rather than a removal, so init reloads the record on a
		// later start.
		downloadInfo.setAppstatus(DownloadStatus.STATUS_PAUSE.ordinal());
		try {
			if (this.manager.dbUtils != null)
				this.manager.dbUtils.saveOrUpdate(downloadInfo);
		} catch (Exception e) {
			LogUtils.e(e.getMessage(), e);
		}
		if (this.delegate != null) {
			this.delegate.onCancelled();
		}
	}

	@Override
	public final void onFailure(HttpException error, String msg) {
		HttpHandler<File> handler = downloadInfo.getHandler();
		if (handler != null) {
			downloadInfo.setState(handler.getState());
		}
		// Failures also become a pause, so init treats them the same as cancels.
		downloadInfo.setAppstatus(DownloadStatus.STATUS_PAUSE.ordinal());
		try {
			if (this.manager.dbUtils != null)
				this.manager.dbUtils.saveOrUpdate(downloadInfo);
		} catch (Exception e) {
			LogUtils.e(e.getMessage(), e);
		}
		if (this.delegate != null) {
			this.delegate.onFailure(error, msg);
		}
	}

	@Override
	public final void onLoading(long total, long current, boolean isUploading) {
		HttpHandler<File> handler = downloadInfo.getHandler();
		if (handler != null) {
			downloadInfo.setState(handler.getState());
		}
		Log.e("test", "DownLoading:" + current);
		downloadInfo.setAppstatus(DownloadStatus.STATUS_DOWNLOADING.ordinal());
		// Length and progress come straight from each event; for example, total 2000 and current
		// 500 store a record that is a quarter done.
		downloadInfo.setFileLength(total);
		downloadInfo.setProgress(current);
		try {
			if (this.manager.dbUtils != null)
				this.manager.dbUtils.saveOrUpdate(downloadInfo);
		} catch (Exception e) {
			LogUtils.e(e.getMessage(), e);
		}
		if (this.delegate != null) {
			this.delegate.onLoading(total, current, isUploading);
		}
	}

	@Override
	public final void onStart() {
		HttpHandler<File> handler = downloadInfo.getHandler();
		if (handler != null) {
			downloadInfo.setState(handler.getState());
		}
		downloadInfo.setAppstatus(DownloadStatus.STATUS_PENDING.ordinal());
		try {
			if (this.manager.dbUtils != null)
				this.manager.dbUtils.saveOrUpdate(downloadInfo);
		} catch (Exception e) {
			LogUtils.e(e.getMessage(), e);
		}
		if (this.delegate != null) {
			this.delegate.onStart();
		}
	}

	@Override
	public final void onSuccess(ResponseInfo<File> responseInfo) {
		HttpHandler<File> handler = downloadInfo.getHandler();
		if (handler != null) {
			downloadInfo.setState(handler.getState());
		}
		downloadInfo.setAppstatus(DownloadStatus.STATUS_DOWNLOADED.ordinal());
		// Progress is set to the last reported total. If onLoading never ran, fileLength keeps its
		// earlier value, which is 0 for a new record.
		downloadInfo.setProgress(downloadInfo.getFileLength());
		try {
			if (this.manager.dbUtils != null)
				this.manager.dbUtils.saveOrUpdate(downloadInfo);
		} catch (Exception e) {
			LogUtils.e(e.getMessage(), e);
		}

		// Finished downloads are no longer tracked
		manager.downloadInfos.remove(manager.findByAppId(downloadInfo.getAppid()));
		if (this.delegate != null) {
			this.delegate.onSuccess(responseInfo);
		}
		// Runs after the record is saved and untracked and after the delegate, using the manager's
		// context and this app id.
		ApiClient.downloadApp(this.manager.context, downloadInfo.getAppid());
	}

	@Override
	public final void setUserTag(Object userTag) {
		if (this.delegate != null) {
			this.delegate.setUserTag(userTag);
		}
	}
}
