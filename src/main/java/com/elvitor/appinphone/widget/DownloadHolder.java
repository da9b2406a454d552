/*
 * Holds the widgets of one update-list row together with its DownloadInfo. buttonState records
 * what the action button currently stands for. updateView reads the download's state and progress
 * to set the status text and the button label, and UpdateRowDownloadCallback calls it on each
 * download event.
 */
package com.elvitor.appinphone.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.download.DownloadInfo;
import com.elvitor.appmanager.utils.DownloadStatus;

public final class DownloadHolder {
    public ImageView iconView;
    public TextView titleView;
    public RatingBar ratingBar;
    public TextView infoView;
    public TextView statusView;
    public TextView actionButton;
    public RelativeLayout container;
    /**
     * The codes are set here and by the callback: 1 shows pause while downloading, 2 shows
     * continue after a failure, 3 shows install once the download is complete.
     */
    int buttonState;
    public DownloadInfo info;
    final UpdateListAdapter adapter;
    public int position;

    public DownloadHolder(final UpdateListAdapter adapter, DownloadInfo downloadInfo) {
        this.adapter = adapter;
        this.info = downloadInfo;
    }

    public final void updateView() {
        // A waiting download only shows the waiting text; the button and buttonState keep their
        // previous values.
        if(this.info.getState() == HttpHandler.State.WAITING){
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(this.adapter.context.getString(R.string.waiting));
        }else{
            if (this.info.getFileLength() > 0) {
                // Multiplying by 100L before dividing keeps a whole percent without losing
                // precision: 512 of 2048 bytes gives 25. With a length of zero or less, nothing in
                // the row changes.
                int progress = (int)(this.info.getProgress() * 100L / this.info.getFileLength());
                if (100 <= progress) {
                    actionButton.setText(this.adapter.context.getString(R.string.install));
                    buttonState = 3;
                } else {
                    if (this.info.getAppstatus() == DownloadStatus.STATUS_DOWNLOADING.ordinal()) {
                        actionButton.setText(this.adapter.context.getString(R.string.download_pause));
                        buttonState = 1;
                    }
                    // Progress of 0 or 1 falls through and hides the status text, as the install
                    // case does.
                    if (progress > 1) {
                        statusView.setText(new StringBuilder(String.valueOf(progress)).append("%").toString());
                        statusView.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                statusView.setVisibility(View.GONE);
            }

        }
    }
}
