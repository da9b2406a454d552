/*
 * Handles a confirm button in the details dialog, which is closed first. Action 1 starts a fresh
 * download, and action 2 resumes the stored downloadInfo with a new progress callback. Both
 * actions set buttonState to 1 and label the button as pause. Any other action value only closes
 * the dialog.
 */
package com.elvitor.appinphone.ui;

import android.view.View;

import com.elvitor.appinphone.kdle.R;

final class DownloadDialogClickListener implements View.OnClickListener {
    final AppDetails details;
    private final int action;

    DownloadDialogClickListener(AppDetails appDetails, int action) {
        this.details = appDetails;
        this.action = action;
    }

    public final void onClick(View v) {
        this.details.dialog.dismiss();
        if (this.action == 1) {
            this.details.buttonState = 1;
            this.details.downloadButton.setText(this.details.getString(R.string.download_pause));
            this.details.startDownload();
        }
        if (this.action == 2) {
            this.details.buttonState = 1;
            this.details.downloadButton.setText(this.details.getString(R.string.download_pause));
            this.details.downloadManager.resumeDownload(this.details.downloadInfo, new DownloadRequestCallback(this.details, this.details.downloadInfo));
        }
    }
}
