/*
 * Refreshes one update-list row's DownloadHolder on start, progress, cancel, failure and success.
 * On failure it relabels the button as continue with state 2. On success it opens the system
 * package installer on the saved file when the set_install preference is on.
 */
package com.elvitor.appinphone.widget;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.download.DownloadInfo;
import com.elvitor.appmanager.utils.PrefsUtil;

import java.io.File;

final class UpdateRowDownloadCallback extends RequestCallBack<File> {
    final UpdateListAdapter adapter;
    DownloadInfo info = null;
    DownloadHolder holder = null;

    public UpdateRowDownloadCallback(final UpdateListAdapter adapter, DownloadInfo info,
                     DownloadHolder holder) {
        this.adapter = adapter;
        this.info = info;
        this.holder = holder;
    }

    private void refresh(){
        // The holder may be null, in which case the refresh is skipped.
        if(holder != null ){
            this.holder.updateView();
        }
    }

    @Override
    public final void onCancelled() {
        refresh();
    }

    @Override
    public final void onFailure(HttpException error, String msg) {
        refresh();
        holder.actionButton.setText(this.adapter.context.getString(R.string.download_continue));
        // These are set after refresh, so they replace any pause label that updateView sets for a
        // status that is still downloading.
        holder.buttonState = 2;
    }

    @Override
    public final void onLoading(long total, long current, boolean isUploading) {
        Log.e("test", "currentLoading:" + current);
        refresh();
    }

    @Override
    public final void onStart() {
        refresh();
    }

    @Override
    public final void onSuccess(ResponseInfo<File> responseInfo) {
        refresh();
        // The preference defaults to false; in that case the file is only saved.
        if (PrefsUtil.getBoolean("set_install", this.adapter.context, false)) {
            Intent intent = new Intent("android.intent.action.VIEW");
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not itself an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(info.getFileSavePath())),
                "application/vnd.android.package-archive");
            this.adapter.context.startActivity(intent);
        }
    }
}
