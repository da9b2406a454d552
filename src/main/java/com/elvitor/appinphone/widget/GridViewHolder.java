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
	public int position;
	TextView status;
	ImageView icon;
	TextView title;

	public GridViewHolder(AppGridAdapter gridAdapter, DownloadInfo info) {
		this.adapter = gridAdapter;
		this.downloadInfo = info;
	}

	public final void refreshProgress() {
		if (this.downloadInfo.getFileLength() > 0L) {
			int paramInt = (int) (100L * this.downloadInfo.getProgress() / this.downloadInfo
					.getFileLength());
			int j = 0;
			if ((j <= paramInt) && (paramInt < 10)) {
				j = R.drawable.icon_loading_00;
			}
			if ((10 <= paramInt) && (paramInt < 20)) {
				j = R.drawable.icon_loading_01;
			}
			if ((20 <= paramInt) && (paramInt < 30)) {
				j = R.drawable.icon_loading_02;
			}
			if ((30 <= paramInt) && (paramInt < 40)) {
				j = R.drawable.icon_loading_03;
			}
			if ((40 <= paramInt) && (paramInt < 50)) {
				j = R.drawable.icon_loading_04;
			}
			if ((50 <= paramInt) && (paramInt < 60)) {
				j = R.drawable.icon_loading_05;
			}
			if ((60 <= paramInt) && (paramInt < 70)) {
				j = R.drawable.icon_loading_06;
			}
			if ((70 <= paramInt) && (paramInt < 80)) {
				j = R.drawable.icon_loading_07;
			}
			if ((80 <= paramInt) && (paramInt < 90)) {
				j = R.drawable.icon_loading_08;
			}
			if ((90 <= paramInt) && (paramInt < 100)) {
				j = R.drawable.icon_loading_09;
			}
			if (100 <= paramInt) {
				j = R.drawable.icon_loading_10;
			}
			this.status.setBackgroundResource(j);
			if (j == R.drawable.icon_loading_10)
				this.status.setVisibility(View.GONE);
			this.adapter.notifyDataSetChanged();
		} else {
			this.status.setVisibility(View.VISIBLE);
		}
		this.adapter.notifyDataSetChanged();
	}

	public final void setDownloadInfo(DownloadInfo info) {
		this.downloadInfo = info;
		this.status.setVisibility(View.VISIBLE);
		refreshProgress();
	}
}
