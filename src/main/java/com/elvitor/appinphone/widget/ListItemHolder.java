/*
 * Holds one row's views, download record and list position for DownloadListAdapter, plus a
 * reference to that adapter; it has no behaviour of its own.
 */
package com.elvitor.appinphone.widget;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvitor.appmanager.download.DownloadInfo;

public final class ListItemHolder {
    public DownloadInfo downloadInfo;
    final DownloadListAdapter adapter;
    public TextView versionView = null;
    public TextView nameView = null;
    public ImageView logoView = null;
    public TextView uninstallButton = null;
    public RelativeLayout itemLayout = null;
    public int position = 0;

    public ListItemHolder(DownloadListAdapter adapter) {
        this.adapter = adapter;
    }
}
