package com.elvitor.appinphone.ui;

import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appinphone.widget.BaseActivity;
import com.elvitor.appmanager.download.DownloadInfo;
import com.elvitor.appmanager.download.DownloadManager;
import com.elvitor.appmanager.download.DownloadService;
import com.elvitor.appmanager.utils.AppUtils;
import com.elvitor.appmanager.utils.DownloadStatus;

/**
 * The store needs the companion app. Start downloads its APK with progress (ApkDownloadCallback
 * installs it when done), stop and close end the store. Extra "from" 1 means the APK is already
 * downloaded, so the button installs it.
 */
public class InstallSomeAppActivity extends BaseActivity implements View.OnClickListener {
	static final String COMPANION_URL = "http://files.market.example/apk/companion-1.apk";
	boolean isDownloading = false;
	DownloadManager downloadManager;
	DownloadInfo downloadInfo;
	TextView startButton, introView;
	LinearLayout progressLayout;
	private ProgressBar progressBar;
	private TextView progressText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_install_someapp_layout);
		downloadManager = DownloadService.getDownloadManager(this);
		introView = (TextView) findViewById(R.id.tv_message);
		startButton = (TextView) findViewById(R.id.dialog_ok);
		progressLayout = (LinearLayout) findViewById(R.id.lin_progress);
		progressBar = (ProgressBar) findViewById(R.id.pb_download);
		progressText = (TextView) findViewById(R.id.tv_progress);
		findViewById(R.id.btn_stop).setOnClickListener(new InstallSomeAppStopClickListener(this));
		findViewById(R.id.dialog_cancel).setOnClickListener(new InstallSomeAppCloseClickListener(this));
		if (getIntent().getIntExtra("from", 0) == 1) {
			downloadInfo = downloadManager.findByPackname("com.shanghaigm.android.mycadillac");
			introView.setText(R.string.str_download_apk_success);
			startButton.setText(R.string.install);
			startButton.setOnClickListener(this);
		} else {
			introView.setText(R.string.install_someapp_info);
			startButton.setText(R.string.download);
			startButton.setOnClickListener(new InstallSomeAppStartClickListener(this));
		}
	}

	/** Installs the APK that is already downloaded, as a finished download does. */
	@Override
	public void onClick(View v) {
		AppUtils.installApk(downloadInfo.getFileSavePath(), this);
		finish();
		Process.killProcess(Process.myPid());
	}

	/** Takes the stored record of the companion app (the home data gives its address) or makes one. */
	void prepareDownload() {
		downloadInfo = downloadManager.findByPackname("com.shanghaigm.android.mycadillac");
		if (downloadInfo == null) {
			downloadInfo = new DownloadInfo();
			downloadInfo.setDownloadUrl(COMPANION_URL);
			downloadInfo.setFileName(AppUtils.getFileName(COMPANION_URL));
			downloadInfo.setFileSavePath(AppUtils.getApkCachePath(this, COMPANION_URL));
			downloadInfo.setAppid("");
			downloadInfo.setPackname("com.shanghaigm.android.mycadillac");
			// 100 until the home data gives the real version (AppGridAdapter).
			downloadInfo.setAppversion(100L);
			downloadInfo.setAutoResume(true);
		}
		AppUtils.deleteFile(downloadInfo.getFileSavePath());
		downloadInfo.setProgress(0);
		downloadInfo.setAppstatus(DownloadStatus.STATUS_NORMAL.ordinal());
		downloadManager.saveInfo(downloadInfo);
	}

	void startDownload() {
		isDownloading = true;
		downloadManager.startDownload(downloadInfo, new ApkDownloadCallback(this, downloadInfo));
	}

	void stopDownloading() {
		isDownloading = false;
		downloadManager.cancelDownload(downloadInfo);
	}

	void refreshProgress(DownloadInfo info) {
		int percent = info.getFileLength() > 0L ? (int) (info.getProgress() * 100L / info.getFileLength()) : 0;
		progressBar.setProgress(percent);
		progressText.setText(percent + "%");
	}
}
