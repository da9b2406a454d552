/*
 * A single click handler that UpdateListAdapter attaches to every row's action button, reading the
 * row's DownloadHolder from the button's tag and acting on its buttonState. State -1 starts a
 * fresh download, 0 and 1 pause by cancelling through the download manager, 2 resumes, and 3
 * launches the package installer on the saved file. Starting or resuming first checks the network
 * status. Status 0 shows a toast and stops, and 1 starts at once. Status 2 either starts at once
 * or, when the "set_flow" preference is true, defers to the confirmation dialog.
 */
package com.elvitor.appinphone.widget;

import android.view.View;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.download.DownloadInfo;
import com.elvitor.appmanager.utils.AppUtils;
import com.elvitor.appmanager.utils.PrefsUtil;

final class DownloadButtonListener implements View.OnClickListener {
    final UpdateListAdapter adapter;

    DownloadButtonListener(UpdateListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // UpdateListAdapter.getView puts the holder in the tag and refreshes holder.info on every
        // bind, so info is the record the row currently shows.
        DownloadHolder holder = (DownloadHolder) view.getTag();
        DownloadInfo info = holder.info;
        switch (view.getId()) {
            case R.id.update_download:
                switch (holder.buttonState) {
                    case -1: {
                        if (AppUtils.getNetworkTypeStatus(this.adapter.context) == 0) {
                            AppUtils.showToast(this.adapter.context, this.adapter.context.getString(R.string.no_valid_network), false);
                            return;
                        }
                        // Each status check calls getNetworkTypeStatus again. A status of 2 never
                        // returns early, so control also reaches the status 1 check below before
                        // returning.
                        if (AppUtils.getNetworkTypeStatus(this.adapter.context) == 2) {
                            if (PrefsUtil.getBoolean("set_flow", this.adapter.context, false)) {
                                // Mode 0 makes the dialog's OK button restart the download, as
                                // startNewDownload does below. The button state stays unchanged
                                // until the user confirms.
                                this.adapter.showNetworkDialog(0, info, holder);
                            } else {
                                holder.buttonState = 1;
                                holder.actionButton.setText(this.adapter.context.getString(R.string.download_pause));
                                this.adapter.startNewDownload(info, holder);
                            }
                        }
                        if (AppUtils.getNetworkTypeStatus(this.adapter.context) == 1) {
                            holder.buttonState = 1;
                            holder.actionButton.setText(this.adapter.context.getString(R.string.download_pause));
                            this.adapter.startNewDownload(info, holder);
                            return;
                        }
                        return;
                    }
                    // Pending and downloading rows are paused the same way, and the state becomes
                    // 2 so the next click resumes.
                    case 0:
                        holder.buttonState = 2;
                        holder.actionButton.setText(this.adapter.context.getString(R.string.download_continue));
                        this.adapter.downloadManager.cancelDownload(info);
                        return;
                    case 1:
                        holder.buttonState = 2;
                        holder.actionButton.setText(this.adapter.context.getString(R.string.download_continue));
                        this.adapter.downloadManager.cancelDownload(info);
                        return;
                    case 2:
                        if (AppUtils.getNetworkTypeStatus(this.adapter.context) == 0) {
                            AppUtils.showToast(this.adapter.context, this.adapter.context.getString(R.string.no_valid_network), false);
                            return;
                        }
                        if (AppUtils.getNetworkTypeStatus(this.adapter.context) == 2) {
                            if (PrefsUtil.getBoolean("set_flow", this.adapter.context, false)) {
                                // Mode 1 makes the dialog's OK button resume rather than restart.
                                this.adapter.showNetworkDialog(1, info, holder);
                            } else {
                                holder.buttonState = 1;
                                holder.actionButton.setText(this.adapter.context.getString(R.string.download_pause));
                                // A new UpdateRowDownloadCallback ties progress for the resumed download to
                                // this row's holder.
                                this.adapter.downloadManager.startDownload(info, new UpdateRowDownloadCallback(this.adapter, info, holder));
                            }
                        }
                        if (AppUtils.getNetworkTypeStatus(this.adapter.context) == 1) {
                            holder.buttonState = 1;
                            holder.actionButton.setText(this.adapter.context.getString(R.string.download_pause));
                            this.adapter.downloadManager.startDownload(info, new UpdateRowDownloadCallback(this.adapter, info, holder));
                            return;
                        }
                        return;
                    case 3:
                        // The state stays 3, so each further click opens the installer again.
                        holder.buttonState = 3;
                        holder.actionButton.setText(this.adapter.context.getString(R.string.install));
                        AppUtils.installApk(info.getFileSavePath(), this.adapter.context);
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }
}
