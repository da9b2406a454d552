package com.elvitor.appinphone.ui;

import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.elvitor.appinphone.kdle.R;
import com.elvitor.appinphone.widget.BaseActivity;
import com.elvitor.appmanager.beans.UpGrade;
import com.elvitor.appmanager.download.DownloadInfo;
import com.elvitor.appmanager.download.DownloadManager;
import com.elvitor.appmanager.download.DownloadService;
import com.elvitor.appmanager.utils.AppUtils;
import com.elvitor.appmanager.utils.DownloadStatus;

import java.io.File;

/**
 * Store self-upgrade screen. Extra "UpGrade" is the server's answer; "type" 1 resumes the cached
 * download, 2 starts it again, 3 makes the first record for it. OK downloads the APK with progress
 * and hands it to the installer (UpGradeDownloadCallback); leaving a forced update (IsDelete) ends the app.
 */
public class UpGradeActivity extends BaseActivity {
	DownloadManager downloadManager;
	DownloadInfo downloadInfo;
	AppUtils appHelper;
	UpGrade upgrade;
	private TextView okButton, progressText;
	private LinearLayout progressLayout;
	private ProgressBar progressBar;
	private int progress = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_install_someapp_layout);
		appHelper = AppUtils.getInstance();
		downloadManager = DownloadService.getDownloadManager(this);
		upgrade = (UpGrade) getIntent().getSerializableExtra("UpGrade");
		String savePath = AppUtils.getApkCachePath(this, upgrade.File);
		downloadInfo = downloadManager.findByPackname("com.elvitor.appinphone");
		if (downloadInfo == null || getIntent().getIntExtra("type", 3) != 1) {
			// A stale record or a missing file starts over; no record gets a new one.
			if (downloadInfo == null)
				downloadInfo = new DownloadInfo();
			AppUtils.deleteFile(savePath);
			downloadInfo.setDownloadUrl(upgrade.File);
			downloadInfo.setFileSavePath(savePath);
			downloadInfo.setFileName(new File(savePath).getName());
			downloadInfo.setAppid(upgrade.AppID);
			downloadInfo.setPackname("com.elvitor.appinphone");
			downloadInfo.setAppversion(upgrade.VersionCode);
			downloadInfo.setAppVersionText(upgrade.VersionCodeText);
			downloadInfo.setAutoResume(true);
			downloadInfo.setProgress(0);
			downloadInfo.setFileLength(0);
			downloadInfo.setAppstatus(DownloadStatus.STATUS_NORMAL.ordinal());
			downloadManager.saveInfo(downloadInfo);
		}

		((TextView) findViewById(R.id.tv_message)).setText(getString(R.string.soft_update_info) + " " + upgrade.VersionCodeText);
		okButton = (TextView) findViewById(R.id.dialog_ok);
		okButton.setText(getString(R.string.upgrade));
		okButton.setOnClickListener(new UpGradeConfirmListener(this));
		TextView cancelButton = (TextView) findViewById(R.id.dialog_cancel);
		cancelButton.setText(getString(R.string.cancel));
		cancelButton.setOnClickListener(new UpGradeExitListener(this));
		progressLayout = (LinearLayout) findViewById(R.id.lin_progress);
		progressBar = (ProgressBar) findViewById(R.id.pb_download);
		progressText = (TextView) findViewById(R.id.tv_progress);
	}

	/** Shows the progress in place of the OK button. */
	void showProgress(DownloadInfo info) {
		okButton.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		if (info.getFileLength() > 0L)
			progress = (int) (info.getProgress() * 100L / info.getFileLength());
		refreshProgress();
	}

	void refreshProgress() {
		progressBar.setProgress(progress);
		progressText.setText(progress + "%");
	}

	/** Stops the download and drops the partial APK; a declined forced update ends the app. */
	void cleanCache() {
		HttpHandler<File> handler = downloadInfo.getHandler();
		if (handler != null && !handler.isCancelled())
			downloadManager.cancelDownload(downloadInfo);
		AppUtils.deleteFile(downloadInfo.getFileSavePath());
		if (upgrade.IsDelete)
			Process.killProcess(Process.myPid());
	}

	@Override
	public void onBackPressed() {
		cleanCache();
		super.onBackPressed();
	}
}
