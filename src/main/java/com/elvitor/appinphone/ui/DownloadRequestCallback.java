/*
 * Receives events from a xUtils file download for one DownloadInfo and refreshes the details
 * screen's progress from that info on each event. On failure it also shows a network toast, sets
 * buttonState to 2 and relabels the button as continue. On success, when the set_install
 * preference is on, it opens the saved file with the package installer and closes the details
 * screen.
 */
package com.elvitor.appinphone.ui;

import android.content.Intent;
import android.net.Uri;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.download.DownloadInfo;
import com.elvitor.appmanager.utils.PrefsUtil;

import java.io.File;

final class DownloadRequestCallback extends RequestCallBack<File> {
    final AppDetails details;
    DownloadInfo downloadInfo;

    public DownloadRequestCallback(AppDetails appDetails, DownloadInfo downloadInfo) {
        this.details = appDetails;
        this.downloadInfo = downloadInfo;
    }

    /**
     * Every callback goes through here, so the screen shows downloadInfo's current state after
     * each event.
     */
    private void refreshState() {
        AppDetails.updateProgress(this.details, this.downloadInfo);
    }

    public final void onCancelled() {
        refreshState();
    }

    public final void onFailure(HttpException error, String msg) {
        refreshState();
        this.details.appUtils.showToast(this.details.getApplicationContext(), this.details.getString(R.string.no_valid_network), false);
        this.details.buttonState = 2;
        this.details.downloadButton.setText(this.details.getString(R.string.download_continue));
    }

    public final void onLoading(long total, long current, boolean isUploading) {
        refreshState();
    }

    public final void onStart() {
        refreshState();
    }

    public final void onSuccess(ResponseInfo<File> responseInfo) {
        refreshState();
        // set_install defaults to false, so the install step is skipped when the preference was
        // never written.
        if (PrefsUtil.getBoolean("set_install", this.details.getApplicationContext(), false)) {
            Intent intent = new Intent("android.intent.action.VIEW");
            // The APK MIME type makes this VIEW intent resolve to a package installer.
            intent.setDataAndType(Uri.fromFile(new File(this.downloadInfo.getFileSavePath())), "application/vnd.android.package-archive");
            this.details.startActivity(intent);
            this.details.finish();
        }
    }
}
