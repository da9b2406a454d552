/*
 * Handles the OK button of the confirmation dialog built by UpdateListAdapter.showNetworkDialog.
 * It closes the dialog, then either starts the download over or resumes it, depending on the mode
 * given at construction. Both paths set the row's button to the pause label with state 1 before
 * the download starts.
 */
package com.elvitor.appinphone.widget;

import android.view.View;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.download.DownloadCallBack;
import com.elvitor.appmanager.download.DownloadInfo;
import com.elvitor.appmanager.utils.AppUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * OK handler for the confirmation dialog. mode is chosen by the caller: 0 restarts the download,
 * 1 resumes it.
 */
final class DialogClickListener implements View.OnClickListener {
    private final int mode;
    private final DownloadHolder holder;
    private final DownloadInfo info;
    final UpdateListAdapter adapter;

    DialogClickListener(UpdateListAdapter adapter, int mode, DownloadHolder holder, DownloadInfo info) {
        this.adapter = adapter;
        this.mode = mode;
        this.holder = holder;
        this.info = info;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // The shared dialog is dismissed first because showNetworkDialog only builds a new dialog
        // when none is showing, so a later call can open one again.
        this.adapter.confirmDialog.dismiss();
        if (this.mode == 0) {
            this.holder.buttonState = 1;
            this.holder.actionButton.setText(this.adapter.context.getString(R.string.download_pause));
            // Mode 0 repeats UpdateListAdapter.startNewDownload: the old file is deleted, tracking
            // starts, and the handler's callback is pointed at this row. The holder is held
            // through a WeakReference so the callback does not keep the row alive.
            AppUtils.deleteFile(this.info.getFileSavePath());
            this.adapter.downloadManager.startDownloadAndTrack(this.info);
            HttpHandler<File> handler = this.info.getHandler();
            if (handler != null) {
                RequestCallBack<File> callBack = handler.getRequestCallBack();
                if (callBack instanceof DownloadCallBack) {
                    DownloadCallBack downloadCallBack = (DownloadCallBack) callBack;
                    downloadCallBack.setDelegate(new UpdateRowDownloadCallback(this.adapter, this.info, this.holder));
                }
                callBack.setUserTag(new WeakReference<>(this.holder));
            }
        } else if (this.mode == 1) {
            this.holder.buttonState = 1;
            this.holder.actionButton.setText(this.adapter.context.getString(R.string.download_pause));
            this.adapter.downloadManager.startDownload(this.info, new UpdateRowDownloadCallback(this.adapter, this.info, this.holder));
        }
    }
}
