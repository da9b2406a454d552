/*
 * Receives the upgrade APK's download events for UpGradeActivity: start and each loading step
 * redraw the progress, cancel and failure close the screen, and success opens the system installer
 * on the saved file.
 */
package com.elvitor.appinphone.ui;

import android.content.Intent;
import android.net.Uri;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.download.DownloadInfo;

import java.io.File;

/**
 * 下载异步回调
 */
final class UpGradeDownloadCallback extends RequestCallBack<File> {
	
	final UpGradeActivity activity;
	DownloadInfo downloadInfo = null;
	
	public UpGradeDownloadCallback(UpGradeActivity activity, DownloadInfo info) {
		this.activity = activity;
		this.downloadInfo = info;
	}
	
	/**
	 * showProgress recomputes the percent only when the file length is known; otherwise the last
	 * percent stays on screen.
	 */
	private void refreshDownloadState() {
		activity.showProgress(this.downloadInfo);
	}
	
	@Override
	public void onCancelled() {
		refreshDownloadState();
		// A cancelled download closes the screen without a message.
		activity.finish();
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		refreshDownloadState();
		activity.refreshProgress();
		activity.appHelper.showToast(activity, activity.getString(R.string.str_download_apk_fail_neterror), false);
		activity.finish();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		refreshDownloadState();
	}

	@Override
	public void onStart() {
		refreshDownloadState();
	}

	@Override
	public void onSuccess(ResponseInfo<File> responseInfo) {		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The package-archive MIME type lets the system installer handle the saved file.
		intent.setDataAndType(Uri.fromFile(new File(downloadInfo.getFileSavePath())), "application/vnd.android.package-archive");
		activity.startActivity(intent);
		activity.finish();
	}
}
