/*
 * Binds a list of updatable apps to rows that show the name, icon, rating, download count, size
 * and one action button, whose label and buttonState follow the app's download record. getView
 * first refreshes each app's stored record with its URL and save path. It then prefers an active
 * download found by app id, and otherwise derives the button from the stored status and whether
 * the file exists. The row's DownloadHolder is kept in the view tags, and one shared
 * DownloadButtonListener reads it on click. That listener, the dialog listener and
 * UpdateRowDownloadCallback use this adapter's context, download manager and confirmation dialog.
 */
package com.elvitor.appinphone.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.beans.m_app;
import com.elvitor.appmanager.download.DownloadCallBack;
import com.elvitor.appmanager.download.DownloadInfo;
import com.elvitor.appmanager.download.DownloadManager;
import com.elvitor.appmanager.download.DownloadService;
import com.elvitor.appmanager.utils.AppUtils;
import com.elvitor.appmanager.utils.DownloadStatus;
import com.elvitor.appmanager.utils.SizeFormatter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public final class UpdateListAdapter extends BaseAdapter {
    /**
     * DownloadButtonListener and DialogClickListener in this package read context, downloadManager
     * and confirmDialog directly.
     */
    Context context = null;
    private List<m_app> apps = null;
    private LayoutInflater inflater = null;
    DownloadManager downloadManager = null;
    /**
     * One listener serves every row and tells rows apart by the DownloadHolder stored in the
     * clicked view's tag.
     */
    private View.OnClickListener clickListener = new DownloadButtonListener(this);
    AppUtils appUtils = null;
    /**
     * Holds at most one dialog at a time; showNetworkDialog replaces it only when it is null or no
     * longer showing.
     */
    public Dialog confirmDialog = null;

    public UpdateListAdapter(Context context, List<m_app> apps) {
        this.context = context;
        this.apps = apps;
        this.inflater = LayoutInflater.from(context);
        this.downloadManager = DownloadService.getDownloadManager(this.context);
        this.appUtils = AppUtils.getInstance();
    }

    // Removes any stale file and starts the download from scratch, routing progress to the holder.
    void startNewDownload(DownloadInfo info, DownloadHolder viewHolder) {
        AppUtils.deleteFile(info.getFileSavePath());
        this.downloadManager.startDownloadAndTrack(info);
        // The handler is read after startDownloadAndTrack. When it is present, its callback gets a
        // delegate tied to this row, and the holder is stored through a WeakReference so the
        // callback does not keep the row alive.
        HttpHandler<File> handler = info.getHandler();
        if (handler != null) {
            RequestCallBack<File> callBack = handler.getRequestCallBack();
            if (callBack instanceof DownloadCallBack) {
                ((DownloadCallBack) callBack).setDelegate(new UpdateRowDownloadCallback(this, info, viewHolder));
            }
            callBack.setUserTag(new WeakReference<>(viewHolder));
        }
    }

    /**
     * The mode is passed to DialogClickListener: 0 restarts the download from scratch and 1
     * resumes it.
     */
    public final void showNetworkDialog(int mode, DownloadInfo info, DownloadHolder viewHolder) {
        // A call made while the dialog is showing does nothing, so the mode, record and holder of
        // the first call win until that dialog is closed.
        if (this.confirmDialog == null || !this.confirmDialog.isShowing()) {
            this.confirmDialog = new Dialog(this.context, R.style.dialog);
            LinearLayout view = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.common_dialog, null);
            TextView okBtn = (TextView) view.findViewById(R.id.dialog_ok);
            TextView cancelBtn = (TextView) view.findViewById(R.id.dialog_cancel);
            TextView messageText = (TextView) view.findViewById(R.id.dialog_content);
            okBtn.setText(this.context.getString(R.string.download_continue));
            cancelBtn.setText(this.context.getString(R.string.cancel));
            messageText.setText(this.context.getString(R.string.download_use_3g));
            this.confirmDialog.setContentView(view);
            this.confirmDialog.setCancelable(true);
            // The OK listener captures this call's mode, holder and record, so it acts on the row
            // that opened the dialog.
            okBtn.setOnClickListener(new DialogClickListener(this, mode, viewHolder, info));
            cancelBtn.setOnClickListener(new DismissClickListener(this));
            this.confirmDialog.show();
        }
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.apps.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        return this.apps.get(position);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        DownloadInfo downloadInfo;
        m_app app = this.apps.get(position);
        // The download record gets its URL and save path on every bind. For example, the path is
        // the storage dir + "/com.appStore/apk/" + the file name taken from AppFile.
            DownloadInfo storedInfo = this.downloadManager.findByPackname(app.PackageName);
            storedInfo.setDownloadUrl(app.AppFile);
            String storageDir = String.valueOf(AppUtils.getStorageDir(this.context));
            StringBuilder pathBuilder = new StringBuilder(storageDir).append("/com.appStore/apk/");
            storedInfo.setFileSavePath(pathBuilder.append(AppUtils.getFileName(app.AppFile)).toString());
            this.downloadManager.saveInfo(storedInfo);
            // The record is read again after saving, so downloadInfo reflects what the manager
            // stored.
            downloadInfo = this.downloadManager.findByPackname(app.PackageName);
        // A holder is created only for a freshly inflated row. Recycled rows reuse the one in the
        // tag, and the fields below are rebound every time.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.update_product_list_item, null);
            DownloadHolder downloadHolder = new DownloadHolder(this, downloadInfo);
            downloadHolder.container = (RelativeLayout) convertView.findViewById(R.id.rel_list);
            downloadHolder.titleView = (TextView) convertView.findViewById(R.id.update_name);
            downloadHolder.iconView = (ImageView) convertView.findViewById(R.id.update_logo);
            downloadHolder.actionButton = (TextView) convertView.findViewById(R.id.update_download);
            downloadHolder.statusView = (TextView) convertView.findViewById(R.id.update_download_msg);
            downloadHolder.infoView = (TextView) convertView.findViewById(R.id.update_description);
            downloadHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_app_rating);
            downloadHolder.position = position;
            // The holder goes on the button's tag because DownloadButtonListener reads it from the
            // clicked view.
            downloadHolder.actionButton.setTag(downloadHolder);
            downloadHolder.iconView.setTag(downloadHolder);
            downloadHolder.container.setTag(downloadHolder);
            convertView.setTag(downloadHolder);
        }
        DownloadHolder holder = (DownloadHolder) convertView.getTag();
        // Rows for this one package use the coarse size format, and every other row uses the
        // regular one, after the download count.
        if (app.PackageName.equals("com.shanghaigm.android.mycadillac")) {
            holder.infoView.setText(String.valueOf(app.AppDownload) + "人下载 | " + SizeFormatter.formatFileSizeCoarse(app.AppSize));
        } else {
            holder.infoView.setText(String.valueOf(app.AppDownload) + "人下载 | " + SizeFormatter.formatFileSize(app.AppSize));
        }
        holder.ratingBar.setRating(app.AppRating);
        holder.titleView.setText(app.AppName);
        PackageInfo packageInfo = AppUtils.getPackageInfo(this.context, this.apps.get(position).PackageName);
        holder.iconView.setBackgroundDrawable(packageInfo.applicationInfo.loadIcon(this.context.getPackageManager()));
        DownloadInfo activeDownload = this.downloadManager.findByAppId(this.apps.get(position).AppId);
        if (activeDownload != null) {
            holder.statusView.setVisibility(View.VISIBLE);
            // Percent uses integer division and is 0 while the length is not yet known. For
            // example, progress 512 of 2048 gives 25 and shows "25%", while 10 of 2048 gives 0 and
            // leaves the text empty.
            int percent = activeDownload.getFileLength() > 0 ? (int) (activeDownload.getProgress() * 100 / activeDownload.getFileLength()) : 0;
            if (percent == 0) {
                holder.statusView.setText("");
            } else {
                holder.statusView.setText(String.valueOf(String.valueOf(percent)) + "%");
            }
            // Pending maps to state 0 but shows the pause label, so a click on it pauses just like
            // a running download.
            if (activeDownload.getAppstatus() == DownloadStatus.STATUS_DOWNLOADING.ordinal()) {
                holder.buttonState = 1;
                holder.actionButton.setText(this.context.getString(R.string.download_pause));
            } else if (activeDownload.getAppstatus() == DownloadStatus.STATUS_PAUSE.ordinal()) {
                holder.buttonState = 2;
                holder.actionButton.setText(this.context.getString(R.string.download_continue));
            } else if (activeDownload.getAppstatus() == DownloadStatus.STATUS_PENDING.ordinal()) {
                holder.buttonState = 0;
                holder.actionButton.setText(this.context.getString(R.string.download_pause));
            }
            // The active download's callback is pointed at this holder so progress updates the row
            // now displaying this app, which matters when a view is recycled.
            HttpHandler<File> handler = activeDownload.getHandler();
            if (handler != null) {
                RequestCallBack<File> callBack = handler.getRequestCallBack();
                if (callBack instanceof DownloadCallBack) {
                    DownloadCallBack downloadCallBack = (DownloadCallBack) callBack;
                    downloadCallBack.setDelegate(new UpdateRowDownloadCallback(this, activeDownload, holder));
                }
            }
            downloadInfo = activeDownload;
        } else {
            // The status text is hidden but keeps its layout space.
            holder.statusView.setVisibility(View.INVISIBLE);
            // With no active download, a downloaded file that exists gives Install (state 3), and
            // a recorded update with its file gives Upgrade (-1). A missing file or a normal
            // status also gives Upgrade.
            if (downloadInfo.getAppstatus() != DownloadStatus.STATUS_NORMAL.ordinal()) {
                if (AppUtils.fileExists(downloadInfo.getFileSavePath())) {
                    if (downloadInfo.getAppstatus() == DownloadStatus.STATUS_DOWNLOADED.ordinal()) {
                        holder.actionButton.setText(this.context.getString(R.string.install));
                        holder.buttonState = 3;
                    } else if (downloadInfo.getAppstatus() == DownloadStatus.STATUS_UPDATE.ordinal()) {
                        holder.actionButton.setText(this.context.getString(R.string.upgrade));
                        holder.buttonState = -1;
                    }
                } else {
                    holder.actionButton.setText(this.context.getString(R.string.upgrade));
                    holder.buttonState = -1;
                }
            } else {
                holder.actionButton.setText(this.context.getString(R.string.upgrade));
                holder.buttonState = -1;
            }
        }
        // holder.info becomes the active record when there is one, otherwise the stored one, and
        // it is what the click listener acts on.
        holder.info = downloadInfo;
        holder.actionButton.setOnClickListener(this.clickListener);
        return convertView;
    }
}
