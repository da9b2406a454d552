/*
 * Holds a grid cell's views, position, download record and downloading flag. It maps download
 * progress to one of eleven loading images on the status view.
 */
package com.elvitor.appinphone.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.download.DownloadInfo;

public final class GridViewHolder {
	final AppGridAdapter adapter;
	DownloadInfo downloadInfo;
	boolean downloading;
	/**
	 * Rewritten on every bind; click and download callbacks use it to find the app the cell shows
	 * now.
	 */
	public int position;
	TextView status;
	ImageView icon;
	TextView title;

	public GridViewHolder(AppGridAdapter gridAdapter, DownloadInfo info) {
		this.adapter = gridAdapter;
		this.downloadInfo = info;
	}

	public final void refreshProgress() {
		// Percent is 100 × progress / length in long arithmetic, then truncated. For example,
		// 3,500 of 10,000 bytes gives 35 and icon_loading_03; 100 or more gives icon_loading_10
		// and hides the status. A negative percent leaves the id at 0, which clears the
		// background.
		if (this.downloadInfo.getFileLength() > 0L) {
			int percent = (int) (100L * this.downloadInfo.getProgress() / this.downloadInfo
					.getFileLength());
			int drawableId = 0;
			if ((drawableId <= percent) && (percent < 10)) {
				drawableId = R.drawable.icon_loading_00;
			}
			if ((10 <= percent) && (percent < 20)) {
				drawableId = R.drawable.icon_loading_01;
			}
			if ((20 <= percent) && (percent < 30)) {
				drawableId = R.drawable.icon_loading_02;
			}
			if ((30 <= percent) && (percent < 40)) {
				drawableId = R.drawable.icon_loading_03;
			}
			if ((40 <= percent) && (percent < 50)) {
				drawableId = R.drawable.icon_loading_04;
			}
			if ((50 <= percent) && (percent < 60)) {
				drawableId = R.drawable.icon_loading_05;
			}
			if ((60 <= percent) && (percent < 70)) {
				drawableId = R.drawable.icon_loading_06;
			}
			if ((70 <= percent) && (percent < 80)) {
				drawableId = R.drawable.icon_loading_07;
			}
			if ((80 <= percent) && (percent < 90)) {
				drawableId = R.drawable.icon_loading_08;
			}
			if ((90 <= percent) && (percent < 100)) {
				drawableId = R.drawable.icon_loading_09;
			}
			if (100 <= percent) {
				drawableId = R.drawable.icon_loading_10;
			}
			this.status.setBackgroundResource(drawableId);
			if (drawableId == R.drawable.icon_loading_10)
				this.status.setVisibility(View.GONE);
			this.adapter.notifyDataSetChanged();
		} else {
			this.status.setVisibility(View.VISIBLE);
		}
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Shows the status first, and refreshProgress hides it again once progress reaches 100
	 * percent.
	 */
	public final void setDownloadInfo(DownloadInfo info) {
		this.downloadInfo = info;
		this.status.setVisibility(View.VISIBLE);
		refreshProgress();
	}
}
