/*
 * Receives the progress callbacks of an APK file download and passes each one to the owning
 * install activity through refreshProgress. Failure and cancellation finish every activity through
 * the application singleton. Failure also stops a running download and shows a network-error
 * toast. Success hands the saved file to the system package installer and then kills the app's own
 * process.
 */
package com.elvitor.appinphone.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.download.DownloadInfo;
import com.elvitor.appmanager.utils.AppSotreApp;
import com.elvitor.appmanager.utils.AppUtils;

import java.io.File;

final class ApkDownloadCallback extends RequestCallBack<File> {
		final InstallSomeAppActivity activity;
	/**
	 * The download record shown by this callback; onSuccess reads its save path, so it must be set
	 * by then.
	 */
	DownloadInfo downloadInfo = null;

	public ApkDownloadCallback(InstallSomeAppActivity activity,DownloadInfo info) 
	{
		this.activity=activity;
		this.downloadInfo = info;
	}


	private void updateProgress()
	{
		activity.refreshProgress(downloadInfo);
	}

	@Override
	public final void onCancelled()
	{
		updateProgress();

		AppSotreApp.getInstance().finishAllActivities();
	}

	@Override
	public final void onFailure(HttpException exception, String errorMsg)
	{
		updateProgress();

		if (activity.isDownloading)
		{
			activity.stopDownloading();
		}

		AppUtils.showToast(activity, activity.getString(R.string.str_download_apk_fail_neterror), false);

		activity.finish();		
		AppSotreApp.getInstance().finishAllActivities();
	}

	@Override
	public final void onLoading(long total, long current, boolean isUploading)
	{
		updateProgress();
	}

	@Override
	public final void onStart()
	{
		updateProgress();
	}

	@Override
	public final void onSuccess(ResponseInfo<File> responseInfo) 
	{
		Intent intent= new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The Android package MIME type makes this view intent open the installer for the file at
		// the record's save path.
		intent.setDataAndType(Uri.fromFile(new File(downloadInfo.getFileSavePath())), "application/vnd.android.package-archive"); 
		activity.startActivity(intent);
		activity.finish();
		// Ends this app's process right after the installer is started; nothing after this line
		// runs.
		Process.killProcess(Process.myPid());
	}
}
